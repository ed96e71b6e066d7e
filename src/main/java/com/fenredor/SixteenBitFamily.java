/*
 * Menu screen with two buttons that each open Module_selection, passing an int "series" extra: 4
 * from btn_pic24 and 5 from btn_dspic.
 */
package com.fenredor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class SixteenBitFamily extends MenuActivity{
	private static final String TAG = SixteenBitFamily.class.getSimpleName();
	private final String APP_TAG = "IOT";
	
	Button btn_pic24;
	Button btn_dspic;
	
	/**
	 * Set by the clicked button just before its intent is built, so it holds the last choice.
	 */
	int series = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.act_sixteen_bit);
	    
	    Log.d( APP_TAG, TAG + ": Oncreate");
	    
	    btn_pic24 = findViewById(R.id.btn_24bit);
	    btn_dspic = findViewById(R.id.btn_dspic);
	    
	
	    OnClickListener my24ButtonClickListener = new OnClickListener() {
	        public void onClick(View v) {
	        	// The value is set before putExtra, because the intent copies the current value
	        	// when the extra is added.
	        	series = 4;
	            Intent myIntent = new Intent(SixteenBitFamily.this, Module_selection.class);
	            myIntent.putExtra("series", series);
	            startActivity(myIntent);
	        }
	    };
	    
	    btn_pic24.setOnClickListener(my24ButtonClickListener);
	    
	    OnClickListener myPICButtonClickListener = new OnClickListener() {
	        public void onClick(View v) {
	        	series = 5;
	            Intent myIntent = new Intent(SixteenBitFamily.this, Module_selection.class);
	            myIntent.putExtra("series", series);
	            startActivity(myIntent);
	           
	        }
	    };
	    
	    btn_dspic.setOnClickListener(myPICButtonClickListener);
	}
	
	@Override
    public void onBackPressed()
    {
		Log.d( APP_TAG, TAG + ": OnBackPress");
		
		// finish comes first, then the fade animations replace the default exit transition.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
