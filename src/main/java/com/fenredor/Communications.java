/*
 * Menu of CAN, EUSART, I2C and SPI calculator screens that opens the chosen one with a fade. It
 * reads a series number from the launching intent and hides the CAN button when the series is
 * below 3. It passes the same number on, under the key "series", to whichever screen it opens.
 */
package com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Communications extends Activity
{
	private final String APP_TAG = "IOT";
	private static final String TAG = Communications.class.getSimpleName();

	/**
	 * Series number from the launching intent, or 0 when the extra is absent.
	 */
	int series;

	Button btn_can, btn_eusart, btn_i2c, btn_spi;
	
	/**
	 * Shared by all four buttons. Each click sets its own target class and rewrites the series
	 * extra before starting, so the earlier click's target and value are replaced.
	 */
	Intent intent = new Intent (Intent.ACTION_VIEW);

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.communication );

		Log.d( APP_TAG, TAG + ": Oncreate" );

		Intent i = getIntent();
		series = i.getIntExtra( "series", 0 );

		btn_can = findViewById( R.id.btn_can );
		btn_eusart = findViewById( R.id.btn_uart );
		btn_i2c = findViewById( R.id.btn_i2c );
		btn_spi = findViewById( R.id.btn_spi );

		// INVISIBLE keeps the button's space in the layout, so the other buttons do not shift. For
		// example, series 2 hides it and series 3 shows it.
		if ( series < 3 )
		{
			btn_can.setVisibility( View.INVISIBLE );
		}

		btn_can.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick ( View view )
			{
				intent.setClass( Communications.this, CAN.class );
				intent.putExtra( "series", series );
				startActivity( intent );
				overridePendingTransition( android.R.anim.fade_in,
						android.R.anim.fade_out );
			}
		} );

		btn_eusart.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick ( View view )
			{
				intent.setClass( Communications.this, EUSART.class );
				intent.putExtra( "series", series );
				startActivity( intent );
				overridePendingTransition( android.R.anim.fade_in,
						android.R.anim.fade_out );
			}
		} );

		btn_i2c.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick ( View view )
			{
				intent.setClass( Communications.this, I2C.class );
				intent.putExtra( "series", series );
				startActivity( intent );
				overridePendingTransition( android.R.anim.fade_in,
						android.R.anim.fade_out );
			}
		} );

		btn_spi.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick ( View view )
			{
				intent.setClass( Communications.this, SPI.class );
				intent.putExtra( "series", series );
				startActivity( intent );
				overridePendingTransition( android.R.anim.fade_in,
						android.R.anim.fade_out );
			}
		} );

	}

	@Override
	public void onBackPressed ()
	{
		Log.d( APP_TAG, TAG + ": OnBackPress" );
		// The screen finishes first, then the fade replaces the default exit animation.
		finish();

		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
	}
}
