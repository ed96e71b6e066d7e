/*
 * Screen with one button that opens a community web page in whichever app handles web links; back
 * closes the screen with a fade.
 */
package com.fenredor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class BuyPremium extends MenuActivity
{

	private final String APP_TAG = "IOT";
	private static final String TAG = BuyPremium.class.getSimpleName();

	Button btn_purchase;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.act_beta_test );

		Log.d( APP_TAG, TAG + ": Oncreate" );

		btn_purchase = findViewById( R.id.btn_purchase );

		btn_purchase.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick ( View view )
			{
				// A view intent carrying a web address leaves this app, and the system chooses the
				// activity that handles it; startActivity throws ActivityNotFoundException if none
				// can.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://community.example/beta" ) );
				startActivity( intent );
			}
		} );
	}

	@Override
	public void onBackPressed ()
	{
		Log.d( APP_TAG, TAG + ": OnBackPress" );
		finish();

		// Perform overhide transition animation
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
	}

}
