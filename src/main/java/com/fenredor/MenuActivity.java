package com.fenredor;

import android.app.Activity;

/**
 * Common superclass of the menu screens (MainActivity, the family menus and BuyPremium).
 */
public class MenuActivity extends Activity {
}
