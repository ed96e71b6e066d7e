/*
 * Shows a menu of three ADC calculator screens and opens the one whose button was tapped, with a
 * fade transition. One shared handler serves all three buttons: it picks the target by view id and
 * reuses a single Intent field for every launch.
 */
package com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ADC extends Activity
{
	private final String APP_TAG = "IOT";

	private static final String TAG = ADC.class.getSimpleName();
	/**
	 * Reused for every click; setClass replaces the target class each time before the intent is
	 * started.
	 */
	Intent intent = new Intent(Intent.ACTION_VIEW);

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.adc);
		Log.d( APP_TAG, TAG + ": Oncreate" );

		View.OnClickListener handler = new View.OnClickListener()
		{

			@Override
			public void onClick ( View v )
			{
				switch ( v.getId() )
				{
					case R.id.volt_adcBTN:
					{
						intent.setClass( ADC.this, volt_adc.class );
						break;
					}
					case R.id.adc_voltBTN:
					{
						intent.setClass( ADC.this, adc_volt.class );
						break;
					}
					case R.id.resolutionBTN:
					{
						intent.setClass( ADC.this, adc_resolution.class );
						break;
					}
				}
				startActivity( intent );
				overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
			}
		};

		// All three buttons share one handler, which tells them apart by view id.
		findViewById( R.id.volt_adcBTN ).setOnClickListener( handler );
		findViewById( R.id.adc_voltBTN ).setOnClickListener( handler );
		findViewById( R.id.resolutionBTN ).setOnClickListener( handler );
	}

	@Override
	public void onBackPressed () 
	{
		Log.d( APP_TAG, TAG + ": OnBackPress" );
		finish();
		
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
	}

}
