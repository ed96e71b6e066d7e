/*
 * Checks that each of the four start-menu buttons starts the expected screen, comparing the class
 * name that openedClass reports for each button id.
 */
package com.fenredor;

import static com.fenredor.Screens.open;
import static com.fenredor.Screens.openedClass;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainMenuOpensTheFamilyScreensAndPremium() {
        // Opened with no series number, since the start menu reads none.
        MainActivity main = open(MainActivity.class);

        assertEquals(EightBitFamily.class.getName(), openedClass(main, R.id.btn_8bit));
        assertEquals(SixteenBitFamily.class.getName(), openedClass(main, R.id.btn_16bit));
        assertEquals(ThirtyTwoBitFamily.class.getName(), openedClass(main, R.id.btn_32bit));
        assertEquals(BuyPremium.class.getName(), openedClass(main, R.id.btn_premium));
    }
}
