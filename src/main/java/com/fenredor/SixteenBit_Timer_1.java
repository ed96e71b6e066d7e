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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Works out the prescaler and count for a 16-bit timer that best fit the entered time at the
 * entered oscillator frequency. It picks among 1:1, 1:8, 1:64 and 1:256 by the smallest absolute
 * time difference.
 */
public class SixteenBit_Timer_1 extends Activity {
	private final static String TAG = SixteenBit_Timer_1.class.getSimpleName();
	private final String APP_TAG ="IOT";
	TextView prescaleDisplay, preloaderDisplay, actualTimeDisplay, errorDisplay;
    String displayCheck,timeSelection,frequencySelection,timeString,foscString,actualTimeString,preloaderString,prescalerString,errorString;
    double timeDouble,foscDouble,seconds, multiplier, multiplier2, freqMultiplier, t1clocksource,minTime, maxTime;
    double doublePrescaler, maxTime16bit1prescaler, maxTime16bit8prescaler, maxTime16bit64prescaler, maxTime16bit256prescaler;   
    float timeFloat, secondsFloat;
    char x;
    int prescaler, preloader, xx;
    EditText timeValue, foscValue;
    Spinner timeList,freqList;
    RadioGroup radioGroupId;
    RadioButton i2cFreqButton;
    PackageInfo packageInfo;
    /**
     * These four arrays are indexed by prescaler slot: 0 is 1:1, 1 is 1:8, 2 is 1:64 and 3 is
     * 1:256. Each calculation refreshes only the slots from the chosen range upward.
     */
    int[] preloadValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    double[] timeCompareValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    double[] secondValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    double[] errorValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sixteen_bit_timer1);
        Log.d(APP_TAG,TAG + ": Oncreate");
       
        // get pointers to the various ui items
        prescaleDisplay=findViewById(R.id.prescaleValue);
        preloaderDisplay=findViewById(R.id.preloadValue);
        actualTimeDisplay=findViewById(R.id.actualValue);
        errorDisplay=findViewById(R.id.errorValue);
        timeValue = findViewById(R.id.timeValue);
        foscValue = findViewById(R.id.foscValue);
        timeList=findViewById(R.id.timeList);
        freqList=findViewById(R.id.freqList);
        prescaleDisplay.setText(" ");
        preloaderDisplay.setText(" ");
        actualTimeDisplay.setText(" ");
        errorDisplay.setText(" ");
        // A single space trims to empty, so the empty-input checks still fire until the user types
        // a value.
        timeValue.setText(" ");
        foscValue.setText(" ");
        
        //time units menu
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        	        this, R.array.timeListArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeList.setAdapter(adapter);
        // A Spinner reports its initial selection once laid out, so the unit multipliers are set
        // before the first calculation.
        timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());  
       
        //frequency units menu
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
        	        this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freqList.setAdapter(adapter2);
        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());  
        
        //make sure the groupid captures the right button presses in the configuration section                    
        radioGroupId = findViewById(R.id.i2cfreqlist);
        
        //make sure the t1 clock source defaults corrctly in case the user does not hit the radio button
        t1clocksource = 1;
       
        View.OnClickListener handler = new View.OnClickListener() {
  	      public void onClick(View v) {
  	        switch (v.getId()) {
  	          case R.id.calculate:
  	        	  
  	        	displayCheck = foscValue.getText().toString();
  	    		if (displayCheck.trim().isEmpty()) {
  	    			displayToast("Please enter an oscillator frequency!");
  	    		    break;
  	    		}
  	    		else {
  	    			displayCheck = timeValue.getText().toString();
  	    			if (displayCheck.trim().isEmpty()) {
  	    				displayToast("Please enter a desired interrupt time!");
  	    				break;
  	    			}
  	    		}
  	    		//get the frequency value and convert to the right units
  	    		try {
  	    			foscDouble = (Double.valueOf(foscValue.getText().toString())) * freqMultiplier;
  	    		} catch (NumberFormatException e) {
  	    			displayToast("Please enter a valid oscillator frequency!");
  	    			break;
  	    		}
  	    		
			    // calculate the minimum and maximum possible timing intervals per prescaler value
  				calculateMinMaxTimes();
  				
  				//determine the timing selection value. convert the timing value to seconds.
  				try {
  					timeDouble =  (Double.valueOf(timeValue.getText().toString()))*multiplier;
  				} catch (NumberFormatException e) {
  					displayToast("Please enter a valid interrupt time!");
  					break;
  				}
  				
  				//check to see if the entered time is too small or too large for the current oscillator simulation
  				if (timeDouble < minTime) {
  					displayToast("Timing too short for current oscillator frequency!"); 
  					break;
  				}
  				if (timeDouble > maxTime) {
  	    			displayToast("Timing too long for current oscillator frequency!"); 
  	    			break;
  	    		}
	    		
	    		//parsing the timing. check with each prescaler setting to see which value gives the lowest
  	    		//preload value error
	    		
	    		//are we within the 1:1 prescaler range?
	    		if (timeDouble <= maxTime16bit1prescaler) {
	    			
	    			//try every prescaler from 1:1 upwards
	    			for (x = 0; x < 4; x++) {
		    			// Slot x maps to exponent xx, so the prescalers are 2^0, 2^3, 2^6 and 2^8.
		    			if (x == 0) xx = 0;
		    			else if (x == 1) xx = 3;
		    			else if (x == 2) xx = 6;
		    			else if (x == 3) xx = 8;
		    			doublePrescaler = Math.pow(2, xx);
		    			preloadValue[x] = calcPreloadValue(doublePrescaler,16);
		    			secondValue[x] = calcSecondValue(doublePrescaler,16,preloadValue[x]);
		    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		    			errorValue[x] = (Math.abs((secondValue[x]-timeDouble)/timeDouble));
		    		}
		    		//look for the lowest error value and associated prescaler mapped. first array element starts at 0
		    		checkForLowestTimeError(4); 
	    		}
	    		
	    		//are we within the 1:8 prescaler range?
	    		else if (timeDouble <= maxTime16bit8prescaler) {
	    			
	    			//try every prescaler from 1:8 upwards
	    			for (x = 1; x < 4; x++) {
		    			if (x == 0) xx = 0;
		    			else if (x == 1) xx = 3;
		    			else if (x == 2) xx = 6;
		    			else if (x == 3) xx = 8;
		    			doublePrescaler = Math.pow(2, xx);
		    			preloadValue[x] = calcPreloadValue(doublePrescaler,16);
		    			secondValue[x] = calcSecondValue(doublePrescaler,16,preloadValue[x]);
		    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		    			errorValue[x] = (Math.abs((secondValue[x]-timeDouble)/timeDouble));
		    		}
		    		//look for the lowest error value and associated prescaler mapped. first array element starts at 1
		    		checkForLowestTimeError(3); 
	    		}
	    		
	    		//are we within the 1:64 prescaler range?
	    		else if (timeDouble <= maxTime16bit64prescaler) {
	    			
	    			//try every prescaler from 1:64 upwards
	    			for (x = 2; x < 4; x++) {
		    			if (x == 0) xx = 0;
		    			else if (x == 1) xx = 3;
		    			else if (x == 2) xx = 6;
		    			else if (x == 3) xx = 8;
		    			doublePrescaler = Math.pow(2, xx);
		    			preloadValue[x] = calcPreloadValue(doublePrescaler,16);
		    			secondValue[x] = calcSecondValue(doublePrescaler,16,preloadValue[x]);
		    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		    			errorValue[x] = (Math.abs((secondValue[x]-timeDouble)/timeDouble));
		    		}
		    		//look for the lowest error value and associated prescaler mapped. first array element starts at 2
		    		checkForLowestTimeError(2); 
	    		}
	    		
	    		//it must be within only the 1:256 prescaler range....
	    		else if (timeDouble <= maxTime) {	
	    			//work with only 1:256 prescaler
	    			for (x = 3; x < 4; x++) {
		    			if (x == 0) xx = 0;
		    			else if (x == 1) xx = 3;
		    			else if (x == 2) xx = 6;
		    			else if (x == 3) xx = 8;
		    			doublePrescaler = Math.pow(2, xx);
		    			preloadValue[x] = calcPreloadValue(doublePrescaler,16);
		    			secondValue[x] = calcSecondValue(doublePrescaler,16,preloadValue[x]);
		    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		    			errorValue[x] = (Math.abs((secondValue[x]-timeDouble)/timeDouble));
		    		}
		    		//look for the lowest error value and associated prescaler mapped. first array element starts at 3
		    		checkForLowestTimeError(1); 
	    		}
	    		
	    		break;
  	        }
  	      }
	    };
	    findViewById(R.id.calculate).setOnClickListener(handler);    
    }
    
    /**
     * Every timing formula divides the oscillator by t1clocksource: 1 counts at fosc, 2 at fosc/2.
     */
    public void onRadioButtonClicked(View view) {
        switch(view.getId()) {
            case R.id.t1ck:
                // Set ck source to be ck
            	t1clocksource = 1;
                break;
            case R.id.foscdiv2:
                // Set ck source to be foscdiv2
            	t1clocksource = 2;
                break;
        }
    }
    
    public void displayToast(String wordsToDisplay){
    	Toast display;
        display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
        display.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        display.show();
    }
    
    /**
     * temp is one timer tick in seconds. At 4 MHz with t1clocksource 1, temp and minTime are 0.25
     * us. The 1:1, 1:8, 1:64 and 1:256 limits are then 16.384 ms, 131.072 ms, 1.048576 s and
     * 4.194304 s.
     */
    public void calculateMinMaxTimes(){
    	double temp;
		//calculate 1:1 prescaler min and max values for timing
		//first turn foscdiv2 to fosc if needed...
		temp = 1 / (foscDouble / t1clocksource);
		minTime = temp * 1;
		maxTime = temp * 256 * 65536;
		maxTime16bit1prescaler = temp * 1 * 65536;
		maxTime16bit8prescaler = temp * 8 * 65536;
		maxTime16bit64prescaler = temp * 64 * 65536;
		maxTime16bit256prescaler = temp * 256 * 65536;
    }
    
    /**
     * Returns how many ticks fit in timeDouble at this prescale, cut down to a whole count, so the
     * reached time never exceeds the target. At 4 MHz, 1:1 and 10 ms, that is 10000 us / 0.25 us =
     * 40000, shown as 0x9C40.
     */
    public int calcPreloadValue(double prescale, double resolution){
		double temp1,temp3,temp4;
		temp1 = timeDouble * 1000000;
		// Microseconds per timer count: the oscillator period times the clock-source divider and
		// the prescaler.
		temp3 = ( ((t1clocksource * 1000000) / foscDouble)  * prescale );
		temp4 = (temp1/temp3);
		return (int) temp4;
	}
    
    /**
     * Turns a count back into seconds at the same prescale, giving the time actually reached.
     */
    public double calcSecondValue(double prescale, double resolution, int preload){
		double temp3;
		temp3 = ( ((t1clocksource * 1000000) / foscDouble)  * prescale );
		return (preload*temp3/1000000);
	}
    
    /**
     * Scans only slots 4-count to 3, the ones filled this round. Strict less-than keeps the
     * smaller prescaler on a tie.
     */
    public void checkForLowestTimeError(int count){
		int lowestError = 4 - (count);
		double errorCheck = timeCompareValue[4-count];
		for (int checkLoop = 4 - (count); checkLoop < 4; checkLoop++) {
			if (timeCompareValue[checkLoop] < errorCheck) {
				errorCheck = timeCompareValue[checkLoop];
				lowestError = checkLoop;
			}
		}
		
		//now start mapping the different prescaler values for display purposes. only one mapped value should be used.
		switch(lowestError) {
    		case 0:
    			prescaleDisplay.setText("1:1");
    			break;
    		case 1:
    			prescaleDisplay.setText("1:8");
    			break;
    		case 2:
    			prescaleDisplay.setText("1:64");
    			break;
    		case 3:
    			prescaleDisplay.setText("1:256");
    			break;
		}
		
		//get the preload value associated with the prescaler setting selected
		String preloadHexValue = java.lang.Integer.toHexString(preloadValue[lowestError]);
		preloadHexValue = preloadHexValue.toUpperCase();
		
		preloaderDisplay.setText("0x" + preloadHexValue);
		
		//get the actual time associated with the prescaler setting
		secondValue[lowestError] = secondValue[lowestError] * multiplier2;
    	// The # before the point drops the leading zero, so 0.5 shows as .5000000.
    	DecimalFormat myFormatter = new DecimalFormat("#.0000000");
    	actualTimeString = myFormatter.format(secondValue[lowestError]);
    	actualTimeDisplay.setText(actualTimeString + " " + timeSelection);
    	
    	//calculate the % difference
    	myFormatter = new DecimalFormat("#.000%");
    	errorString = myFormatter.format(errorValue[lowestError]);
    	errorDisplay.setText(errorString);
    	
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
		Log.d(APP_TAG,TAG + ": OnBackPress");
		finish();
		// This must follow finish() directly for the fade to replace the default exit animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

    //get the selected time units from the spinner spinner
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {    	
        
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
          			
            timeSelection = parent.getItemAtPosition(pos).toString();
            // Labels must match the timeListArray entries exactly; an unmatched label keeps the
            // previous multipliers. multiplier2 is the inverse of multiplier and turns seconds
            // back into the selected unit.
            if (timeSelection.equals("sec")) {
            	multiplier = 1;
            	multiplier2=1;
            }
            else if (timeSelection.equals("msec")) {
            	multiplier = .001;
            	multiplier2=1000;
            }
            else if (timeSelection.equals("usec")) {
            	multiplier = .000001;
            	multiplier2=1000000;
            }
            
        }

        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing.
        }
    }
    
    //get the selected frequency units from the spinner spinner
    public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {    	
        
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
          			
            frequencySelection = parent.getItemAtPosition(pos).toString();
            // Labels must match frequencyListArray exactly. freqMultiplier turns the entered value
            // into Hz.
            if (frequencySelection.equals("MHz")) {
            	freqMultiplier = 1000000;
            }
            else if (frequencySelection.equals("kHz")) {
            	freqMultiplier = 1000;
            }
            else if (frequencySelection.equals("Hz")) {
            	freqMultiplier = 1;
            }
            
        }

        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing.
        }
    }   

}
