package com.fenredor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Opens screens as the app does and works their views. */
final class Screens {

    private Screens() {
    }

    /** Opens a screen with the "series" extra that the menus hand on, and lets the spinners report. */
    static <T extends Activity> T open(Class<T> screen, int series) {
        Intent intent = new Intent().putExtra("series", series);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static void pick(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a button and returns the screen it started, or null where it started none. */
    static Intent opened(Activity activity, int buttonId) {
        click(activity, buttonId);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String openedClass(Activity activity, int buttonId) {
        Intent intent = opened(activity, buttonId);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
