package com.fenredor;

import android.app.Activity;
import android.content.pm.PackageInfo;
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

public class Pic18Timer_1 extends Activity {

	private static final String TAG = Pic18Timer_1.class.getSimpleName();
	private final String APP_TAG = "IOT" ;
	PackageInfo packageInfo;
	Spinner  timeList, freqList;
	char prescalerIndex;
	/**
	 * Only indices 0 to 3 are written, one per prescaler 1:1, 1:2, 1:4 and 1:8.
	 */
	int[] preloadValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	int preloader;
	double[] timeCompareValue = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
	double[] secondValue = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
	double[] errorValue = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
	TextView  prescaleDisplay, preloaderDisplay, actualTimeDisplay, errorDisplay;
	int prescaler;
	double minTime, maxTime, doublePrescaler, maxTime16bit1prescaler, maxTime16bit2prescaler, maxTime16bit4prescaler;
	double t1clocksource;
	EditText timeValue, foscValue;
	double timeDouble;
	String timeString,  displayCheck, timeSelection, frequencySelection;
	double multiplier;
	double multiplier2;
	double freqMultiplier;
	double foscDouble;
	String foscString;
	String prescalerString, preloaderString, actualTimeString, errorString;
	double seconds;
	float timeFloat, secondsFloat;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer1);       

		Log.d(APP_TAG, TAG + ": Oncreate");

		//Initialize the views
		prescaleDisplay	= findViewById(R.id.prescaleValue);
		preloaderDisplay = findViewById(R.id.preloadValue);
		actualTimeDisplay = findViewById(R.id.actualValue);
		errorDisplay = findViewById(R.id.errorValue);
		timeValue = findViewById(R.id.timeValue);
		foscValue = findViewById(R.id.foscValue);
		timeList = findViewById(R.id.timeList);
		freqList = findViewById(R.id.freqList);


		prescaleDisplay.setText(" ");	
		preloaderDisplay.setText(" ");
		actualTimeDisplay.setText(" ");
		errorDisplay.setText(" ");
		// A single space trims to empty, so pressing calculate before typing is caught by the
		// blank checks.
		timeValue.setText(" ");
		foscValue.setText(" ");
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.timeListArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeList.setAdapter(adapter);
        timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freqList.setAdapter(adapter2);
        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());
        
        t1clocksource = 1;
 
		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.calculate:  

					displayCheck = foscValue.getText().toString();
					if (displayCheck.trim().length() == 0) {
						displayToast("Please enter an oscillator frequency!");
						break;
					}
					displayCheck = timeValue.getText().toString();
					if (displayCheck.trim().length() == 0) {
						displayToast("Please enter a desired interrupt time!");
						break;
					}
					// freqMultiplier turns the entered value into Hz, e.g. 4 with MHz gives
					// 4000000.
					try {
						foscDouble = Double.valueOf(foscValue.getText().toString())*freqMultiplier;
					} catch (NumberFormatException e) {
						displayToast("Please enter a valid oscillator frequency!");
						break;
					}

					calculateMinMaxTimes();

					// multiplier turns the entered time into seconds, e.g. 5 msec becomes 0.005.
					try {
						timeDouble = Double.valueOf(timeValue.getText().toString())*multiplier;
					} catch (NumberFormatException e) {
						displayToast("Please enter a valid interrupt time!");
						break;
					}

				
					// The limits rise with the prescaler, so each branch keeps only the prescalers
					// whose 65536-tick range still covers the time.
					if (timeDouble < minTime) {
						//cannot calculate times that are shorter than a single timer tick.
						displayToast("Timing too short for current oscillator frequency!");
					}
					 else if (timeDouble > maxTime) {
						//Time is beyond maximum allowed time
						displayToast("Timing too long for current oscillator frequency!");				
					} else if (timeDouble <= maxTime16bit1prescaler) {
						//all prescalers usable - present this result first.
						for (prescalerIndex=0; prescalerIndex<4; prescalerIndex++) {
							// prescalerIndex 0 to 3 maps to prescalers 1, 2, 4 and 8.
							doublePrescaler = Math.pow(2, prescalerIndex);
							//get the raw value as an integer
							preloadValue[prescalerIndex] = calcPreloadValue(doublePrescaler, 16);
							//reverse the calculation for the actual time generated, given the preload value and prescaler
							secondValue[prescalerIndex] = calcSecondValue(doublePrescaler, 16, preloadValue[prescalerIndex]);
							// Selection uses the absolute difference in seconds; errorValue is the
							// relative error used only for display. timeDouble is above zero here
							// because anything below minTime was rejected.
							timeCompareValue[prescalerIndex] = Math.abs(timeDouble-secondValue[prescalerIndex]);
							errorValue[prescalerIndex] = Math.abs((secondValue[prescalerIndex]-timeDouble)/timeDouble);
						}
						//find the lowest value of error, select that element of timeCompareValue, select it.
						checkForLowestTimeError(4);

					} else if (timeDouble <=maxTime16bit2prescaler) {
						//1:2, 1:4 and 1:8 prescalers are usable.
						for (prescalerIndex=1; prescalerIndex<4; prescalerIndex++) {
							doublePrescaler = Math.pow(2, prescalerIndex);
							//get the raw value as an integer
							preloadValue[prescalerIndex] = calcPreloadValue(doublePrescaler, 16);
							//reverse the calculation for the actual time generated, given the preload value and prescaler
							secondValue[prescalerIndex] = calcSecondValue(doublePrescaler, 16, preloadValue[prescalerIndex]);
							timeCompareValue[prescalerIndex] = Math.abs(timeDouble-secondValue[prescalerIndex]);
							errorValue[prescalerIndex] = Math.abs((secondValue[prescalerIndex]-timeDouble)/timeDouble);
						}
						//find the lowest value of error, select that element of timeCompareValue, select it.
						checkForLowestTimeError(3);

					} else if (timeDouble <=maxTime16bit4prescaler){
						//1:4 and 1:8 prescalers are usable.
						for (prescalerIndex=2; prescalerIndex<4; prescalerIndex++) {
							doublePrescaler = Math.pow(2, prescalerIndex);
							//get the raw value as an integer
							preloadValue[prescalerIndex] = calcPreloadValue(doublePrescaler, 16);
							//reverse the calculation for the actual time generated, given the preload value and prescaler
							secondValue[prescalerIndex] = calcSecondValue(doublePrescaler, 16, preloadValue[prescalerIndex]);
							timeCompareValue[prescalerIndex] = Math.abs(timeDouble-secondValue[prescalerIndex]);
							errorValue[prescalerIndex] = Math.abs((secondValue[prescalerIndex]-timeDouble)/timeDouble);
						}
						//find the lowest value of error, select that element of timeCompareValue, select it.
						checkForLowestTimeError(2);
					} else if (timeDouble <= maxTime) {
						//only the 1:8 prescaler is usable.
						for (prescalerIndex=3; prescalerIndex<4; prescalerIndex++) {
							doublePrescaler = Math.pow(2, prescalerIndex);
							//get the raw value as an integer
							preloadValue[prescalerIndex] = calcPreloadValue(doublePrescaler, 16);
							//reverse the calculation for the actual time generated, given the preload value and prescaler
							secondValue[prescalerIndex] = calcSecondValue(doublePrescaler, 16, preloadValue[prescalerIndex]);
							timeCompareValue[prescalerIndex] = Math.abs(timeDouble-secondValue[prescalerIndex]);
							errorValue[prescalerIndex] = Math.abs((secondValue[prescalerIndex]-timeDouble)/timeDouble);
						}
						//find the lowest value of error, select that element of timeCompareValue, select it.
						checkForLowestTimeError(1);

					}
										

					break;	 
				}
			}        
		};
		
		View calculateButton = findViewById(R.id.calculate);
		calculateButton.setOnClickListener(handler);
	}
	
	
	/**
	 * t1clocksource divides Fosc to give the timer clock, 1 for Fosc and 4 for Fosc/4. It takes
	 * effect at the next calculation, which recomputes all limits.
	 */
	public void onRadioButtonClicked(View view) {
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.t1fosc:
	            t1clocksource = 1;
	            break;
	        case R.id.t1foscdiv4:
	            t1clocksource = 4;
	            break;
	    }
	}


	
	public void displayToast(String wordsToDisplay){
		Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
		display.setGravity(Gravity.CENTER, 0, 0);
		display.show();
	}

	/**
	 * Must run after foscDouble is set from the current input, since every limit depends on it.
	 * Example: Fosc 4 MHz with Fosc/4 gives a 1 us period, so maxTime is 8 * 65536 us = 0.524288
	 * s.
	 */
	public void calculateMinMaxTimes() {
		double clock = foscDouble/t1clocksource;
		double period = 1/clock;
		minTime = period * 1;  //min time is the length of a full tick
		maxTime = period * 8 * 65536; //8 is the largest prescaler, 65536 the count before overflow

		maxTime16bit1prescaler = period * 1 * 65536;  //this is the limit for the counter
		maxTime16bit2prescaler = period * 2 * 65536;
		maxTime16bit4prescaler = period * 4 * 65536;
	}
	
	public int calcPreloadValue(double prescale, double resolution) {
		int preloadValue = 0;
		double resolutionLargeNumber = Math.pow(2, resolution); //resolution is the argument, 16 bit or 8 bit?
		double microTimeDouble=timeDouble*1000000; //this should be the desired time in usec.
		double microClockTimeDouble = (t1clocksource*1000000)/(foscDouble)*prescale;		
		// Ticks needed are the desired time over one tick, and the preload is 65536 minus that.
		// The cast truncates the negative difference toward zero before the sign flip, so the
		// preload rounds down and the counter runs whole ticks, rounding up. Example: Fosc 4 MHz,
		// Fosc/4, 1:1, 1 ms gives 1000 ticks of 1 us and a preload of 64536 (0xFC18).
		preloadValue = (int)((microTimeDouble/microClockTimeDouble)-resolutionLargeNumber)*-1;
		return preloadValue;
	}

	public double calcSecondValue(double prescale, double resolution, int preloadValue) {
		double value = 0;
		double resolutionLargeNumber = Math.pow(2, resolution); 
		
		double microClockTimeDouble = (t1clocksource*1000000)/(foscDouble)*prescale;
		// Reverses calcPreloadValue: (65536 - preload) ticks times the tick length in us, returned
		// in seconds. With 0xFC18 above this gives 0.001 s.
		value = ((resolutionLargeNumber-preloadValue)*microClockTimeDouble)/(1000*1000);
		return value;
	}

	/**
	 * count is how many prescalers are usable, always the top ones, so the scan covers indices
	 * 4-count to 3. Lower entries may hold results from an earlier calculation and must not be
	 * scanned. On a tie the strict < keeps the smaller prescaler.
	 */
	public void checkForLowestTimeError(int count) {
		double lowestErrorValue;
		int errorIndex;
		//look through the many possible values of error to find the lowest.
		lowestErrorValue = timeCompareValue[4-count]; //start at index 0, 1, 2 or 3, based on the allowed prescalers.
		errorIndex = 4-count; 
		for (int i=4-count; i<4; i++) {
			if (timeCompareValue[i] < lowestErrorValue) {
				lowestErrorValue = timeCompareValue[i];
				errorIndex = i;
			}
		}

		//show the prescaler giving the lowest error
		switch(errorIndex) {
		case 0:
			prescaleDisplay.setText("1:1");
			break;
		case 1:
			prescaleDisplay.setText("1:2");
			break;
		case 2:
			prescaleDisplay.setText("1:4");
			break;
		case 3:
			prescaleDisplay.setText("1:8");
			break;
		}
		
		
		//convert the preloadValue[] to a hex string, and uppercase it
		String preloadHexValue = Integer.toHexString(preloadValue[errorIndex]);
		preloadHexValue = preloadHexValue.toUpperCase();
		preloaderDisplay.setText("0x" + preloadHexValue);
		// Scaled in place for display only; the next calculation rewrites this entry before it is
		// read again.
		secondValue[errorIndex] = secondValue[errorIndex]*multiplier2; //changes second value to correspond to selected usec, msec, or sec
		actualTimeString = new DecimalFormat("#.0000000").format(secondValue[errorIndex]);
		actualTimeDisplay.setText(actualTimeString + " " + timeSelection);
		
		// The % pattern multiplies by 100, so 0.00125 is shown as 0.125%.
		errorString = new DecimalFormat("#.000%").format(errorValue[errorIndex]);
		errorDisplay.setText(errorString);
	}	


	@Override   
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override   
	public void onBackPressed() {
		Log.d(APP_TAG, TAG + ": OnBackPress");
		finish();
		// Called after finish so the fade replaces the default exit animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent,
	        View view, int pos, long id) {
	       frequencySelection = parent.getItemAtPosition(pos).toString();
	       if (frequencySelection.equals("MHz")) {
	    	   freqMultiplier = 1000000;
           } else if (frequencySelection.equals("kHz")) {
        	   freqMultiplier = 1000;
           } else if (frequencySelection.equals("Hz")) {
        	   freqMultiplier = 1;
           } 
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent,
	        View view, int pos, long id) {
	       // multiplier converts input to seconds; multiplier2 is its inverse and converts the
	       // result back to the same unit.
	       timeSelection = parent.getItemAtPosition(pos).toString();
	       if (timeSelection.equals("sec")) {
	    	   multiplier = 1.0;
	    	   multiplier2 = 1.0;
           } else if (timeSelection.equals("msec")) {
        	   multiplier = 0.001;
        	   multiplier2 = 1000.0;
           } else if (timeSelection.equals("usec")) {
        	   multiplier = 0.000001;
        	   multiplier2 = 1000000.0;
           } 

	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
}
