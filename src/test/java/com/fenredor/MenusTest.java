/*
 * Walks the menu chain, from the family screens through module selection to the timer,
 * communications and ADC menus. It checks which class each button starts, which series number goes
 * with it and which buttons are visible. Series numbers run 0 to 6: 0 to 3 from the 8-bit family,
 * 4 and 5 from the 16-bit family and 6 from the 32-bit family. Later menus are opened directly
 * with a series, so each level is tested apart from the one above it.
 */
package com.fenredor;

import static com.fenredor.Screens.open;
import static com.fenredor.Screens.opened;
import static com.fenredor.Screens.openedClass;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * The -1 default makes a missing series extra fail, since no expected series is -1.
     */
    private static void assertOpensModuleSelection(Intent intent, int series) {
        assertEquals(Module_selection.class.getName(), intent.getComponent().getClassName());
        assertEquals(series, intent.getIntExtra("series", -1));
    }

    @Test
    public void eightBitFamilyHandsSeries0To3() {
        EightBitFamily family = open(EightBitFamily.class);

        assertOpensModuleSelection(opened(family, R.id.btn_pic10), 0);
        assertOpensModuleSelection(opened(family, R.id.btn_pic12), 1);
        assertOpensModuleSelection(opened(family, R.id.btn_pic16), 2);
        assertOpensModuleSelection(opened(family, R.id.btn_pic18), 3);
    }

    @Test
    public void sixteenBitFamilyHandsSeries4And5() {
        SixteenBitFamily family = open(SixteenBitFamily.class);

        assertOpensModuleSelection(opened(family, R.id.btn_24bit), 4);
        assertOpensModuleSelection(opened(family, R.id.btn_dspic), 5);
    }

    @Test
    public void thirtyTwoBitFamilyOpensModuleSelectionWithSeries6AtOnce() {
        ThirtyTwoBitFamily family = open(ThirtyTwoBitFamily.class);

        // No click here: the test expects module selection to have been started already, so it
        // reads the next started activity directly.
        assertOpensModuleSelection(shadowOf(family).getNextStartedActivity(), 6);
    }

    @Test
    public void moduleSelectionHandsTheSeriesToTimersAndCommunicationsAndOpensAdc() {
        // Series 4 goes in and is expected back on the outgoing intents.
        Module_selection modules = open(Module_selection.class, 4);

        Intent timers = opened(modules, R.id.btn_timers);
        assertEquals(Timers.class.getName(), timers.getComponent().getClassName());
        assertEquals(4, timers.getIntExtra("series", -1));
        Intent communications = opened(modules, R.id.btn_communications);
        assertEquals(Communications.class.getName(), communications.getComponent().getClassName());
        assertEquals(4, communications.getIntExtra("series", -1));
        // ADC is checked by class only; the series on that intent is not asserted here.
        assertEquals(ADC.class.getName(), openedClass(modules, R.id.btn_adc));
    }

    /**
     * Builds a string from the indexes of the visible timer buttons, so "02" means Timer 0 and
     * Timer 2 only.
     */
    private static String shown(Activity activity) {
        StringBuilder visible = new StringBuilder();
        int[] buttons = {R.id.btn_timer0, R.id.btn_timer1, R.id.btn_timer2, R.id.btn_timer3, R.id.btn_timer4};
        for (int i = 0; i < buttons.length; i++) {
            if (activity.findViewById(buttons[i]).getVisibility() == View.VISIBLE) {
                visible.append(i);
            }
        }
        return visible.toString();
    }

    @Test
    public void timerMenuShowsTheTimersOfEachSeries() {
        // Series 1 and 5 are not listed here; series 4 and 6 are expected to show the same set.
        assertEquals("02", shown(open(Timers.class, 0)));
        assertEquals("012", shown(open(Timers.class, 2)));
        assertEquals("01234", shown(open(Timers.class, 3)));
        assertEquals("124", shown(open(Timers.class, 4)));
        assertEquals("124", shown(open(Timers.class, 6)));
    }

    @Test
    public void timerMenuOpensTheCalculatorOfEachSeries() {
        // Series 1 starts its own Timer 0 screen, not the Pic18 one.
        assertEquals(Pic10Timer_0.class.getName(), openedClass(open(Timers.class, 1), R.id.btn_timer0));

        Timers pic18 = open(Timers.class, 3);
        assertEquals(Pic18Timer_0.class.getName(), openedClass(pic18, R.id.btn_timer0));
        assertEquals(Pic18Timer_1.class.getName(), openedClass(pic18, R.id.btn_timer1));
        assertEquals(Pic18Timer_2.class.getName(), openedClass(pic18, R.id.btn_timer2));
        assertEquals(Pic18Timer_3.class.getName(), openedClass(pic18, R.id.btn_timer3));
        assertEquals(Pic18Timer_4.class.getName(), openedClass(pic18, R.id.btn_timer4));

        Timers pic24 = open(Timers.class, 4);
        // For series 4 the Timer 2 button is relabelled for the paired timers.
        assertEquals("Timer 2 / Timer 3", Screens.text(pic24, R.id.btn_timer2));
        assertEquals(SixteenBit_Timer_1.class.getName(), openedClass(pic24, R.id.btn_timer1));
        assertEquals(SixteenBit_Timer_2.class.getName(), openedClass(pic24, R.id.btn_timer2));
        // Timer 4 at series 4 reuses the Pic18 screen.
        assertEquals(Pic18Timer_4.class.getName(), openedClass(pic24, R.id.btn_timer4));

        Timers pic32 = open(Timers.class, 6);
        assertEquals(Pic18Timer_1.class.getName(), openedClass(pic32, R.id.btn_timer1));
        assertEquals(SixteenBit_Timer_2.class.getName(), openedClass(pic32, R.id.btn_timer2));
    }

    @Test
    public void communicationsHidesCanBelowSeries3AndOpensItsScreensWithTheSeries() {
        // Series 2 hides CAN; 3 is the lowest series checked with it shown.
        assertEquals(View.INVISIBLE, open(Communications.class, 2).findViewById(R.id.btn_can).getVisibility());

        Communications pic18 = open(Communications.class, 3);
        assertEquals(View.VISIBLE, pic18.findViewById(R.id.btn_can).getVisibility());
        // Only CAN's intent is checked for the series; the other three are checked by class alone.
        Intent can = opened(pic18, R.id.btn_can);
        assertEquals(CAN.class.getName(), can.getComponent().getClassName());
        assertEquals(3, can.getIntExtra("series", -1));
        assertEquals(EUSART.class.getName(), openedClass(pic18, R.id.btn_uart));
        assertEquals(I2C.class.getName(), openedClass(pic18, R.id.btn_i2c));
        assertEquals(SPI.class.getName(), openedClass(pic18, R.id.btn_spi));
    }

    @Test
    public void adcMenuOpensItsThreeCalculators() {
        ADC adc = open(ADC.class, 3);

        assertEquals(volt_adc.class.getName(), openedClass(adc, R.id.volt_adcBTN));
        assertEquals(adc_volt.class.getName(), openedClass(adc, R.id.adc_voltBTN));
        assertEquals(adc_resolution.class.getName(), openedClass(adc, R.id.resolutionBTN));
    }

    @Test
    public void premiumHandsTheBetaPageToTheBrowser() {
        BuyPremium premium = open(BuyPremium.class);

        // The purchase button hands a view intent with a web address to the system instead of
        // starting one of this app's screens.
        Intent view = opened(premium, R.id.btn_purchase);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://community.example/beta", view.getDataString());
    }

    @Test
    public void backFinishesTheScreen() {
        // Back finishes the screen regardless of the series it was opened with.
        Timers timers = open(Timers.class, 2);
        timers.onBackPressed();
        assertEquals(true, timers.isFinishing());
    }
}
