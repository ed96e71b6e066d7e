/*
 * Works out a timer prescaler and count for a wanted interrupt interval from an oscillator
 * frequency, and shows them on an Android screen. The spinner listeners set unit multipliers and
 * the radio groups set the clock divisor and the 16- or 32-bit mode. The calculate button parses
 * the text fields, calls calculateMinMaxTimes to bound the interval, and fills the per-prescaler
 * arrays for each prescaler that can reach that time. checkForLowestTimeError then picks the
 * closest result and displays it. All steps share state through the activity's fields, and the
 * unit multipliers stay zero until the spinner listeners have fired.
 */
package com.fenredor;

import android.app.Activity;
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

public class SixteenBit_Timer_2 extends Activity {
    
    private static final String TAG = SixteenBit_Timer_2.class.getSimpleName();
    
    private final String APP_TAG = "IOT";
    
    //declare variables
    double multiplier;
    /**
     * multiplier turns the entered time into seconds and multiplier2 turns a result in seconds
     * back into the chosen unit, e.g. msec gives 0.001 and 1000.
     */
    double multiplier2;
    /**
     * freqMultiplier scales the entered frequency to Hz; foscDouble holds the scaled result used
     * by every timing formula.
     */
    double freqMultiplier;
    double foscDouble;
    double timeDouble;
    /**
     * Divisor applied to foscDouble to get the timer clock: a tick lasts t1clocksource /
     * foscDouble seconds.
     */
    double t1clocksource;
    double doublePrescaler;
    /**
     * Indexed by prescaler slot 0..3 for 1:1, 1:8, 1:64 and 1:256; no code reads or writes past
     * index 3. preloadValue serves mode 0 and longPreloadValue serves mode 1.
     */
    int preloadValue[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    long longPreloadValue [] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * timeCompareValue is the absolute gap in seconds and decides the choice; errorValue is the
     * relative gap and is only displayed.
     */
    double timeCompareValue[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    double secondValue[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; 
    double errorValue[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    /**
     * minTime is one tick at 1:1 and maxTime is a full count at 1:256; the four per-prescaler
     * maxima are the thresholds that decide which prescalers are tried.
     */
    double minTime;
    double maxTime;
    double maxTime16bit1prescaler;
    double maxTime16bit8prescaler;
    double maxTime16bit64prescaler;
    double maxTime16bit256prescaler;
    String frequencySelection;
    String timeSelection;
    String actualTimeString;
    String errorString;
    String displayCheck;
    
    //int loop control variables
    char x;
    int prescalerShift;
    /**
     * 0 selects a 16-bit count and int preloads, 1 selects a 32-bit count and long preloads.
     */
    int mode = 0;
    /**
     * Counter range, 2^16 or 2^32; calculateMinMaxTimes resets it from mode before each use.
     */
    double maxCount = 65536;
    
    //Declare UI elements
    EditText timeValue;
    EditText foscValue;
    Spinner timeList;
    Spinner freqList;
    
    TextView preloaderDisplay;
    TextView prescaleDisplay;
    TextView actualTimeDisplay;
    TextView errorDisplay;
    TextView preloadTXT;
    
    RadioGroup timerSource;
    RadioGroup timerMode;

    /**
     * Binds views, blanks the outputs, wires both spinners, the calculate button and the two radio
     * groups. No calculation runs until the button is pressed.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sixteen_bit_timer2);
        
        Log.d(APP_TAG, TAG+": Oncreate");

        prescaleDisplay = findViewById(R.id.prescaleValue);
        preloaderDisplay = findViewById(R.id.preloadValue);
        actualTimeDisplay = findViewById(R.id.actualValue);
        errorDisplay = findViewById(R.id.errorValue);
        timeValue = findViewById(R.id.timeValue);
        foscValue = findViewById(R.id.foscValue);
        timeList = findViewById(R.id.timeList);
        freqList = findViewById(R.id.freqList);
        preloadTXT = findViewById(R.id.preloadTXT);

    	//initialize UI elements
    	
    	prescaleDisplay.setText(" ");
    	preloaderDisplay.setText(" ");
    	actualTimeDisplay.setText(" ");
    	errorDisplay.setText(" ");
    	// The inputs start as a single space, which is why the empty checks below trim before
    	// testing.
    	timeValue.setText(" ");
    	foscValue.setText(" ");
    	

        //Time spinner setup
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
            this, R.array.timeListArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeList.setAdapter(adapter);
        // Sets timeSelection, multiplier and multiplier2 whenever the time unit changes.
        timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());
        
        //Frequency Spinner Setup
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
            this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freqList.setAdapter(adapter2);
        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());
        
        timerSource = findViewById(R.id.timer2clock);
        timerMode = findViewById(R.id.timer2Mode);
        
        // Default divisor of 2 until the clock-source radio group reports a choice.
        t1clocksource = 2;

        // Button listener
        View.OnClickListener handler = new View.OnClickListener() {
            // On calculate: validate, parse, bound, then try each usable prescaler. Every early
            // exit shows a toast and leaves the previous results on screen.
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.calculate:
                	//check if critical info is missing
                	displayCheck = foscValue.getText().toString();
                	// A blank or space-only field counts as missing.
                	if(displayCheck.trim().isEmpty())
                	{ 
                		displayToast("Please enter an oscillator frequency!"); //Frequency is blank
                	}
                	else
                    {
                    	displayCheck = timeValue.getText().toString();
                    	if(displayCheck.trim().isEmpty())
                    	{ 
                    		displayToast("Please enter a desired interrupt time!"); //Time is blank
                    	}
                    	else //Calculate answer
                    	{
                    	
                    	//retrieve user's values	
                    	try
                    	{
                    		// Double.valueOf ignores surrounding whitespace, so the seeded space
                    		// does no harm. The break leaves the switch and abandons this
                    		// calculation.
                    		foscDouble = Double.valueOf(foscValue.getText().toString()) * freqMultiplier;
                    	}
                    	catch (NumberFormatException e)
                    	{
                    		displayToast("Please enter a valid oscillator frequency!");
                    		break;
                    	}
                        
                		// Must follow the frequency parse because the bounds depend on foscDouble
                		// and mode; it does not read timeDouble.
                		calculateMinMaxTimes();
                        
                		//find time value, convert to seconds
                		try
                		{
                			timeDouble = Double.valueOf(timeValue.getText().toString()) * multiplier;
                		}
                		catch (NumberFormatException e)
                		{
                			displayToast("Please enter a valid interrupt time!");
                			break;
                		}
                		
                		// Zero or negative times also land here, because minTime is one positive
                		// tick.
                		if (timeDouble < minTime)
                    	{
                			displayToast("Timing too short for current oscillator frequency!"); //Timing too short
                    	}
                		else if (timeDouble > maxTime)
                		{
                			displayToast("Timing too long for current oscillator frequency!"); //Timing too long
                		}
                		
                		//calculations
                		else if(timeDouble <= maxTime16bit1prescaler)
                		{
                			for(x = 0; x < 4; x++)
                			{
                				//affect prescaler value on shift and calculation
                				if(x == 0)
                				{
                					prescalerShift = 0;
                				}
                				else if (x == 1)
                				{
                					prescalerShift = 3;
                				}
                				else if (x == 2)
                				{
                					prescalerShift = 6;
                				}
                				else if (x == 3)
                				{
                					prescalerShift = 8;
                				}
                				// Shifts 0, 3, 6 and 8 give prescalers 1, 8, 64 and 256, in the
                				// same slot order as the labels shown later.
                				doublePrescaler = Math.pow(2, prescalerShift);
                				
                				// Mode 1 needs long because a 32-bit count can reach 2^32, which
                				// does not fit in an int.
                				if(mode == 0)
                				{
                					preloadValue[x] = calcPreloadValue(doublePrescaler, 16); 
                            		secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                				}
                				else if (mode == 1)
                				{
                					longPreloadValue[x] = calcLongPreloadValue(doublePrescaler, 32); 
                            		secondValue[x] = calcLongSecondValue(doublePrescaler, 32, longPreloadValue[x]);
                				}
                                
            	    			
            	    			// Absolute gap between requested and achievable time; the smallest
            	    			// one wins.
            	    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
            	    			
            	    			// Relative error, e.g. 0.009984 s against 0.01 s gives 0.0016.
            	    			errorValue[x] = Math.abs((secondValue[x] - timeDouble) / timeDouble);
            	    			
            	    			
                			}
                			// The argument equals 4 minus the loop's start index, so the search
                			// covers exactly the slots just filled.
                			checkForLowestTimeError(4);
                		}    //end first valid time condition             
                		 	
                		else if(timeDouble <= maxTime16bit8prescaler)
                		{
                			for(x = 1; x < 4; x++)
                			{
                				//affect prescaler value on shift and calculation
                				if(x == 0)
                				{
                					prescalerShift = 0;
                				}
                				else if (x == 1)
                				{
                					prescalerShift = 3;
                				}
                				else if (x == 2)
                				{
                					prescalerShift = 6;
                				}
                				else if (x == 3)
                				{
                					prescalerShift = 8;
                				}
                				doublePrescaler = Math.pow(2, prescalerShift);
                				
                				if (mode == 0)
                				{
                					preloadValue[x] = calcPreloadValue(doublePrescaler, 16); 
                            		secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                				}
                				else if (mode == 1)
                				{
                					longPreloadValue[x] = calcLongPreloadValue(doublePrescaler, 32); 
                            		secondValue[x] = calcLongSecondValue(doublePrescaler, 32, longPreloadValue[x]);
                				}

                				
                				
            	    			
            	    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
            	    			
            	    			errorValue[x] = Math.abs((secondValue[x] - timeDouble) / timeDouble);
            	    			
            	    			
                			}
                			checkForLowestTimeError(3);
                		}    //end second valid time condition    
                		
                		else if(timeDouble <= maxTime16bit64prescaler)
                		{
                			for(x = 2; x < 4; x++)
                			{
                				//affect prescaler value on shift and calculation
                				if(x == 0)
                				{
                					prescalerShift = 0;
                				}
                				else if (x == 1)
                				{
                					prescalerShift = 3;
                				}
                				else if (x == 2)
                				{
                					prescalerShift = 6;
                				}
                				else if (x == 3)
                				{
                					prescalerShift = 8;
                				}
                				doublePrescaler = Math.pow(2, prescalerShift);
                				
                				if (mode == 0)
                				{
                					preloadValue[x] = calcPreloadValue(doublePrescaler, 16); 
                            		secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                				}
                				else if (mode == 1)
                				{
                					longPreloadValue[x] = calcLongPreloadValue(doublePrescaler, 32); 
                            		secondValue[x] = calcLongSecondValue(doublePrescaler, 32, longPreloadValue[x]);
                				}

                				
            	    			
            	    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
            	    			
            	    			errorValue[x] = Math.abs((secondValue[x] - timeDouble) / timeDouble);
            	    			
            	    			
                			}
                			checkForLowestTimeError(2);
                		}    //end third valid time condition    
                		
                		else if(timeDouble <= maxTime)
                		{
                			for(x = 3; x < 4; x++)
                			{
                				//affect prescaler value on shift and calculation
                				if(x == 0)
                				{
                					prescalerShift = 0;
                				}
                				else if (x == 1)
                				{
                					prescalerShift = 3;
                				}
                				else if (x == 2)
                				{
                					prescalerShift = 6;
                				}
                				else if (x == 3)
                				{
                					prescalerShift = 8;
                				}
                				doublePrescaler = Math.pow(2, prescalerShift);
                				
                				if (mode == 0)
                				{
                					preloadValue[x] = calcPreloadValue(doublePrescaler, 16); 
                            		secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                				}
                				else if (mode == 1)
                				{
                					longPreloadValue[x] = calcLongPreloadValue(doublePrescaler, 32); 
                            		secondValue[x] = calcLongSecondValue(doublePrescaler, 32, longPreloadValue[x]);
                				}

                				
            	    			
            	    			timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
            	    			
            	    			errorValue[x] = Math.abs((secondValue[x] - timeDouble) / timeDouble);
            	    			
            	    			
                			}
                			checkForLowestTimeError(1);
                		}    //end fourth valid time condition  
                		
                		
                    
                		
                	 }//end calculation cycle
                   }//end empty field check
            	}
        }};
               
            // Set click listeners on all UI buttons.
		    int[] buttonIds = new int[] {
		        R.id.calculate,
		    };
		    // Attaches the shared handler to each listed button.
		    for (int id : buttonIds) {
		        findViewById(id).setOnClickListener(handler);
		    }
		    
		    // Sets the clock divisor: 1 for the T1CK option, 2 for the fosc/2 option. The new
		    // value is used from the next calculation.
		    timerSource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton rb = radioGroup.findViewById(checkedId);
                // RadioGroup reports -1 when its selection is cleared, and that case changes
                // nothing.
                if (null != rb && checkedId > -1) {
                    switch (checkedId) {    
                        case R.id.t1ck:
                        	t1clocksource = 1;
                            Log.d(APP_TAG, "T-Source= "+ t1clocksource);
                            break;
                        case R.id.foscdiv2:
                        	t1clocksource = 2;
                            Log.d(APP_TAG, "T-Source= "+ t1clocksource);
                            break;
                        }
                    }
                }
                //end listener
           });  
		    
		    // Switches between 16- and 32-bit mode. calculateMinMaxTimes reads mode on the next
		    // press, so the bounds update then.
		    timerMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
	                // This will get the radiobutton that has changed in its check state
	                RadioButton rb = radioGroup.findViewById(checkedId);
	                if (null != rb && checkedId > -1) {
	                    switch (checkedId) {    
	                        case R.id.sixteen_bit:
	                        	mode = 0;
	                            Log.d(APP_TAG, "T-Mode= "+ mode);
	                            break;
	                        case R.id.thirtytwo_bit:
	                        	mode = 1;
	                            Log.d(APP_TAG, "T-Mode= "+ mode);
	                            break;
	                        }
	                    }
	                }
	                //end listener
	           });  
    }  //end onCreate    
                
             //Functions
          //Display Toast with parameter
            public void displayToast(String wordsToDisplay)
            { 
             // Long toast, centred on screen, used for every validation message.
             Toast display = Toast.makeText(this,wordsToDisplay, Toast.LENGTH_LONG); 
             
             //Show Toast at center of screen
             display.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
                     
             display.show();   
            }
            
            /**
             * Derives the time bounds from foscDouble, t1clocksource and mode. Example: 4 MHz,
             * divisor 2, mode 0 gives minTime 0.5 µs and maxTime 0.5 µs × 256 × 65536 ≈ 8.39 s.
             */
            public void calculateMinMaxTimes()
            {
                if(mode == 0)
                {
                	maxCount = 65536;
                }
                else if (mode == 1)
                {
                	maxCount = 4294967296.0000000;
                }
                //find the Twosc
            	double temp = 1/(foscDouble/t1clocksource);
            	minTime = temp * 1;
            	maxTime = temp * 256 * maxCount;
            	maxTime16bit1prescaler = (temp * 1 * maxCount) ;
            	maxTime16bit8prescaler = (8 * temp * maxCount);
            	maxTime16bit64prescaler = (64 * temp * maxCount);
            	maxTime16bit256prescaler = (256 * temp * maxCount);
            }

            /**
             * Tick count for timeDouble: both time and tick length are put in microseconds and
             * divided.
             */
            public int calcPreloadValue(double prescale, double resolution)
            {
            	double temp8 = (timeDouble * 1000000); 
            	// Evaluated left to right as (t1clocksource × 1e6 / foscDouble) × prescale, which
            	// is the tick length in microseconds.
            	double temp9 = ((t1clocksource) * 1000000)/ foscDouble * prescale; 
            	double temp10 = temp8 / temp9;
            	// The cast drops the fraction, e.g. 10 ms at 1:64 is 10000 / 32 = 312.5, which
            	// becomes 312.
            	return (int)temp10; 
            }
            
            /**
             * Same count as calcPreloadValue, kept as a long for 32-bit counts.
             */
            public long calcLongPreloadValue(double prescale, double resolution)
            {
            	double temp8 = (timeDouble * 1000000); 
            	double temp9 = ((t1clocksource) * 1000000)/ foscDouble * prescale; 
            	double temp10 = temp8 / temp9;
            	return (long)temp10; 
            }

            /**
             * Turns a count back into seconds as count × tick length; 312 × 32 µs = 0.009984 s.
             */
            public double calcSecondValue(double prescale, double resolution, int preloadValue)
            {
            	double temp9 = ((t1clocksource) * 1000000)/ foscDouble * prescale; 
            	double temp10 = (preloadValue * temp9) / 1000000;
            	return temp10;
            }
            
            /**
             * Long-count form of calcSecondValue for mode 1.
             */
            public double calcLongSecondValue(double prescale, double resolution, long preloadValue)
            {

            	double temp9 = ((t1clocksource) * 1000000)/ foscDouble * prescale; 
            	double temp10 = (preloadValue * temp9) / 1000000;
            	return temp10;
            }

            /**
             * Scans slots 4 - prescalerCount to 3 for the smallest timeCompareValue, then shows
             * that slot's prescaler, hex count, actual time and error.
             */
            public void checkForLowestTimeError(int prescalerCount)
            {
            	int number = 4 - prescalerCount;
            	double time = timeCompareValue [4 - prescalerCount];
            	// Strict less-than keeps the earlier slot on a tie, so the smaller prescaler wins.
            	// At 4 MHz and 10 ms, 1:1 and 1:8 are both exact, and 1:1 is shown.
            	for(int checkLoop = 4 - prescalerCount; checkLoop < 4; checkLoop++)
            	{
            		if (timeCompareValue[checkLoop] < time)
            		{ 
            			time = timeCompareValue[checkLoop];
            			number = checkLoop;
            		}
            	}
            	
            	// Slot index maps to the prescaler label in the same order as the shifts in
            	// onClick.
            	switch (number)
            	{
            	case 0:
            		prescaleDisplay.setText("1:1"); //prescaler
            	    break;  

            	case 1:
            		prescaleDisplay.setText("1:8");  //prescaler
            		break;
            		
            	case 2:
            		prescaleDisplay.setText("1:64");  //prescaler
            		break;
            		
            	case 3:
            		prescaleDisplay.setText("1:256");  //prescaler
            		break;
            	}
            	// Hex in upper case with a 0x prefix, e.g. 20000 shows as 0x4E20.
            	if (mode ==0)
            	{
            		String preloadHexValue = Integer.toHexString(preloadValue[number]);
	            	preloadHexValue = preloadHexValue.toUpperCase();
	            	preloaderDisplay.setText("0x" + preloadHexValue); //preload value
            	}
            	else if (mode == 1)
            	{
            		String preloadHexValue = Long.toHexString(longPreloadValue[number]);
	            	preloadHexValue = preloadHexValue.toUpperCase();
	            	preloaderDisplay.setText("0x" + preloadHexValue); //preload value
            	}
            	
            	// Converts seconds into the chosen unit for display and overwrites the stored
            	// value; the next press recomputes it.
            	secondValue[number] = secondValue[number]*multiplier2;
            	
            	// Seven decimals with no forced leading zero, e.g. 9.984 msec shows as 9.9840000.
            	actualTimeString = new DecimalFormat("#.0000000").format(secondValue[number]);
            	actualTimeDisplay.setText(actualTimeString + " " + timeSelection); //actual time
            	
            	// The percent pattern multiplies by 100, so 0.0016 shows as .160%.
            	errorString = new DecimalFormat("#.000%").format(errorValue[number]);
            	errorDisplay.setText(errorString);   //error
            }

            @Override
            protected void onDestroy(){
               super.onDestroy();
            }

            @Override
            public void onBackPressed() {
               
               // Closes this screen with a fade instead of the default transition.
               Log.d(APP_TAG, TAG + ": OnBackPress");
               finish();
               // Placed right after finish so the fade applies to this exit.
               overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            
            /**
             * Maps the time-unit label to the two multipliers. Any label other than sec, msec or
             * usec leaves them unchanged.
             */
            public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

                public void onItemSelected(AdapterView<?> parent,
                    View view, int pos, long id) {
                	
                	// timeSelection is also appended to the displayed actual time.
                	timeSelection = parent.getItemAtPosition(pos).toString();
                	if(timeSelection.equals("sec"))
                	{
                		multiplier = 1;
                		multiplier2 = 1;
                	}
                	else if (timeSelection.equals("msec"))
                	{
                		multiplier = 0.001;
                		multiplier2 = 1000;
                	}
                	else if (timeSelection.equals("usec"))
                	{
                		multiplier = 0.000001;
                		multiplier2 = 1000000;
                	}
                }

                public void onNothingSelected(AdapterView<?> parent) {
                  // Do nothing.
                }
            }
             
            
            /**
             * Maps the frequency-unit label to freqMultiplier. A label other than MHz, kHz or Hz
             * leaves the previous value in place.
             */
            public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {

                public void onItemSelected(AdapterView<?> parent,
                          View view, int pos, long id) {
                	
                	frequencySelection = parent.getItemAtPosition(pos).toString();
                	if(frequencySelection.equals("MHz"))
                	{
                		freqMultiplier = 1000000;
                	}
                	else if (frequencySelection.equals("kHz"))
                	{
                		freqMultiplier = 1000;
                	}
                	else if (frequencySelection.equals("Hz"))
                	{
                		freqMultiplier = 1;
                	}
                }

                public void onNothingSelected(AdapterView<?> parent) {
                  // Do nothing.
                }
            }
      
}
