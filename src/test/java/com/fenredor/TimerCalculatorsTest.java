/*
 * Drives each timer calculator screen the way a user would. It types Fosc and a time, picks the
 * unit, presses Calculate, then reads prescaler, preload, actual time and error back as one
 * string, or reads the latest toast. Each screen is opened with a series extra, as the menus pass
 * it. Several tests then press a clock-source or width button and Calculate again, so the same
 * typed inputs are recomputed under the new setting.
 */
package com.fenredor;

import static com.fenredor.Screens.click;
import static com.fenredor.Screens.open;
import static com.fenredor.Screens.pick;
import static com.fenredor.Screens.text;
import static com.fenredor.Screens.toastForLoneDecimalPoint;
import static com.fenredor.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Expected values worked out from the formulas in each class's comments. */
@RunWith(RobolectricTestRunner.class)
public class TimerCalculatorsTest {

    /**
     * Spinner positions in timeList; calculate hands them to pick, so their order must match the
     * spinner's entries.
     */
    static final int SEC = 0, MSEC = 1, USEC = 2;

    /** Types Fosc in MHz and the time in the given unit, then presses Calculate. */
    static void calculate(Activity timer, String mhz, String time, int unit) {
        type(timer, R.id.foscValue, mhz);
        type(timer, R.id.timeValue, time);
        // pick idles the main looper, so the unit selection is reported before Calculate reads it.
        pick(timer, R.id.timeList, unit);
        click(timer, R.id.calculate);
    }

    /**
     * Prescaler and preload are joined by a space, and the other fields by " | ", so one
     * assertEquals checks all four fields at once.
     */
    static String result(Activity timer) {
        return text(timer, R.id.prescaleValue) + " " + text(timer, R.id.preloadValue) + " | "
                + text(timer, R.id.actualValue) + " | " + text(timer, R.id.errorValue);
    }

    @Test
    public void pic10Timer0RoundsTheTicksUpAndTakesTheNearestPrescaler() {
        Pic10Timer_0 timer = open(Pic10Timer_0.class, 0);
        // Preload 0x63 is 256 − 157 = 99, and the error .480% is the 48 us overshoot over 10 ms.
        calculate(timer, "4", "10", MSEC);

        // 1 us cycles: 1:64 needs 156.25 ticks, so 157 (10048 us); 1:128 gives 10112 us, 1:256 10240 us.
        assertEquals("1:64 0x63 | 10.0480000 msec | .480%", result(timer));
        assertEquals("8 bit", text(timer, R.id.resolutionValue));
    }

    @Test
    public void pic18Timer0UsesSixteenBitsBeyondTheEightBitRange() {
        Pic18Timer_0 timer = open(Pic18Timer_0.class, 3);
        // Preload 0xBDC is 65536 − 62500 = 3036.
        calculate(timer, "4", "1", SEC);

        // 1 s is past 8 bit at 1:256 (65.536 ms) and 16 bit at 1:8; 1:16 takes 62500 ticks.
        assertEquals("1:16 0xBDC | 1.0000000 sec | .000%", result(timer));
        assertEquals("16 bit", text(timer, R.id.resolutionValue));
    }

    @Test
    public void pic18Timer0RefusesTimesPastSixteenBitsAt256() {
        Pic18Timer_0 timer = open(Pic18Timer_0.class, 3);
        // At 1 us per cycle, 16 bit at 1:256 ends at 65536 × 256 us = 16.777216 s, so 17 s is out
        // of range.
        calculate(timer, "4", "17", SEC);

        assertEquals("Timing too long for current oscillator frequency!", ShadowToast.getTextOfLatestToast());
        // A refused time leaves a single space in the preload field.
        assertEquals(" ", text(timer, R.id.preloadValue));
    }

    @Test
    public void pic18Timer1CountsFoscOrFoscOverFour() {
        Pic18Timer_1 timer = open(Pic18Timer_1.class, 2);
        // Preload 0xF060 is 65536 − 4000; after the switch, 0xFC18 is 65536 − 1000.
        calculate(timer, "4", "1", MSEC);
        // Fosc: 4000 ticks of 0.25 us.
        assertEquals("1:1 0xF060 | 1.0000000 msec | .000%", result(timer));

        // The typed fields stay as they were, so only the clock source changes before the
        // recalculation.
        click(timer, R.id.t1foscdiv4);
        click(timer, R.id.calculate);
        // Fosc/4: 1000 ticks of 1 us.
        assertEquals("1:1 0xFC18 | 1.0000000 msec | .000%", result(timer));
    }

    @Test
    public void pic18Timer3SkipsPrescalersThatCannotReachTheTime() {
        Pic18Timer_3 timer = open(Pic18Timer_3.class, 3);
        // Preload 0x3CB0 is 65536 − 50000.
        click(timer, R.id.t1foscdiv4);
        calculate(timer, "4", "100", MSEC);

        // Past 1:1's 65.536 ms: 1:2 takes 50000 ticks.
        assertEquals("1:2 0x3CB0 | 100.0000000 msec | .000%", result(timer));
    }

    @Test
    public void pic18Timer4TakesOneToEightForTheLongestTimes() {
        Pic18Timer_4 timer = open(Pic18Timer_4.class, 3);
        click(timer, R.id.t1foscdiv4);
        // Preload 0x6D84 is 65536 − 37500.
        calculate(timer, "4", "300", MSEC);

        // Past 1:4's 262.144 ms: 1:8 takes 37500 ticks.
        assertEquals("1:8 0x6D84 | 300.0000000 msec | .000%", result(timer));
    }

    @Test
    public void pic18Timer4RefusesTimesShorterThanOneTick() {
        Pic18Timer_4 timer = open(Pic18Timer_4.class, 3);
        click(timer, R.id.t1foscdiv4);
        // With Fosc/4 at 4 MHz a tick is 1 us, so 0.5 us is half a tick.
        calculate(timer, "4", "0.5", USEC);

        assertEquals("Timing too short for current oscillator frequency!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixteenBitTimer1CountsT1ckOrFoscOverTwo() {
        SixteenBit_Timer_1 timer = open(SixteenBit_Timer_1.class, 4);
        // These screens show the count itself, 0x9C40 = 40000, not 65536 minus it.
        calculate(timer, "4", "10", MSEC);
        // T1CK: 40000 counts of 0.25 us.
        assertEquals("1:1 0x9C40 | 10.0000000 msec | .000%", result(timer));

        click(timer, R.id.foscdiv2);
        click(timer, R.id.calculate);
        // Fosc/2: 20000 counts of 0.5 us.
        assertEquals("1:1 0x4E20 | 10.0000000 msec | .000%", result(timer));
    }

    @Test
    public void sixteenBitTimer2ReachesFurtherInThirtyTwoBitMode() {
        SixteenBit_Timer_2 timer = open(SixteenBit_Timer_2.class, 5);
        calculate(timer, "4", "1", MSEC);
        // Fosc/2 from the start: 2000 counts of 0.5 us.
        assertEquals("1:1 0x7D0 | 1.0000000 msec | .000%", result(timer));

        // This reuses the screen from the first calculation; 65536 × 256 × 0.5 us = 8.388608 s.
        calculate(timer, "4", "10", SEC);
        // 16 bit at 1:256 ends at 8.388608 s.
        assertEquals("Timing too long for current oscillator frequency!", ShadowToast.getTextOfLatestToast());

        click(timer, R.id.thirtytwo_bit);
        click(timer, R.id.calculate);
        // 0x1312D00 is 20,000,000 counts of 0.5 us, which is 10 s.
        assertEquals("1:1 0x1312D00 | 10.0000000 sec | .000%", result(timer));
    }

    @Test
    public void aLoneDecimalPointAsksForAValidNumber() {
        Class<?>[] timers = {Pic10Timer_0.class, Pic18Timer_0.class, Pic18Timer_1.class, Pic18Timer_2.class,
            Pic18Timer_3.class, Pic18Timer_4.class, SixteenBit_Timer_1.class, SixteenBit_Timer_2.class};
        for (Class<?> timer : timers) {
            // asSubclass narrows each class so toastForLoneDecimalPoint accepts it; every screen
            // is opened with series 3.
            Class<? extends Activity> screen = timer.asSubclass(Activity.class);
            // The class name is the assertion message, so a failure names the screen; the second
            // call swaps which field gets the lone point.
            assertEquals(timer.getSimpleName(), "Please enter a valid oscillator frequency!",
                    toastForLoneDecimalPoint(screen, R.id.foscValue, R.id.timeValue));
            assertEquals(timer.getSimpleName(), "Please enter a valid interrupt time!",
                    toastForLoneDecimalPoint(screen, R.id.timeValue, R.id.foscValue));
        }
    }
}
