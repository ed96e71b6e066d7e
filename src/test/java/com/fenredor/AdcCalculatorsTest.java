/*
 * Drives the three ADC calculator screens through the Screens helpers and checks their shown text
 * and toasts against hand-worked numbers. Each test opens a screen with 3 and fills the reference
 * and input fields in millivolts, as the 5000-for-5-V comments show. It picks spinner positions,
 * then presses calculate. Results are read back as display strings, so digits, padding and units
 * are all part of what is checked.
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
public class AdcCalculatorsTest {

    /**
     * Spinner positions in the resolution list: 0 is 8 bit and 1 is 10 bit, as the expected codes
     * 153 and 614 bear out.
     */
    static final int BITS_8 = 0, BITS_10 = 1;

    /**
     * Fills +Vref, then -Vref; both are typed in millivolts, so 5000 is 5 V.
     */
    private static void vref(Activity screen, String plus, String minus) {
        type(screen, R.id.vrefPlusValue, plus);
        type(screen, R.id.vrefMinusValue, minus);
    }

    /**
     * Joins the decimal code, hex, ADRESH and ADRESL with spaces so one assert covers all four
     * fields; a format change in any field fails the test.
     */
    private static String registers(volt_adc screen) {
        return text(screen, R.id.adcValue) + " " + text(screen, R.id.adcHexValue) + " "
                + text(screen, R.id.adcADRESHValue) + " " + text(screen, R.id.adcADRESLValue);
    }

    @Test
    public void voltageToAdcJustifiesRightOrLeft() {
        volt_adc screen = open(volt_adc.class, 3);
        vref(screen, "5000", "0");
        type(screen, R.id.voltageValue, "3000");
        pick(screen, R.id.resolutionList, BITS_10);
        click(screen, R.id.calculate);
        // 3 V of 5 V at 10 bit: 614.4, cut to 614 = 0x266.
        assertEquals("614 0x266 00000010 01100110", registers(screen));

        // Position 1 of the justification list is left justify; the code stays 614 and only the
        // split across the two registers changes.
        pick(screen, R.id.justList, 1);
        click(screen, R.id.calculate);
        // Left: shifted by 16 - 10 = 6 to 0x9980.
        assertEquals("614 0x266 10011001 10000000", registers(screen));

        // Justification is still left from the previous pick, which is why the 8-bit code lands
        // whole in ADRESH.
        pick(screen, R.id.resolutionList, BITS_8);
        click(screen, R.id.calculate);
        // 8 bit: 153.6 cut to 153 = 0x99, shifted by 16 - 8 = 8 into ADRESH.
        assertEquals("153 0x99 10011001 00000000", registers(screen));
    }

    @Test
    public void voltageToAdcRefusesAVoltageAboveVrefPlus() {
        volt_adc screen = open(volt_adc.class, 3);
        vref(screen, "5000", "0");
        // One millivolt over +Vref is enough to be refused.
        type(screen, R.id.voltageValue, "5001");
        click(screen, R.id.calculate);

        assertEquals("Voltage Greater than +Vref", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adcToVoltageAddsVrefMinus() {
        adc_volt screen = open(adc_volt.class, 3);
        // A -Vref of 1000 makes the span 4 V and raises every result by 1 V.
        vref(screen, "5000", "1000");
        type(screen, R.id.adcValue, "512");
        pick(screen, R.id.resolutionList, BITS_10);
        click(screen, R.id.calculate);

        // 512 * 4 V / 1024 + 1 V.
        assertEquals("3000.0000 mV", text(screen, R.id.voltageValue));
    }

    @Test
    public void adcToVoltageRefusesValuesPastTheResolution() {
        adc_volt screen = open(adc_volt.class, 3);
        vref(screen, "5000", "0");
        // 257 is above 255, the largest 8-bit code.
        type(screen, R.id.adcValue, "257");
        pick(screen, R.id.resolutionList, BITS_8);
        click(screen, R.id.calculate);

        assertEquals("ADC Value Too High!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voltsPerBitDividesTheSpanByTheCodes() {
        adc_resolution screen = open(adc_resolution.class, 3);
        vref(screen, "5000", "0");
        // The span is divided into 256 steps, not 255: 5000 / 256 = 19.53125.
        pick(screen, R.id.resolutionList, BITS_8);
        click(screen, R.id.calculate);

        // 5 V / 256.
        assertEquals("19.531250 mV", text(screen, R.id.voltageperbitValue));
    }

    @Test
    public void aLoneDecimalPointAsksForAValidNumber() {
        // In each call the first id is the field whose message is expected; the ids after it are
        // that screen's other inputs.
        int plus = R.id.vrefPlusValue, minus = R.id.vrefMinusValue;
        assertEquals("Please enter a valid +Vref", toastForLoneDecimalPoint(adc_resolution.class, plus, minus));
        assertEquals("Please enter a valid -Vref", toastForLoneDecimalPoint(adc_resolution.class, minus, plus));
        assertEquals("Please enter a valid +Vref", toastForLoneDecimalPoint(adc_volt.class, plus, minus, R.id.adcValue));
        assertEquals("Please enter a valid -Vref", toastForLoneDecimalPoint(adc_volt.class, minus, plus, R.id.adcValue));
        assertEquals("Please enter a valid ADC Value", toastForLoneDecimalPoint(adc_volt.class, R.id.adcValue, plus, minus));
        assertEquals("Please enter a valid +Vref", toastForLoneDecimalPoint(volt_adc.class, plus, minus, R.id.voltageValue));
        assertEquals("Please enter a valid -Vref", toastForLoneDecimalPoint(volt_adc.class, minus, plus, R.id.voltageValue));
        assertEquals("Please enter a valid Voltage",
                toastForLoneDecimalPoint(volt_adc.class, R.id.voltageValue, plus, minus));
    }
}
