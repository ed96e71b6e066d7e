/*
 * Checks that series 2 reaches the Timer2 calculator, and that the calculator picks the prescaler,
 * postscaler and PR2 for a given frequency and time. It also checks that a time past the top of
 * the range is refused. Typing, pressing calculate and reading the result go through the helpers
 * of TimerCalculatorsTest.
 */
package com.fenredor;

import static com.fenredor.Screens.open;
import static com.fenredor.Screens.openedClass;
import static com.fenredor.Screens.text;
import static com.fenredor.TimerCalculatorsTest.MSEC;
import static com.fenredor.TimerCalculatorsTest.calculate;
import static com.fenredor.TimerCalculatorsTest.result;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Pic18Timer_2Test {

    @Test
    public void timersOpensTimer2ForPic16() {
        assertEquals(Pic18Timer_2.class.getName(), openedClass(open(Timers.class, 2), R.id.btn_timer2));
    }

    @Test
    public void computesPr2PrescalerAndPostscaler() {
        Pic18Timer_2 timer = open(Pic18Timer_2.class, 2);
        // 4 MHz gives 1 us instruction cycles, so 1 msec is 1000 cycles.
        calculate(timer, "4", "1", MSEC);
        // 1000 cycles: 1:1 with 1:4 counts 250 exactly; 1:4 with 1:1 ties, the smaller prescaler wins.
        assertEquals("1:1 0xF9 | 1.0000000 msec | .000%", result(timer));
        // The 1:1 in the result is the prescaler; the postscaler is checked on its own.
        assertEquals("1:4", text(timer, R.id.postscaleValue));

        // 20 MHz gives 0.2 us cycles, so 10 msec is 50000 cycles, while 1:4 tops out at 256 * 4 *
        // 16 = 16384.
        calculate(timer, "20", "10", MSEC);
        // 50000 cycles: only 1:16 reaches; with 1:13, 240.4 counts round up to 241 (50128 cycles).
        assertEquals("1:16 0xF0 | 10.0256000 msec | .256%", result(timer));
        // 0xF0 is the 241 counts less one, and the 128 extra cycles out of 50000 give the .256%.
        assertEquals("1:13", text(timer, R.id.postscaleValue));
    }

    @Test
    public void refusesTimesPastPr2At16And16() {
        Pic18Timer_2 timer = open(Pic18Timer_2.class, 2);
        // 66 msec is just past 65.536 ms, so the range check refuses it before any pair is tried.
        calculate(timer, "4", "66", MSEC);

        // 256 * 16 * 16 cycles of 1 us end at 65.536 ms.
        assertEquals("Timing too long for current oscillator frequency!", ShadowToast.getTextOfLatestToast());
    }
}
