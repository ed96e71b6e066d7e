package com.fenredor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

    /** Types 4 in each field and a lone decimal point in one, presses Calculate and returns the toast. */
    static String toastForLoneDecimalPoint(Class<? extends Activity> screen, int badField, int... fields) {
        Activity activity = open(screen, 3);
        for (int field : fields) {
            type(activity, field, "4");
        }
        type(activity, badField, ".");
        ShadowToast.reset();
        click(activity, R.id.calculate);
        return ShadowToast.getTextOfLatestToast();
    }

    static String openedClass(Activity activity, int buttonId) {
        Intent intent = opened(activity, buttonId);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
