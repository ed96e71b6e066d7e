/*
 * Checks the CAN, EUSART, I2C and SPI calculator screens by typing inputs, pressing calculate and
 * comparing the shown text with hand-worked results. Result helpers join several fields into one
 * string, so each assert pins register values, achieved rate and error together. A blank or
 * shifted field fails the whole line. Error percentages are relative to the asked rate and are
 * printed without a leading zero.
 */
package com.fenredor;

import static com.fenredor.Screens.click;
import static com.fenredor.Screens.open;
import static com.fenredor.Screens.pick;
import static com.fenredor.Screens.text;
import static com.fenredor.Screens.toastForLoneDecimalPoint;
import static com.fenredor.Screens.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Expected values worked out from the formulas in each class's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationCalculatorsTest {

    /**
     * Field order is BRP, SJW, phase segment 1, phase segment 2 and propagation segment, then rate
     * and error, separated by bars.
     */
    private static String canResult(CAN can) {
        return text(can, R.id.brpValue) + " " + text(can, R.id.sjwValue) + " " + text(can, R.id.seg1phValue)
                + " " + text(can, R.id.seg2phValue) + " " + text(can, R.id.prsegValue) + " | "
                + text(can, R.id.actualValue) + " | " + text(can, R.id.errorValue);
    }

    @Test
    public void canPicksTheTotalOfQuantaNearestTheAskedRate() {
        CAN can = open(CAN.class, 3);
        type(can, R.id.foscValue, "10");
        type(can, R.id.bitTimeValue, "33.3");
        // 33333 bits/sec against the 33300 asked is an error of 0.1%, shown as .100%.
        click(can, R.id.calculate);

        // 300.3 oscillator periods a bit: 5 quanta of BRP 29 give 10 MHz / (2 * 30 * 5) = 33333 bits/sec.
        assertEquals("0x1C 0x1 0x0 0x0 0x0 | 33.33 kbits/sec | .100%", canResult(can));
    }

    @Test
    public void canShowsErrorWhenNoBrpFits() {
        CAN can = open(CAN.class, 3);
        type(can, R.id.foscValue, "40");
        type(can, R.id.bitTimeValue, "10");
        // Every field then reads ERROR rather than staying blank or keeping an old value.
        click(can, R.id.calculate);

        // 4000 periods a bit need a BRP of at least 70 even at 28 quanta.
        assertEquals("ERROR ERROR ERROR ERROR ERROR | ERROR | ERROR", canResult(can));
    }

    /**
     * Reads the SPBRG label too, since it changes to SPBRGH:SPBRG in 16-bit mode; the words BRG16,
     * SYNC and BRGH come from this helper, not from the screen.
     */
    private static String eusartResult(EUSART eusart) {
        return text(eusart, R.id.spbrgTXT) + " " + text(eusart, R.id.spbrgValue) + " BRG16 "
                + text(eusart, R.id.brg16Value) + " SYNC " + text(eusart, R.id.syncValue) + " BRGH "
                + text(eusart, R.id.brghValue) + " | " + text(eusart, R.id.actualValue) + " | "
                + text(eusart, R.id.errorValue);
    }

    /**
     * Opens EUSART with 3 and types the oscillator in MHz and the baud rate; calculate is left to
     * the caller so modes can be clicked first.
     */
    private static EUSART eusart(String mhz, String baud) {
        EUSART eusart = open(EUSART.class, 3);
        type(eusart, R.id.foscValue, mhz);
        type(eusart, R.id.baudValue, baud);
        return eusart;
    }

    @Test
    public void eusart8BitAsyncTakesTheDividerWithTheSmallerError() {
        EUSART eusart = eusart("4", "9600");
        // Low speed misses by about 8.5% and high speed by much less, so BRGH 1 wins; .156% is 15
        // / 9600, the shown 9615 against the asked rate.
        click(eusart, R.id.calculate);

        // Low speed: SPBRG 5 gives 10416; high speed: SPBRG 25 gives 4e6 / (16 * 26) = 9615.
        assertEquals("SPBRG 25 BRG16 0 SYNC 0 BRGH 1 | 9615 | .156%", eusartResult(eusart));
    }

    @Test
    public void eusartSyncUsesFoscOverFour() {
        EUSART eusart = eusart("20", "1000000");
        // In synchronous mode BRGH does not apply and is shown as x.
        click(eusart, R.id.sync);
        click(eusart, R.id.calculate);

        assertEquals("SPBRG 4 BRG16 0 SYNC 1 BRGH x | 1000000 | .000%", eusartResult(eusart));

        // Sync is still on from the first click, so this run is also synchronous; (19531 - 9600) /
        // 9600 gives the 103.448% shown.
        type(eusart, R.id.baudValue, "9600");
        click(eusart, R.id.calculate);
        // SPBRG 519 is past 8 bits, so it stops at 255: 20e6 / (4 * 256) = 19531.
        assertEquals("SPBRG 255 BRG16 0 SYNC 1 BRGH x | 19531 | 103.448%", eusartResult(eusart));
    }

    @Test
    public void eusart16BitAsyncUsesWholeSpbrgValues() {
        EUSART eusart = eusart("20", "115200");
        click(eusart, R.id._16bit);
        // 116279 against 115200 is 1079 off, which is .937%; low speed's 125000 would be about
        // 8.5% off.
        click(eusart, R.id.calculate);

        // Low speed SPBRG 9 really gives 125000; high speed SPBRG 42 gives 20e6 / (4 * 43) = 116279.
        assertEquals("SPBRGH:SPBRG 42 BRG16 1 SYNC 0 BRGH 1 | 116279 | .937%", eusartResult(eusart));
    }

    @Test
    public void eusart16BitAsyncFallsBackToLowSpeedPastTheTop() {
        EUSART eusart = eusart("32", "110");
        click(eusart, R.id._16bit);
        // 32e6 / (16 * 18181) is 110.005, shown as 110 with .000% error.
        click(eusart, R.id.calculate);
        // High speed would need SPBRG 72726; low speed fits: 32e6 / (16 * 18181) = 110.
        assertEquals("SPBRGH:SPBRG 18180 BRG16 1 SYNC 0 BRGH 0 | 110 | .000%", eusartResult(eusart));

        type(eusart, R.id.baudValue, "20");
        // (30 - 20) / 20 is the 50.000% shown; the slowest rate is reported rather than refused.
        click(eusart, R.id.calculate);
        // Low speed too needs more than 65535: the slowest rate, 32e6 / (16 * 65536) = 30.
        assertEquals("SPBRGH:SPBRG 65535 BRG16 1 SYNC 0 BRGH 0 | 30 | 50.000%", eusartResult(eusart));
    }

    @Test
    public void i2cSspaddFollowsTheChosenClock() {
        I2C i2c = open(I2C.class, 3);
        type(i2c, R.id.foscValue, "20");

        // The three expectations fit Fosc / (4 * rate) - 1 with fractions dropped: 49 (0x31)
        // before any rate is clicked, which matches 100 kHz, then 11.5 cut to 11 (0xB) at 400 kHz
        // and 4 at 1 MHz.
        click(i2c, R.id.calculate);
        assertEquals("0x31", text(i2c, R.id.sspaddValue));
        click(i2c, R.id.i2c400khz);
        click(i2c, R.id.calculate);
        assertEquals("0xB", text(i2c, R.id.sspaddValue));
        click(i2c, R.id.i2c1mhz);
        click(i2c, R.id.calculate);
        assertEquals("0x4", text(i2c, R.id.sspaddValue));
    }

    @Test
    public void i2cAsksForTheOscillatorFrequency() {
        I2C i2c = open(I2C.class, 3);
        // Calculate with the frequency field left empty must toast instead of computing.
        click(i2c, R.id.calculate);

        assertEquals("Please enter an oscillator frequency!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spiShowsTheFourMasterBitRates() {
        SPI spi = open(SPI.class, 3);
        // 16000 must be in kHz at position 1 of the unit list to make 16 MHz, which gives 4 Mbps
        // at Fosc / 4.
        type(spi, R.id.foscValue, "16000");
        pick(spi, R.id.freqList, 1);
        click(spi, R.id.calculate);

        assertEquals("4.000 Mbps", text(spi, R.id.fosc4Value));
        assertEquals("2.000 Mbps", text(spi, R.id.fosc8Value));
        assertEquals("1.000 Mbps", text(spi, R.id.fosc16Value));
        // Fosc / 64 is 0.25 Mbps, shown without a leading zero.
        assertEquals(".250 Mbps", text(spi, R.id.fosc64Value));
    }

    @Test
    public void aLoneDecimalPointAsksForAValidNumber() {
        // All four screens use one wording for a bad frequency; only CAN and EUSART have a second
        // numeric field to check.
        String fosc = "Please enter a valid oscillator frequency!";
        assertEquals(fosc, toastForLoneDecimalPoint(CAN.class, R.id.foscValue, R.id.bitTimeValue));
        assertEquals("Please enter a valid Bit Rate",
                toastForLoneDecimalPoint(CAN.class, R.id.bitTimeValue, R.id.foscValue));
        assertEquals(fosc, toastForLoneDecimalPoint(EUSART.class, R.id.foscValue, R.id.baudValue));
        assertEquals("Please enter a valid baud rate!",
                toastForLoneDecimalPoint(EUSART.class, R.id.baudValue, R.id.foscValue));
        assertEquals(fosc, toastForLoneDecimalPoint(I2C.class, R.id.foscValue));
        assertEquals(fosc, toastForLoneDecimalPoint(SPI.class, R.id.foscValue));
    }
}
