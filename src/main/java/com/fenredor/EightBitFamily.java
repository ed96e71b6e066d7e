/*
 * Menu screen whose four buttons each open Module_selection with an integer "series" extra from 0
 * to 3, fading between screens.
 */
package com.fenredor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class EightBitFamily extends MenuActivity {
	
	private final String APP_TAG = "IOT";
	private static final String TAG = EightBitFamily.class.getSimpleName();	
	
	Button btn_pic10, btn_pic12, btn_pic16, btn_pic18;
	int series;	//Which PIC series is selected?
	//0 = 10 series, 1 = 12 series, 2 = 16 series, 3 = 18 series
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_eight_bit);
		
		Log.d(APP_TAG, TAG + ": Oncreate");		//Add for debugging
		
		//Buttons
		btn_pic10 = findViewById(R.id.btn_pic10);
		btn_pic12 = findViewById(R.id.btn_pic12);
		btn_pic16 = findViewById(R.id.btn_pic16);
		btn_pic18 = findViewById(R.id.btn_pic18);
		
		// The four listeners differ only in the series value they store; since series is a field,
		// it also keeps the last choice made.
		btn_pic10.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				series = 0;
				Intent intent = new Intent(EightBitFamily.this, Module_selection.class);
				// The extra key "series" and the 0-3 numbering above are what Module_selection is
				// started with.
				intent.putExtra("series", series);
				startActivity(intent);		
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}//end of onClick	
		});

		//Second button
		btn_pic12.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				series = 1;
				Intent intent = new Intent(EightBitFamily.this, Module_selection.class);
				intent.putExtra("series", series);
				startActivity(intent);		
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}//end of onClick	
		});
		
		//Third button
		btn_pic16.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				series = 2;
				Intent intent = new Intent(EightBitFamily.this, Module_selection.class);
				intent.putExtra("series", series);
				startActivity(intent);		
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}//end of onClick	
		});

		//Fourth button
		btn_pic18.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				series = 3;
				Intent intent = new Intent(EightBitFamily.this, Module_selection.class);
				intent.putExtra("series", series);
				startActivity(intent);		
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}//end of onClick	
		});
		
	}
	
		@Override
	public void onBackPressed() {
    		// overridePendingTransition follows finish directly, so the fade replaces the default
    		// exit animation.
    		Log.d(APP_TAG, TAG + ": OnBackPress");
    		finish();
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
