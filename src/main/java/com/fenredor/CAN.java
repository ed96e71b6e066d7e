package com.fenredor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Calculates CAN bit timing. For each total of 4 to 28 time quanta it derives a BRP and keeps the
 * totals whose BRP is at most 64. It then picks one and splits it into SJW, SEG1PH, SEG2PH and
 * PRSEG.
 */
public class CAN extends Activity
{
	private final String APP_TAG = "IOT";
	private static final String TAG = CAN.class.getSimpleName();

	TextView brpDisplay;
	String brpHexValue;
	/**
	 * Slot x holds the BRP for a total of 4 + x time quanta, so the 25 slots cover totals 4 to 28.
	 */
	int BRP[] =
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	double calculatedBitRate[] =
	{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

	double CompareValue[] =
	{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0  };

	/**
	 * usableQuanta lists the usable totals in ascending order and usableCount counts them. Only the
	 * first usableCount slots of usableQuanta, calculatedBitRate and CompareValue mean anything.
	 */
	int usableQuanta[] =
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	int currentBRP;
	double calcbitRate;
	char usableCount = 0x00;
	int SJW, SEG1PH, PRSEG, SEG2PH;
	TextView sjwDisplay, seg1phDisplay, seg2phDisplay, prsegDisplay;
	String sjwHexValue, seg1phHexValue, seg2phHexValue, prsegHexValue;
	EditText foscValue, bitTimeValue;
	String displayCheck, errorString, actualTimeString;
	double calcErrorValue;

	TextView actualTimeDisplay, errorDisplay;

	Spinner freqList;
	Spinner timeList;

	double bitRateDouble, foscDouble, bitTimeDouble;
	double multiplier, freqMultiplier;

	String timeSelection, frequencySelection;

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.can );

		Log.d( APP_TAG, TAG + ": Oncreate" );

		SJW = 0;
		SEG1PH = 0;
		PRSEG = 0;
		SEG2PH = 0;

		foscValue = findViewById( R.id.foscValue );
		freqList = findViewById( R.id.freqList );
		// A single space leaves the box looking empty, and the trim() checks in the calculate
		// handler still treat it as no input.
		foscValue.setText( " " );

		timeList = findViewById( R.id.timeList );
		bitTimeValue = findViewById( R.id.bitTimeValue );
		bitTimeValue.setText( " " );

		brpDisplay = findViewById( R.id.brpValue );
		sjwDisplay = findViewById( R.id.sjwValue );
		seg1phDisplay = findViewById( R.id.seg1phValue );
		seg2phDisplay = findViewById( R.id.seg2phValue );
		prsegDisplay = findViewById( R.id.prsegValue );

		actualTimeDisplay = findViewById( R.id.actualValue );
		errorDisplay = findViewById( R.id.errorValue );

		// ArrayAdapter which contains all dropdown items for frequency
		// selections.
		ArrayAdapter<CharSequence> frequencyList = ArrayAdapter.createFromResource(
				CAN.this, R.array.frequencyListArray, android.R.layout.simple_spinner_item );

		// Specify the layout to use when the list of choices appears
		frequencyList
				.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		// Apply the adapter to the spinner
		freqList.setAdapter( frequencyList );

		freqList.setOnItemSelectedListener( new MyOnItemSelectedListener2() );

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				CAN.this, R.array.bitrateListArray, android.R.layout.simple_spinner_item );
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		// Apply the adapter to the spinner
		timeList.setAdapter( adapter );

		timeList.setOnItemSelectedListener( new MyOnItemSelectedListener() );

		View.OnClickListener handler = new View.OnClickListener()
		{

			@Override
			public void onClick ( View v )
			{
				switch ( v.getId() )
				{
					case R.id.calculate:
					{
						// Starts from zeroed arrays and segments so nothing from the previous
						// calculation carries over.
						clearVariables();

						displayCheck = foscValue.getText().toString();
						if ( displayCheck.trim().isEmpty() )
						{
							displayToast( "Please enter an oscillator frequency!" );
							break;
						}
						displayCheck = bitTimeValue.getText().toString();
						if ( displayCheck.trim().isEmpty() )
						{
							displayToast( "Please enter a Bit Rate" );
							break;
						}

						// Both inputs are scaled to Hz and bits/sec by the spinner multipliers,
						// e.g. 20 MHz becomes 20000000 and 125 kbits/sec becomes 125000.
						try
						{
							foscDouble = Double.valueOf( foscValue.getText().toString() )
									* freqMultiplier;
						}
						catch ( NumberFormatException e )
						{
							displayToast( "Please enter a valid oscillator frequency!" );
							break;
						}
						try
						{
							bitRateDouble = Double.valueOf( bitTimeValue.getText().toString() )
									* multiplier;
						}
						catch ( NumberFormatException e )
						{
							displayToast( "Please enter a valid Bit Rate" );
							break;
						}
						bitTimeDouble = 1 / bitRateDouble;

						usableCount = 0;

						// Find the BRP for each total of time quanta from 4 - 28
						for ( int x = 0; x < 25; x++ )
						{
							// The int cast truncates toward zero, so a BRP of 7.9 is kept as 7.
							BRP[x] = (int) calcBRP( 4 + x );
							if ( BRP[x] <= 64 )
							{
								usableQuanta[usableCount] = (4 + x);
								// Add a counter to keep track of how many answers we
								// get for BRP's that are less than or equal to 64
								usableCount++;
							}
						}

						// Calculate the bit rate for each usable BRP and how far
						// it is from the requested bit rate: Fosc / (2 * (BRP + 1) * quanta)
						for ( int y = 0; y < usableCount; y++ )
						{
							calculatedBitRate[y] = foscDouble / (2 * (BRP[usableQuanta[y] - 4] + 1) * usableQuanta[y]);
							CompareValue[y] = Math.abs( bitRateDouble
									- calculatedBitRate[y] );
						}

						// Now we can find the lowest compared value and we can
						// ultimately display our results
						// Generate results from functions
						getResults( usableCount );

						// displayResults reads currentBRP and the segment fields, so it must run
						// before the clearVariables call below.
						displayResults();

						clearVariables();

						break;
					}
				}
			}
		};

		findViewById( R.id.calculate ).setOnClickListener( handler );
	}

	/**
	 * From Tq = 2*(BRP+1)/Fosc and a bit time of xValue quanta, BRP = (Tbit*Fosc/xValue - 2)/2.
	 * For example, 20 MHz at 125 kbits/sec gives Tbit*Fosc = 160, and 10 quanta give BRP 7.
	 */
	public double calcBRP ( double xValue )
	{
		double calcbrp = (((bitTimeDouble * foscDouble) / xValue) - 2) / 2;
		return calcbrp;
	}

	/**
	 * Returns 1/(N*Tq), where N is SJW + SEG1PH + PRSEG + SEG2PH. Those fields must already hold
	 * the split for the chosen total. For example, BRP 7 at 20 MHz gives Tq = 0.8 µs, and N = 10
	 * gives 125000.
	 */
	public double calcBitRate ( double calculatedBRP )
	{
		// 2*(BRP+1)/Fosc

		double x = SJW + SEG1PH + PRSEG + SEG2PH;
		// 2 * (BRP+1)
		double Tq = 2 * (calculatedBRP + 1);
		double y = x * (Tq / foscDouble);

		double btRate = 1 / y;

		return btRate;
	}

	/**
	 * Picks the smallest CompareValue among the first loop entries. The strict < keeps the
	 * earliest index on ties, which is the fewest time quanta.
	 */
	public void getResults ( char loop )
	{
		// No usable BRP was found; leaving currentBRP at 0 shows ERROR
		if ( loop == 0 )
		{
			currentBRP = 0;
			return;
		}

		char num = 0;

		// First grab the first value to set as the original "lowest" value
		double time = CompareValue[0];
		double lowest = time;

		// We will go through and find the lowest value of calculation to pick
		// which value has the least error
		for ( char y = 0; y < loop; y++ )
		{
			time = CompareValue[y];

			if ( time < lowest )
			{
				lowest = time;
				num = y;
			}
		}
		currentBRP = BRP[(usableQuanta[num]) - 4];

		// Split the time quanta across SJW, SEG1PH, SEG2PH and PRSEG
		if ( (usableQuanta[num]) <= 7 )
		{
			SJW = ((usableQuanta[num]) - 3);
			SEG1PH = 1;
			SEG2PH = 1;
			PRSEG = 1;
		}
		else if ( (usableQuanta[num]) <= 14 )
		{
			SJW = 4;
			SEG1PH = ((usableQuanta[num]) - SJW - 2);
			SEG2PH = 1;
			PRSEG = 1;
		}
		else if ( (usableQuanta[num]) <= 21 )
		{
			SJW = 4;
			SEG1PH = 8;
			SEG2PH = ((usableQuanta[num]) - SJW - SEG1PH - 1);
			PRSEG = 1;
		}
		else if ( (usableQuanta[num]) <= 28 )
		{
			SJW = 4;
			SEG1PH = 8;
			SEG2PH = 8;
			PRSEG = (((usableQuanta[num]) - SJW - SEG1PH - SEG2PH));
		}
		// Need to do 1 final calculation to calculate the bit rate to compare
		// error value and so we can display the nominal bit rate value
		calcbitRate = calcBitRate( currentBRP );

	}

	/**
	 * Values are shown as the stored value minus one, in uppercase hex with a 0x prefix, so SEG1PH
	 * 4 shows as 0x3. A currentBRP below 1, including the 0 left when nothing fits, shows ERROR in
	 * every field.
	 */
	public void displayResults ()
	{
		// Subtract the required value
		if ( (currentBRP - 1) < 0 )
		{
			brpDisplay.setText( "ERROR" );
			sjwDisplay.setText( "ERROR" );
			seg1phDisplay.setText( "ERROR" );
			seg2phDisplay.setText( "ERROR" );
			prsegDisplay.setText( "ERROR" );
			actualTimeDisplay.setText( "ERROR" );
			errorDisplay.setText( "ERROR" );
		}
		else
		{
			brpHexValue = Integer.toHexString( currentBRP - 1 );
			brpHexValue = brpHexValue.toUpperCase();
			brpDisplay.setText( "0x" + brpHexValue );

			sjwHexValue = Integer.toHexString( SJW - 1 );
			sjwHexValue = sjwHexValue.toUpperCase();
			sjwDisplay.setText( "0x" + sjwHexValue );

			seg1phHexValue = Integer.toHexString( SEG1PH - 1 );
			seg1phHexValue = seg1phHexValue.toUpperCase();
			seg1phDisplay.setText( "0x" + seg1phHexValue );

			seg2phHexValue = Integer.toHexString( SEG2PH - 1 );
			seg2phHexValue = seg2phHexValue.toUpperCase();
			seg2phDisplay.setText( "0x" + seg2phHexValue );

			prsegHexValue = Integer.toHexString( PRSEG - 1 );
			prsegHexValue = prsegHexValue.toUpperCase();
			prsegDisplay.setText( "0x" + prsegHexValue );

			DecimalFormat df2 = new DecimalFormat( "#.00" );
			// Shows the rate back in the selected unit, so 125000 with kbits/sec gives "125.00".
			// The # pattern drops the leading zero, so 0.5 shows as ".50".
			actualTimeString = df2.format( calcbitRate / multiplier );

			actualTimeDisplay.setText( actualTimeString + " " + timeSelection );

			// Relative error. The % pattern multiplies by 100, so 0.0125 shows as "1.250%".
			calcErrorValue = Math.abs( ((calcbitRate - bitRateDouble) / bitRateDouble) );

			DecimalFormat df3 = new DecimalFormat( "#.000%" );
			errorString = df3.format( calcErrorValue );

			errorDisplay.setText( errorString );
		}
	}

	/**
	 * Zeroes every per-calculation slot and result. A currentBRP of 0 is what displayResults shows
	 * as ERROR.
	 */
	public void clearVariables ()
	{
		for ( int x = 0; x < 25; x++ )
		{
			calculatedBitRate[x] = 0; // hack way of resetting things to 0
			CompareValue[x] = 0;
			usableQuanta[x] = 0;
			BRP[x] = 0;
		}

		SJW = 0;
		SEG1PH = 0;
		PRSEG = 0;
		SEG2PH = 0;
		currentBRP = 0;
		usableCount = 0;
		calcbitRate = 0;

		calcErrorValue = 0;
	}

	/**
	 * Sets multiplier from the rate unit spinner. Any other item text leaves the previous value in
	 * place.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected ( AdapterView<?> parent, View view, int pos, long id )
		{

			// Getting the string of the selection
			timeSelection = parent.getItemAtPosition( pos ).toString();
			if ( timeSelection.equals( "kbits/sec" ) )
			{
				multiplier = 1000;
			}
			else if ( timeSelection.equals( "Mbits/sec" ) )
			{
				multiplier = 1000000;
			}
		}

		@Override
		public void onNothingSelected ( AdapterView<?> arg0 )
		{
		}

	}

	/**
	 * Sets freqMultiplier from the frequency unit spinner. Any other item text leaves the previous
	 * value in place.
	 */
	public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected ( AdapterView<?> parent, View view, int pos, long id )
		{

			// Getting the string of the selection
			frequencySelection = parent.getItemAtPosition( pos ).toString();
			if ( frequencySelection.equals( "MHz" ) )
			{
				freqMultiplier = 1000000;
			}
			else if ( frequencySelection.equals( "kHz" ) )
			{
				freqMultiplier = 1000;
			}
			else if ( frequencySelection.equals( "Hz" ) )
			{
				freqMultiplier = 1;
			}

		}

		@Override
		public void onNothingSelected ( AdapterView<?> arg0 )
		{
		}

	}

	public void displayToast ( String wordsToDisplay )
	{
		Toast display = Toast.makeText( this, wordsToDisplay, Toast.LENGTH_LONG );
		display.setGravity( Gravity.CENTER, 0, 0 );
		display.show();

	}

	@Override
	public void onBackPressed ()
	{
		Log.d( APP_TAG, TAG + ": OnBackPress" );
		finish();

		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
	}

}
