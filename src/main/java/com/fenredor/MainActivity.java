/*
 * Shows the start menu and turns each of four button clicks into an activity start with a fade
 * transition. One listener serves all four buttons and picks the target class from the clicked
 * view's id. Back finishes the screen with the same fade. No extras are put on the intent, so the
 * next screen gets no series from here.
 */
package com.fenredor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * The start screen: opens the 8-bit, 16-bit and 32-bit family menus and the premium screen.
 */
public class MainActivity extends MenuActivity {

	/**
	 * APP_TAG is the tag every screen here logs under; TAG adds the class name so each log line
	 * shows which screen wrote it.
	 */
	private final String APP_TAG = "IOT";
	private static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		Log.d(APP_TAG, TAG + ": Oncreate");

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only these four views get this listener, so one of the four cases always sets
				// the component before startActivity runs.
				switch (v.getId()) {
				case R.id.btn_8bit:
					intent.setClass(MainActivity.this, EightBitFamily.class);
					break;
				case R.id.btn_16bit:
					intent.setClass(MainActivity.this, SixteenBitFamily.class);
					break;
				case R.id.btn_32bit:
					intent.setClass(MainActivity.this, ThirtyTwoBitFamily.class);
					break;
				case R.id.btn_premium:
					intent.setClass(MainActivity.this, BuyPremium.class);
					break;
				}
				startActivity(intent);
				// Called right after startActivity so the fade replaces the default transition for
				// this start.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};

		findViewById(R.id.btn_8bit).setOnClickListener(handler);
		findViewById(R.id.btn_16bit).setOnClickListener(handler);
		findViewById(R.id.btn_32bit).setOnClickListener(handler);
		findViewById(R.id.btn_premium).setOnClickListener(handler);
	}

	@Override
	public void onBackPressed() {
		Log.d(APP_TAG, TAG + ": OnBackPress");
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
