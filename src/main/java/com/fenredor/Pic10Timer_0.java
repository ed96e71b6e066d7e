/*
 * Finds, for an 8-bit timer that counts at a quarter of an entered oscillator frequency, the
 * prescaler and preload value that come closest to a requested interrupt period, and shows them
 * with the period they give and the percent error. Two spinner listeners set unit multipliers that
 * turn the entered frequency into hertz and the entered time into seconds, and the displayed
 * period back into the chosen unit. The Calculate click handler checks and scales both inputs,
 * calls calculateMinMaxTimes to set range limits, then fills the per-prescaler arrays through
 * calcPreloadValue and calcSecondValue before checkForLowestTimeError picks and shows the best
 * entry. These methods pass data through instance fields, not parameters, so the order of these
 * calls matters.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Pic10Timer_0 extends Activity  {
    private static final String TAG = Pic10Timer_0.class.getSimpleName();   //  Activity Name
    private final String APP_TAG = "IOT";
    int timerResolution;
    /**
     * Per-prescaler results share one indexing: index k belongs to prescaler 2^(k+1), so index 0
     * is 1:2 and index 7 is 1:256; only indexes 0 to 7 are ever written or read.
     */
    int [] preloadValue = new int [] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    int prescaler;
    int preloader;
    double seconds;
    float timeFloat;
    float secondsFloat;
    String prescalerString, resolutionString, preloaderString;
    TextView prescaleDisplay, resolutionDisplay, preloaderDisplay;
    String timeString;
    /**
     * Range limits in seconds, set by calculateMinMaxTimes from foscDouble; each
     * maxTime8bitNprescaler is the longest period reachable with prescaler 1:N over the full 256
     * counts.
     */
    double minTime,maxTime, maxTime8bit2prescaler,maxTime8bit4prescaler,maxTime8bit8prescaler;
    double timeDouble, foscDouble;
    double freqMultiplier;
    String frequencySelection;
    String displayCheck;
    EditText timeValue, foscValue;
    String foscString;
    Spinner timeList, freqList;
    double [] timeCompareValue = new double [] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    double [] secondValue = new double [] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    String actualTimeString;
    TextView  actualTimeDisplay;
    double [] errorValue = new double [] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    String errorString;
    TextView  errorDisplay;
    String timeSelection;
    /**
     * multiplier turns the entered time into seconds, and multiplier2 turns a period in seconds
     * back into the spinner's unit for display; both are set only by MyOnItemSelectedListener.
     */
    double doublePrescaler, multiplier, multiplier2;
    double maxTime8bit16prescaler, maxTime8bit32prescaler, maxTime8bit64prescaler, maxTime8bit128prescaler, maxTime8bit256prescaler;
    /**
     * Used as the loop counter over prescaler indexes; x + 1 is promoted to int in Math.pow, so
     * the exponent runs from 1 to 8.
     */
    char x;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  // Always call the superclass first

        setContentView(R.layout.timer_0); // Set View to be used

        Log.d(APP_TAG, TAG + ": Oncreate");

        // TextViews of Results
        prescaleDisplay = findViewById(R.id.prescaleValue);
        resolutionDisplay = findViewById(R.id.resolutionValue);
        preloaderDisplay = findViewById(R.id.preloadValue);
        actualTimeDisplay = findViewById(R.id.actualValue);
        errorDisplay = findViewById(R.id.errorValue);

        // EditText of Inputs
        timeValue = findViewById(R.id.timeValue);
        foscValue = findViewById(R.id.foscValue);
        // Spinner of Inputs
        timeList = findViewById(R.id.timeList);
        freqList = findViewById(R.id.freqList);

        // Establish blank values for TextViews
        prescaleDisplay.setText(" ");
        resolutionDisplay.setText(" ");
        preloaderDisplay.setText(" ");
        actualTimeDisplay.setText(" ");
        errorDisplay.setText(" ");
        // A single space trims to empty, so the empty-input checks in the click handler reject
        // these fields until the user types a value.
        timeValue.setText(" ");
        foscValue.setText(" ");

        //  Populate Spinners with Arrays
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.timeListArray,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeList.setAdapter(adapter);
        // The time-unit listener sets multiplier, multiplier2 and timeSelection, which the click
        // handler and checkForLowestTimeError read later.
        timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,R.array.frequencyListArray,android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freqList.setAdapter(adapter2);
        // The frequency-unit listener sets freqMultiplier, which scales the parsed oscillator
        // value into hertz.
        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());

        // Register the event listener
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.calculate:

                        //  Check if EditText values have been entered
                        displayCheck = foscValue.getText().toString();
                        // Each failed check shows a toast and breaks out of the switch, leaving
                        // the result views as they were.
                        if (displayCheck.trim().isEmpty()) {
                            displayToast("Please enter an oscillator frequency!");
                            break;
                        }
                        displayCheck = timeValue.getText().toString();
                        if (displayCheck.trim().isEmpty()) {
                            displayToast("Please enter a desired interrupt time!");
                            break;
                        }
                        //  Grab and convert the fOSC Value
                        try {
                            foscDouble = Double.valueOf(foscValue.getText().toString());
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid oscillator frequency!");
                            break;
                        }
                        // Converts to hertz, e.g. "4" with "MHz" selected gives 4,000,000.
                        foscDouble = foscDouble * freqMultiplier;
                        //  Calculate the Min and Max Times this TimerX can handle
                        calculateMinMaxTimes();

                        //  Grab and convert the Time Value
                        try {
                            timeDouble = Double.valueOf(timeValue.getText().toString());
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid interrupt time!");
                            break;
                        }
                        // Converts to seconds, e.g. "1" with "msec" selected gives 0.001.
                        timeDouble = timeDouble * multiplier;

                        //  Check for min or max time errors
                        if (timeDouble < minTime) {
                            displayToast("Timing too short for current oscillator frequency!");
                            break;
                        }
                        if (timeDouble > maxTime) {
                            displayToast("Timing too long for current oscillator frequency!");
                            break;
                        }

                        //  Not out of range, so start calculations now!
                        if (timeDouble <= maxTime8bit2prescaler) {
                            for (x = 0; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            // The argument is the number of prescalers evaluated, 8 minus the
                            // starting index, so checkForLowestTimeError scans exactly the entries
                            // just filled.
                            checkForLowestTimeError(8);
                            break;  // break out of switch case
                        }

                        // Example: 4 MHz and 1 ms pass here (limit 1024 µs), so indexes 1 to 7,
                        // prescalers 1:4 through 1:256, are evaluated.
                        if (timeDouble <= maxTime8bit4prescaler) {
                            for (x = 1; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(7);
                            break;  // break out of switch case
                        }

                        if (timeDouble <= maxTime8bit8prescaler) {
                            for (x = 2; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(6);
                            break;  // break out of switch case
                        }

                        if (timeDouble <= maxTime8bit16prescaler) {
                            for (x = 3; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(5);
                            break;  // break out of switch case
                        }

                        if (timeDouble <= maxTime8bit32prescaler) {
                            for (x = 4; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(4);
                            break;  // break out of switch case
                        }

                        if (timeDouble <= maxTime8bit64prescaler) {
                            for (x = 5; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(3);
                            break;  // break out of switch case
                        }

                        if (timeDouble <= maxTime8bit128prescaler) {
                            for (x = 6; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(2);
                            break;  // break out of switch case
                        }

                        // maxTime is computed as the same product as this limit, so any time that
                        // passed the maxTime check enters this block.
                        if (timeDouble <= maxTime8bit256prescaler) {
                            for (x = 7; x < 8; x++) {
                                doublePrescaler = Math.pow(2, x + 1);
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);  // Calculate preload value
                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);  //  Calculate second equivalent value
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);       // Compare to original time value
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble) / timeDouble));       //  Calculate Percent Error
                            }
                            checkForLowestTimeError(1);
                            break;  // break out of switch case
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        findViewById(R.id.calculate).setOnClickListener(handler);

    }

    //  **  Functions **
    public void displayToast(String wordsToDisplay){

        // A long toast centered on the screen is used for every input error message.
        Toast display = Toast.makeText(this,wordsToDisplay,Toast.LENGTH_LONG);
        display.setGravity(Gravity.CENTER,0,0);
        display.show();
    }

    /**
     * temp is the timer's tick period before prescaling, 4 / fosc seconds. Example with 4 MHz:
     * temp is 1 µs, so minTime is 2 µs, the 1:2 limit is 512 µs and maxTime is 65,536 µs.
     */
    public void calculateMinMaxTimes(){
        double temp;
        temp = (1/(foscDouble/4));
        minTime = temp*2;
        maxTime = temp*256*256;
        maxTime8bit2prescaler = (temp*2*256);
        maxTime8bit4prescaler = (temp*4*256);
        maxTime8bit8prescaler = (temp*8*256);
        maxTime8bit16prescaler = (temp*16*256);
        maxTime8bit32prescaler = (temp*32*256);
        maxTime8bit64prescaler = (temp*64*256);
        maxTime8bit128prescaler = (temp*128*256);
        maxTime8bit256prescaler = (temp*256*256);
    }

    /**
     * Reads timeDouble and foscDouble from fields. temp1 is the wanted time in microseconds, temp3
     * the microseconds per timer count at this prescaler, so temp1 / temp3 is the count needed and
     * 2^resolution minus that count is the preload. Example at 4 MHz, 1 ms, 1:4: 1000 / 4 = 250
     * counts, 250 - 256 = -6, preload 6.
     */
    public int calcPreloadValue(double prescale, double resolution){  // Needs prescale value: 4 for 1:4, etc and resolution, 8 for 8bit and 16 for 16 bit
        double resolutionBits;              // TMR0 8bit or 16 bit
        double temp1, temp3, temp5;

        resolutionBits = Math.pow(2, resolution); // Calculate TMR0 resolution in bits
        temp1 = (timeDouble * (1000000));
        temp3 = (((4000000 / foscDouble) * (prescale)));
        temp5 = ((temp1 / temp3) - resolutionBits);
        // The cast binds before the multiplication, so temp5 is truncated toward zero and then
        // negated: -6.4 becomes -6, giving preload 6.
        return (int) temp5 * -1;
    }
    /**
     * Inverts calcPreloadValue: counts from the preload to overflow times microseconds per count,
     * in seconds. Example at 4 MHz with 1:4 and preload 6: (256 - 6) * 4 = 1000 µs, returned as
     * 0.001.
     */
    public double calcSecondValue(double prescale, double resolution, int preloadValue){  // Calculate time from given values, in seconds
        double resolutionBits;
        double temp1, temp3;

        resolutionBits = Math.pow(2, resolution); // Calculate TMR resolution in bits
        temp1 = (resolutionBits - preloadValue);
        temp3 = ((4000000 / foscDouble) * prescale);
        return (temp1 * temp3)/1000000;  //  Divide by 1000000 to get output in seconds!

    }

    /**
     * i is how many prescalers were evaluated, so the scan covers indexes 8 - i through 7, the
     * same range the click handler filled; entries below that range are not read.
     */
    public void checkForLowestTimeError(int i){
        int num = (8-i);
        double time = timeCompareValue[(8-i)];  //  Start with the difference of the first calculated prescaler
        double lowest = time;
        for (int checkLoop = (8-i); checkLoop < 8; checkLoop++){
            time = timeCompareValue[checkLoop];
            // The strict comparison keeps the earlier index on a tie, so the smallest prescaler
            // wins; at 4 MHz and 1 ms both 1:4 (preload 6) and 1:8 (preload 131) hit 1000 µs
            // exactly, and 1:4 is shown.
            if (time < lowest){
                lowest = time;
                num = checkLoop;  // Keep track of index where lowest timeCompareValue appears
            }
        }
        // The "num" integer is now the index that contains the lowest time error
        // so use that index's prescaler and preloadvalues to display the following:
        switch (num) {
            case 0:
                prescaleDisplay.setText("1:2");
                resolutionDisplay.setText("8 bit");
                break;
            case 1:
                prescaleDisplay.setText("1:4");
                resolutionDisplay.setText("8 bit");
                break;
            case 2:
                prescaleDisplay.setText("1:8");
                resolutionDisplay.setText("8 bit");
                break;
            case 3:
                prescaleDisplay.setText("1:16");
                resolutionDisplay.setText("8 bit");
                break;
            case 4:
                prescaleDisplay.setText("1:32");
                resolutionDisplay.setText("8 bit");
                break;
            case 5:
                prescaleDisplay.setText("1:64");
                resolutionDisplay.setText("8 bit");
                break;
            case 6:
                prescaleDisplay.setText("1:128");
                resolutionDisplay.setText("8 bit");
                break;
            case 7:
                prescaleDisplay.setText("1:256");
                resolutionDisplay.setText("8 bit");
                break;
            default:
                break;
        }
        // Shows the preload in uppercase hexadecimal without padding, e.g. 131 becomes "0x83" and
        // 6 becomes "0x6".
        String preloadHexValue = Integer.toHexString(preloadValue[num]);
        preloadHexValue = preloadHexValue.toUpperCase();

        preloaderDisplay.setText("0x" + preloadHexValue);
        // Converts the stored period from seconds into the selected unit in place; every click
        // recomputes these entries before this runs.
        secondValue[num] *= multiplier2;
        // The "#" integer pattern allows no leading zero, so 0.001 seconds in "sec" shows as
        // ".0010000", while in "msec" it becomes 1 and shows as "1.0000000".
        actualTimeString = new DecimalFormat("#.0000000").format(secondValue[num]);  //  Round to 7 decimal places
        actualTimeDisplay.setText(actualTimeString + " " + timeSelection);
        // errorValue holds a fraction, and the percent pattern multiplies it by 100, so 0.0125
        // displays as "1.250%".
        errorString = new DecimalFormat("#.000%").format(errorValue[num]);
        errorDisplay.setText(errorString);
    }


    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The selected label's text drives the multipliers; any label other than these three
            // leaves the previous multipliers in place.
            timeSelection = parent.getItemAtPosition(pos).toString();
            if (timeSelection.equals("sec")){
                multiplier = 1;
                multiplier2 = 1;
            }
            else if (timeSelection.equals("msec")){
                multiplier = 0.001;
                multiplier2 = 1000;
            }
            else if (timeSelection.equals("usec")){
                // Microseconds: an entered 250 becomes 0.00025 seconds, and a computed 0.00025
                // seconds is shown as 250.
                multiplier = 0.000001;
                multiplier2 = 1000000;
            }

        }
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.

        }
    }
    public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Any label other than "MHz", "kHz" or "Hz" leaves freqMultiplier unchanged.
            frequencySelection = parent.getItemAtPosition(pos).toString();
            if (frequencySelection.equals("MHz"))
                freqMultiplier = 1000000;
            else if (frequencySelection.equals("kHz"))
                freqMultiplier = 1000;
            else if (frequencySelection.equals("Hz"))
                freqMultiplier = 1;
        }
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the activity and replaces the default exit animation with a fade.
     */
    public void onBackPressed() {
        Log.d(APP_TAG, TAG + ": OnBackPress");
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

}
