/*
 * Shows its layout on creation and at once starts Module_selection, passing the int extra "series"
 * set to 6; a back press closes it with a fade.
 */
package com.fenredor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ThirtyTwoBitFamily extends MenuActivity {
	private final static String TAG = ThirtyTwoBitFamily.class.getSimpleName();
	private final String APP_TAG ="IOT";
	
	int series=0;
	
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_thirtytwo_bit);
        Log.d(APP_TAG,TAG + ": Oncreate");
        series=6;
        Intent myIntent = new Intent(this, Module_selection.class);
        // The key "series" must match the key the started activity looks up.
        myIntent.putExtra("series",series);
        startActivity(myIntent);
    }
    
    @Override
    public void onBackPressed() {
		Log.d(APP_TAG,TAG + ": OnBackPress");
		finish();
		// This is called right after finish() so the fade replaces the default exit animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
		
}
