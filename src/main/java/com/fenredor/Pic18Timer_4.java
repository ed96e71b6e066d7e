/*
 * Works out a 16-bit timer setup for a requested interrupt period. The user enters an oscillator
 * frequency and a time, each scaled by a unit spinner, and picks whether one timer tick is one or
 * four oscillator cycles. On a calculate click the frequency is parsed first, calculateMinMaxTimes
 * derives the tick period and the limit of each 1:1 to 1:8 prescaler, and then the time is
 * range-checked. For each prescaler that can reach the time, calcPreloadValue and calcSecondValue
 * give the preload and the period it really yields, and checkForLowestTimeError shows the closest
 * one. The spinner and radio handlers only set shared fields that the click handler reads later.
 */
package com.fenredor;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Pic18Timer_4 extends Activity {
	
	private static final String TAG = Pic18Timer_4.class.getSimpleName();
	private final String APP_TAG = "IOT";
	
	TextView prescaleDisplay;			// 1:1, 1:2, 1:4, 1:8
	TextView preloaderDisplay;
	TextView actualTimeDisplay;
	TextView errorDisplay;
	
	EditText timeValue;
	EditText foscValue;
	
	PackageInfo packageInfo;
	
	Spinner  timeList;
	Spinner  freqList;
	RadioGroup radioGroupId;
	
	RadioButton i2cFreqButton;
	
	double seconds;
	float  secondsFloat;
    String prescalerString;
    String preloaderString;
	String actualTimeString;
    String errorString;
    String displayCheck;
    String timeSelection;
    String frequencySelection;
    String foscString;
	String timeString;
	
	int prescaler;
    int preloader;
    /**
     * Slot x holds the results for prescaler 1 << x, so only slots 0 to 3 are used, for 1:1, 1:2,
     * 1:4 and 1:8; the same indexing holds for the three arrays below.
     */
    int[]    preloadValue  = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Absolute difference in seconds between the achieved and requested time; the prescaler with
     * the smallest value is chosen.
     */
    double[] timeCompareValue = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    double[] secondValue = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Relative error as a fraction of the requested time, shown as a percentage.
     */
    double[] errorValue =  {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    char x;
    /**
     * Requested time in seconds, after the time-unit multiplier is applied.
     */
    double timeDouble;
    float  timeFloat;
    
    /**
     * multiplier turns the entered time into seconds, and multiplier2 turns seconds back into the
     * selected unit for display, so for each spinner choice the two multiply to 1.
     */
    double multiplier;
    double multiplier2;
    /**
     * Factor that turns the entered frequency into Hz.
     */
    double freqMultiplier;
    
    double foscDouble;
    
    double doublePrescaler;
    
    /**
     * Oscillator cycles per timer tick, either 1 or 4, set by the radio handler.
     */
    double t1clocksource;
    
    // For determining min and max delay times.
    double maxTime;
    double minTime;
    /**
     * Longest time that 65536 ticks reach at each prescaler; the click handler uses these as
     * branch thresholds.
     */
    double maxTime16bit1prescaler;
    double maxTime16bit2prescaler;
    double maxTime16bit4prescaler;
    double maxTime16bit8prescaler;
    
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.timer3);
	    
	    Log.d( APP_TAG, TAG + ": Oncreate");
	    
	    prescaleDisplay  = findViewById(R.id.prescaleValue);
	    preloaderDisplay = findViewById(R.id.preloadValue);
	    actualTimeDisplay = findViewById(R.id.actualValue);
	    errorDisplay = findViewById(R.id.errorValue);
	    
	    timeValue = findViewById(R.id.timeValue);
	    foscValue = findViewById(R.id.foscValue);
	    
	    timeList = findViewById(R.id.timeList);
	    freqList = findViewById(R.id.freqList);
	    
	    // Each field starts as a single space, which the trim check in the click handler treats as
	    // empty.
	    prescaleDisplay.setText(" ");
	    preloaderDisplay.setText(" ");
	    actualTimeDisplay.setText(" ");
	    errorDisplay.setText(" ");
	    timeValue.setText(" ");
	    foscValue.setText(" ");
	    
	    ArrayAdapter<CharSequence> adapter
	    	= ArrayAdapter.createFromResource(this, R.array.timeListArray, 
	    	android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    timeList.setAdapter(adapter);
	    timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());
	    
	    ArrayAdapter<CharSequence> adapter2
    		= ArrayAdapter.createFromResource(this, R.array.frequencyListArray,
    						android.R.layout.simple_spinner_item);
	    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    freqList.setAdapter(adapter2);
	    freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());
	    
	    radioGroupId = findViewById(R.id.i2cfreqlist);
	    
	    // Until a radio button is clicked, one timer tick is one oscillator cycle.
	    t1clocksource = 1.0;
	    
	    // Click listener for the calculate button
	    OnClickListener handler = new OnClickListener() {
	    	public void onClick(View v) {
		        switch (v.getId()) {
		        	case R.id.calculate:
		        		// Whitespace-only text counts as empty; Double.valueOf ignores surrounding
		        		// spaces, so text such as " 4" still parses.
		        		if ( ((displayCheck = foscValue.getText().toString()).trim().isEmpty()) ){
		        			displayToast("Please enter an oscillator frequency!");
		        			break;
		        		}
		        		
		        		if ( ((displayCheck = timeValue.getText().toString()).trim().isEmpty()) ){
		        			displayToast("Please enter a desired interrupt time!");
		        			break;
		        		}
		        		
		        		// Text that is not a number makes Double.valueOf throw
		        		// NumberFormatException, which asks for a valid number. freqMultiplier
		        		// comes from the unit spinner, so this is fosc in Hz.
		        		try {
		        			foscDouble = (Double.valueOf(foscValue.getText().toString()) * freqMultiplier);
		        		} catch (NumberFormatException e) {
		        			displayToast("Please enter a valid oscillator frequency!");
		        			break;
		        		}
		        		
		        		// This must run after foscDouble is set and before the range checks below,
		        		// which read the limits it writes; it uses the clock source selected at
		        		// the time of the click.
		        		calculateMinMaxTimes();
		        		
		        		try {
		        			timeDouble = (Double.valueOf(timeValue.getText().toString()) * multiplier);
		        		} catch (NumberFormatException e) {
		        			displayToast("Please enter a valid interrupt time!");
		        			break;
		        		}
		        		
		        		// A zero frequency makes the tick period infinite, so any finite time
		        		// lands here as too short.
		        		if (timeDouble < minTime) {
		        			displayToast("Timing too short for current oscillator frequency!");		        			
		        		}
		        		
		        		else if (timeDouble > maxTime){
		        			displayToast("Timing too long for current oscillator frequency!");	
		        		}
		        		
		        		else if (timeDouble <= maxTime16bit1prescaler) {
		        			for (x = 0; x < 4; x++){
		        				doublePrescaler = (1 << x);
		        				// The count passed to checkForLowestTimeError must equal the
		        				// number of slots filled, because it scans only the last that many
		        				// slots.
		        				preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
		        				secondValue[x]  = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
		        				timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		                		errorValue[x] = Math.abs( (secondValue[x] - timeDouble) / timeDouble);
		        			}
		        			
		        			checkForLowestTimeError(4);
		        		}
		        		
		        		else if (timeDouble <= maxTime16bit2prescaler) {
		        			for (x = 1; x < 4; x++){
		        				doublePrescaler = (1 << x);
		        				preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
		        				secondValue[x]  = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
		        				timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		                		errorValue[x] = Math.abs( (secondValue[x] - timeDouble) / timeDouble);
		        			}
		        			
		        			checkForLowestTimeError(3);
		        		}
		        		
		        		else if (timeDouble <= maxTime16bit4prescaler) {
		        			for (x = 2; x < 4; x++){
		        				doublePrescaler = (1 << x);
		        				preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
		        				secondValue[x]  = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
		        				timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		                		errorValue[x] = Math.abs( (secondValue[x] - timeDouble) / timeDouble);
		        			}
		        			
		        			checkForLowestTimeError(2);
		        		}
		        		
		        		else if (timeDouble <= maxTime) {
		        			for (x = 3; x < 4; x++){
		        				doublePrescaler = (1 << x);
		        				preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
		        				secondValue[x]  = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
		        				timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
		                		errorValue[x] = Math.abs( (secondValue[x] - timeDouble) / timeDouble);
		        			}
		        			
		        			checkForLowestTimeError(1);
		        		}

		        		break;
		        		
		            default:
		            	break;
		        } 
		    }
		};
		
		findViewById(R.id.calculate).setOnClickListener(handler);
	}
	
	// This method toggles the fosc/4 or fosc timer clock source.
	public void onRadioButtonClicked( View view ){
		
		// A change only affects later calculate clicks; results already shown are not recomputed.
		switch (view.getId()){
		case R.id.t1fosc:
			t1clocksource = 1.0;
			break;
		case R.id.t1foscdiv4:
			t1clocksource = 4.0;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps the time-unit item to the multiplier pair. Text other than sec, msec or usec keeps the
	 * previous factors, but timeSelection still changes, and it is the unit label shown with the
	 * result.
	 */
	public class MyOnItemSelectedListener implements OnItemSelectedListener {
	    @Override
	    public void onItemSelected(AdapterView<?> parent,
	            View view, int pos, long id) {
	       
	        timeSelection = parent.getItemAtPosition(pos).toString();
	        
	        if (timeSelection.equals("sec")){
	        	multiplier = 1;
	        	multiplier2 = 1;
	        }
	        
	        else if (timeSelection.equals("msec")) {
	        	multiplier = .001;
	        	multiplier2 = 1000;
	        }
	        
	        else if (timeSelection.equals("usec")) {
	        	multiplier = .000001;
	        	multiplier2 = 1000000.0;
	        }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	        // Do nothing.
	    }
	}
	
	/**
	 * Maps the frequency-unit item to a factor that gives Hz; any other text keeps the previous
	 * factor.
	 */
	public class MyOnItemSelectedListener2 implements OnItemSelectedListener {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, 
	            int pos, long id) {
	       
	        frequencySelection = parent.getItemAtPosition(pos).toString();
	        
	        if (frequencySelection.equals("MHz")){
	        	freqMultiplier = 1000000;
	        }
	        
	        else if (frequencySelection.equals("kHz")) {
	        	freqMultiplier = 1000;
	        }
	        
	        else if (frequencySelection.equals("Hz")) {
	        	freqMultiplier = 1;
	        }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	        // Do nothing.
	    }
	}
	
	/**
	 * Shows the message as a long toast centred on screen.
	 */
	public void displayToast(String wordsToDisplay){
    	Toast display =
    		    Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
    	display.setGravity(Gravity.CENTER, 0, 0);
    	display.show();
    }
	
	/**
	 * Tick period in seconds is t1clocksource / foscDouble. Example: 4 MHz with four cycles per
	 * tick gives 1 µs, so the minimum is 1 µs, the 1:1 limit is 65.536 ms and the maximum at 1:8
	 * is 524.288 ms.
	 */
	public void calculateMinMaxTimes(){
		double resolutionClocks;
		
		resolutionClocks = 1.0 / (foscDouble / t1clocksource);		// Find time per cycle
		
		// Calculate min time based on 1 tick at prescaler 1:1
		minTime = (resolutionClocks * 1);
		
		// Calculate max time based on 65536 ticks at prescaler 1:8
		maxTime = (resolutionClocks * 8 * 65536);
		
		// Calculate max time with 65536 ticks at prescaler 1:1
		maxTime16bit1prescaler = (resolutionClocks * 1 * 65536);
		
		// Calculate max time with 65536 ticks at prescaler 1:2
		maxTime16bit2prescaler = (resolutionClocks * 2 * 65536);
		
		// Calculate max time with 65536 ticks at prescaler 1:4
		maxTime16bit4prescaler = (resolutionClocks * 4 * 65536);
	}
	
	/**
	 * resolution is the counter width in bits. The requested time and the time per tick are both
	 * scaled to microseconds, so their ratio is the tick count. The count is taken from
	 * 2^resolution so that the counter overflows after that many ticks; exactly 65536 ticks gives
	 * preload 0.
	 */
	public int calcPreloadValue(double prescale, double resolution) {
		double resolutionBits, temp1, temp3, temp5;
		
		resolutionBits = Math.pow(2, resolution);
		
		temp1 = (timeDouble * 1000000);
		temp3 = ( ((t1clocksource * 1000000) / foscDouble) * prescale);
		
		temp5 = (temp1 / temp3);
		temp5 = (temp5 - resolutionBits);
		
		// temp5 is negative here, so the int cast rounds toward zero and the remaining count
		// rounds up. For example, 10000.7 ticks gives preload 55535, which counts 10001 ticks.
		// Return value needs to be opposite to get correct value for preload.
		return ((int) temp5 * (-1));
	}
	
	/**
	 * This is the inverse of calcPreloadValue: the ticks left before overflow, 2^resolution minus
	 * the preload, times the seconds per tick. For example, preload 15536 at 2 µs per tick gives
	 * 50000 × 2 µs = 0.1 s.
	 */
	public double calcSecondValue(double prescale, double resolution, int preloadValue){
		
		double resolutionBits, temp2, temp4;
		
		resolutionBits = Math.pow(2, resolution);
		
		temp2 = (resolutionBits - preloadValue);
		
		temp4 = ( ((t1clocksource * 1000000) / foscDouble) * prescale);
		
		return (temp2 * temp4 / 1000000);
	}
	
		
	// Picks the prescaler with the smallest time difference among the last i candidates and shows its results.
		public void checkForLowestTimeError(int i){
			
			// The search starts at the first candidate slot; the strict comparison keeps the
			// smaller prescaler when two differences tie.
			int counter = 4 - i;
			
			double lowestTop = timeCompareValue[4-i];
			
			for(int m = 4-i; m < 4; m++){
				if(timeCompareValue[m] < lowestTop){
					lowestTop = timeCompareValue[m];
					counter = m;
				}
			}
			
			switch (counter) {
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
				
				default:
				break;
			}
			
			// Shown as uppercase hex with a 0x prefix, for example 15536 becomes 0x3CB0.
			String preloadHexValue = Integer.toHexString(preloadValue[counter]);
			preloadHexValue = preloadHexValue.toUpperCase();
			preloaderDisplay.setText("0x" + preloadHexValue);
			
			// Converts the achieved time into the selected unit in place; every slot read here was
			// refilled during the same click.
			secondValue[counter] = secondValue[counter] * multiplier2;
			
			// The '#' integer part drops a leading zero, so 0.1 sec shows as .1000000 sec.
			DecimalFormat df = new DecimalFormat("#.0000000");
			actualTimeString = df.format(secondValue[counter]);
			actualTimeDisplay.setText(actualTimeString + " " + timeSelection);
			
			// The percent pattern multiplies by 100, so a relative error of 0.0001 shows as .010%.
			DecimalFormat df2 = new DecimalFormat("#.000%");
			errorString = df2.format(errorValue[counter]);
			errorDisplay.setText(errorString);
			
		}
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
 
    }
	
	/**
	 * finish comes first, then the fade animations replace the default exit transition for this
	 * activity.
	 */
	@Override
    public void onBackPressed()
    {
		Log.d( APP_TAG, TAG + ": OnBackPress");
		
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
