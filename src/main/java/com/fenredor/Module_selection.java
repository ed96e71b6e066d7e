/*
 * Relays a series number from the caller to one of three module screens. The number is read once
 * in onCreate and kept in the series field. It is put on every outgoing intent under the same key,
 * so the next screen sees the caller's series. If the incoming intent has no such extra, 0 is
 * used.
 */
package com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * Lets the user pick Timers, Communications or ADC for the series sent by a family menu, and hands
 * that series on under the same "series" key.
 */
public class Module_selection extends Activity {

	private final String APP_TAG = "IOT";
	private static final String TAG = Module_selection.class.getSimpleName();

	int series;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_selection);

		Log.d(APP_TAG, TAG + ": Oncreate");

		// Read before the listener is built; the listener reads the field at click time, not this
		// local call.
		series = getIntent().getIntExtra("series", 0);

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.btn_timers:
					intent.setClass(Module_selection.this, Timers.class);
					break;
				case R.id.btn_communications:
					intent.setClass(Module_selection.this, Communications.class);
					break;
				case R.id.btn_adc:
					intent.setClass(Module_selection.this, ADC.class);
					break;
				}
				// Set after the switch, so all three targets get the series, ADC included.
				intent.putExtra("series", series);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};

		findViewById(R.id.btn_timers).setOnClickListener(handler);
		findViewById(R.id.btn_communications).setOnClickListener(handler);
		findViewById(R.id.btn_adc).setOnClickListener(handler);
	}

	@Override
	public void onBackPressed() {
		Log.d(APP_TAG, TAG + ": OnBackPress");
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
