/*
 * Calculates preload and prescaler settings for a hardware timer that can run in 8-bit or 16-bit
 * mode with a 1:2 to 1:256 prescaler and that counts once per four oscillator cycles. The user
 * enters an oscillator frequency and a desired interrupt time, and picks their units from two
 * spinners. The spinner listeners store unit multipliers in fields, and the calculate handler
 * reads those fields to convert the inputs to hertz and seconds. calculateMinMaxTimes then sets
 * the reachable range and per-configuration limits, and calcPreloadValue and calcSecondValue fill
 * four parallel 16-entry arrays. checkForLowestTimeError picks the closest entry and writes
 * prescaler, resolution, hex preload, actual time and relative error to the screen.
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

/**
 * Keeps every input, intermediate result and view reference in instance fields, so the click
 * handler, the helper methods and the spinner listeners all share state through this object rather
 * than through parameters or return values.
 */
public class Pic18Timer_0 extends Activity {

    /**
     * Indexed 0–7 for 8-bit prescalers 1:2…1:256 and 8–15 for 16-bit prescalers 1:2…1:256. Entries
     * below the start index chosen by the click handler keep values from earlier runs, but
     * checkForLowestTimeError never reads them.
     */
    int[] preloadValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};  // preload values for each of 16 timer settings
    /**
     * Measured in seconds, this is the key checkForLowestTimeError minimises; the smallest
     * difference wins, not the smallest relative error.
     */
    double[] timeCompareValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};  // distance of desired time minus closest time
    /**
     * Holds seconds until checkForLowestTimeError rescales the chosen entry in place to the user's
     * display unit.
     */
    double[] secondValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};  // the closest time for each of 16 timer settings
    /**
     * Relative error as a fraction, |actual − desired| / desired, later formatted as a percentage;
     * 0.008 means 0.8 %.
     */
    double[] errorValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * All in seconds: minTime and maxTime bound what any configuration can reach, and timeDouble
     * is the desired period after unit conversion.
     */
    double minTime, maxTime, timeDouble;
    /**
     * Upper limits in seconds for each configuration, set by calculateMinMaxTimes as instruction
     * cycle × prescaler × 256 or 65536; the click handler's if-chain compares timeDouble against
     * them in ascending order.
     */
    double maxTime8bit2prescaler, maxTime8bit4prescaler, maxTime8bit8prescaler, maxTime8bit16prescaler, maxTime8bit32prescaler, maxTime8bit64prescaler, maxTime8bit128prescaler, maxTime8bit256prescaler, maxTime16bit2prescaler, maxTime16bit4prescaler, maxTime16bit8prescaler, maxTime16bit16prescaler, maxTime16bit32prescaler, maxTime16bit64prescaler, maxTime16bit128prescaler;
    /**
     * Loop counter running from 0 to 16; as a char it is promoted to int in the array indexing and
     * in Math.pow arithmetic.
     */
    char x;
    String timeString, foscString, prescalerString, preloaderString, resolutionString, actualTimeString, errorString, displayCheck;
    TextView prescaleDisplay, preloaderDisplay, resolutionDisplay, actualTimeDisplay, errorDisplay;
    EditText timeValue, foscValue;
    Spinner timeList, freqList;
    String timeSelection, frequencySelection;
    /**
     * multiplier turns the entered time into seconds, multiplier2 turns seconds back into the
     * chosen unit for display, and foscDouble is the oscillator frequency in hertz.
     */
    double multiplier, foscDouble, doublePrescaler, multiplier2;
    float timeFloat, secondsFloat;
    int prescaler, preloader, timerResolution;
    /**
     * Set by the frequency spinner to 1, 1000 or 1000000 so the entered frequency becomes hertz;
     * it stays 0 until a listed unit is selected.
     */
    double seconds,freqMultiplier;
    private static final String TAG = Pic18Timer_0.class.getSimpleName();
    private final String APP_TAG = "IOT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls below, otherwise they find no
        // views in this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_0);

        Log.d(APP_TAG, TAG + ": Oncreate");

        prescaleDisplay = findViewById(R.id.prescaleValue);
        resolutionDisplay = findViewById(R.id.resolutionValue);
        preloaderDisplay = findViewById(R.id.preloadValue);
        actualTimeDisplay = findViewById(R.id.actualValue);
        errorDisplay = findViewById(R.id.errorValue);
        timeValue = findViewById(R.id.timeValue);
        foscValue = findViewById(R.id.foscValue);
        timeList = findViewById(R.id.timeList);
        freqList = findViewById(R.id.freqList);
        // Blanks the result fields until a calculation succeeds.
        prescaleDisplay.setText(" ");
        resolutionDisplay.setText(" ");
        preloaderDisplay.setText(" ");
        actualTimeDisplay.setText(" ");
        errorDisplay.setText(" ");
        // The inputs start out holding a single space, so the empty checks in the handler trim
        // before testing; Double.valueOf also ignores surrounding whitespace when parsing.
        timeValue.setText(" ");
        foscValue.setText(" ");

        // uses the timeListArray
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.timeListArray, android.R.layout.simple_spinner_item);
        // Uses the platform's standard item and dropdown layouts for the time-unit choices sec,
        // msec and usec.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeList.setAdapter(adapter);
        // Picking a time unit updates multiplier and multiplier2, which the calculate handler and
        // checkForLowestTimeError read later.
        timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());

        // uses the frequencyListArray
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The frequency spinner is wired the same way, with its listener setting freqMultiplier.
        freqList.setAdapter(adapter2);
        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());

        // Create an anonymous implementation of OnClickListener
        View.OnClickListener handler =
                new View.OnClickListener() {
                    // Only the calculate button gets this handler, so the switch has a single
                    // case; every break inside it simply ends the click.
                    public void onClick(View v) {

                        switch (v.getId()) {
                        case R.id.calculate:

                            // First check if 1) An input frequency was entered and 2) A desired interrupt time was entered
                            displayCheck = foscValue.getText().toString();
                            // Whitespace-only text counts as empty here, which also covers the
                            // single space placed in the field by onCreate.
                            if(displayCheck.trim().isEmpty()){
                                displayToast("Please enter an oscillator frequency!");
                            }
                            else {
                                // The time field is checked only after the frequency passes, so at
                                // most one toast appears per click.
                                displayCheck = timeValue.getText().toString();
                                if(displayCheck.trim().isEmpty()){
                                    displayToast("Please enter a desired interrupt time!");
                                }
                                else {
                                    // Now calculate the minimum timing obtainable for current input oscillator frequency
                                    // and the maximum timing obtainable.

                                    // First adjust for multiplier to convert to equilvalent Hz (if user selected kHz or MHz)
                                    try {
                                        // Converts the entered frequency to hertz, for example "4"
                                        // with MHz selected gives 4,000,000. Unparseable text such
                                        // as "4M" throws and is reported instead.
                                        foscDouble = Double.valueOf(foscValue.getText().toString())*freqMultiplier;
                                    } catch (NumberFormatException e) {
                                        displayToast("Please enter a valid oscillator frequency!");
                                        // Leaves the switch, so no bounds or results are computed
                                        // from a bad frequency and earlier results stay on screen.
                                        break;
                                    }
                                    // Must run after foscDouble is set and before the range
                                    // checks, because every bound depends on the instruction-cycle
                                    // time derived from the frequency.
                                    calculateMinMaxTimes();

                                    // Then adjust for multiplier to convert to equivalent sec (if user selected msec or usec)
                                    try {
                                        // Converts the entered time to seconds, for example "1"
                                        // with msec selected gives 0.001.
                                        timeDouble = Double.valueOf(timeValue.getText().toString())*multiplier;
                                    } catch (NumberFormatException e) {
                                        displayToast("Please enter a valid interrupt time!");
                                        break;
                                    }

                                    // At 4 MHz the instruction cycle is 1 µs, so anything under 2
                                    // µs (one tick at 1:2) is rejected here.
                                    if(timeDouble < minTime){
                                        displayToast("Timing too short for current oscillator frequency!");
                                    }
                                    else if(timeDouble > maxTime){
                                        // At 4 MHz the limit is 256 × 65536 µs, about 16.78 s, the
                                        // 16-bit 1:256 full count.
                                        displayToast("Timing too long for current oscillator frequency!");
                                    }
                                    else{
                                        // A valid oscillator frequency and required timing was entered
                                        // calculate the prescaler that'll be needed

                                        if(timeDouble <= maxTime8bit2prescaler){
                                            // 8-bit timer, 2 prescaler option available, check for lowest error

                                            // Loop through 8 available 8-bit prescaler values
                                            // array index arrangement:  0 = 8 bit 1:2
                                            //                           1 = 8 bit 1:4
                                            //                           2 = 8 bit 1:8
                                            //                           3 = 8 bit 1:16
                                            //                           4 = 8 bit 1:32
                                            //                           5 = 8 bit 1:64
                                            //                           6 = 8 bit 1:128
                                            //                           7 = 8 bit 1:256
                                            //                           8 = 16 bit 1:2
                                            //                           9 = 16 bit 1:4
                                            //                           10 = 16 bit 1:8
                                            //                           11 = 16 bit 1:16
                                            //                           12 = 16 bit 1:32
                                            //                           13 = 16 bit 1:64
                                            //                           14 = 16 bit 1:128
                                            //                           15 = 16 bit 1:256

                                            x=0;

                                            // Here the 8-bit 1:2 configuration can reach the time,
                                            // so all 16 configurations are evaluated, starting at
                                            // index 0; 2^(x+1) gives prescalers 2…256 for x = 0…7.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                // The preload must be computed first because
                                                // secondValue is derived back from the truncated
                                                // preload, which is what makes the actual time
                                                // differ from the request.
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                // The signed difference is discarded, so an actual
                                                // time above or below the request counts the same.
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                // Dividing by timeDouble makes the error relative,
                                                // so 1.008 ms against 1 ms gives 0.008.
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            // Jumps to the first 16-bit index regardless of where
                                            // the 8-bit loop stopped.
                                            x=8;

                                            while(x<16){
                                                // 2^(x−7) maps x = 8…15 to prescalers 2…256,
                                                // matching the labels in checkForLowestTimeError's
                                                // switch.
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(16);

                                        }else if(timeDouble <= maxTime8bit4prescaler){
                                            // 8-bit timer, 4 prescaler option available, check for lowest error

                                            x=1;

                                            // Starts at index 1 (8-bit 1:4), the smallest
                                            // configuration whose limit covers the time, and
                                            // checkForLowestTimeError(15) then scans indices 1–15.
                                            // Worked case: 4 MHz and 1 ms gives 1000 µs / 4 µs =
                                            // 250 ticks, so the preload is 6 and the result is
                                            // exact.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(15);
                                        }
                                        else if(timeDouble <= maxTime8bit8prescaler){
                                            // 8-bit timer, 8 prescaler option available, check for lowest error

                                            x=2;

                                            // Starts at index 2 (8-bit 1:8), because 1:2 and 1:4
                                            // overflow before the requested time; the later
                                            // argument 14 makes the scan begin at 16 − 14 = 2.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(14);
                                        }
                                        else if(timeDouble <= maxTime8bit16prescaler){
                                            // 8-bit timer, 16 prescaler option available, check for lowest error

                                            x=3;

                                            // Starts at index 3 (8-bit 1:16), paired with
                                            // checkForLowestTimeError(13) so that the scan skips
                                            // indices 0–2, which were not refreshed on this click.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(13);
                                        }
                                        else if(timeDouble <= maxTime8bit32prescaler){
                                            // 8-bit timer, 32 prescaler option available, check for lowest error

                                            x=4;

                                            // Starts at index 4 (8-bit 1:32); at 4 MHz this branch
                                            // covers times above 4096 µs up to 8192 µs.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(12);
                                        }
                                        else if(timeDouble <= maxTime8bit64prescaler){
                                            // 8-bit timer, 64 prescaler option available, check for lowest error

                                            x=5;

                                            // Starts at index 5 (8-bit 1:64), paired with argument
                                            // 11 so the scan covers indices 5–15.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(11);

                                        }
                                        else if(timeDouble <= maxTime8bit128prescaler){
                                            // 8-bit timer, 128 prescaler option available, check for lowest error

                                            x=6;

                                            // Starts at index 6 (8-bit 1:128); only two 8-bit
                                            // configurations remain, followed by all eight 16-bit
                                            // ones.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(10);
                                        }
                                        else if(timeDouble <= maxTime8bit256prescaler){
                                            // 8-bit timer, 256 prescaler option available, check for lowest error

                                            x=7;

                                            // Only index 7 (8-bit 1:256) remains among 8-bit
                                            // options; this branch handles times up to 256 × 256
                                            // instruction cycles, 65.536 ms at 4 MHz.
                                            while(x<8){
                                                doublePrescaler = Math.pow(2, x+1);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 8);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 8, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }
                                            x=8;

                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(9);
                                        }
                                        else if(timeDouble <= maxTime16bit2prescaler){
                                            // 16-bit timer, 2 prescaler option available, check for lowest error

                                            x=8;

                                            // No 8-bit configuration can reach the time, so only
                                            // the 16-bit entries 8–15 are filled, and argument 8
                                            // starts the scan at index 8.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(8);
                                        }
                                        else if(timeDouble <= maxTime16bit4prescaler){
                                            // 16-bit timer, 4 prescaler option available, check for lowest error

                                            x=9;

                                            // Starts at index 9 (16-bit 1:4); at 4 MHz this branch
                                            // covers times above 131.072 ms up to 262.144 ms.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(7);
                                        }
                                        else if(timeDouble <= maxTime16bit8prescaler){
                                            // 16-bit timer, 8 prescaler option available, check for lowest error

                                            x=10;

                                            // Starts at index 10 (16-bit 1:8), paired with
                                            // argument 6 so that the scan covers indices 10–15.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(6);
                                        }
                                        else if(timeDouble <= maxTime16bit16prescaler){
                                            // 16-bit timer, 16 prescaler option available, check for lowest error

                                            x=11;

                                            // Starts at index 11 (16-bit 1:16); five
                                            // configurations remain to compare.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(5);
                                        }

                                        else if(timeDouble <= maxTime16bit32prescaler){
                                            // 16-bit timer, 32 prescaler option available, check for lowest error

                                            x=12;

                                            // Starts at index 12 (16-bit 1:32), paired with
                                            // argument 4.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(4);
                                        }
                                        else if(timeDouble <= maxTime16bit64prescaler){
                                            // 16-bit timer, 64 prescaler option available, check for lowest error

                                            x=13;

                                            // Starts at index 13 (16-bit 1:64), paired with
                                            // argument 3.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(3);
                                        }
                                        else if(timeDouble <= maxTime16bit128prescaler){
                                            // 16-bit timer, 128 prescaler option available, check for lowest error

                                            x=14;

                                            // Starts at index 14 (16-bit 1:128); only it and 1:256
                                            // are compared.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(2);
                                        }
                                        else if(timeDouble <= maxTime){
                                            // 16-bit timer, 256 prescaler option available, check for lowest error

                                            x=15;

                                            // Only index 15 (16-bit 1:256) can reach the time, so
                                            // the scan with argument 1 has a single candidate and
                                            // the closest time is simply its result.
                                            while(x<16){
                                                doublePrescaler = Math.pow(2, x-7);
                                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16);
                                                secondValue[x] = calcSecondValue(doublePrescaler, 16, preloadValue[x]);
                                                timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
                                                errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);

                                                x++;
                                            }

                                            // now compare the error values and output the best (lowest) one
                                            checkForLowestTimeError(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                };
        // Wire up the OnClickListener
        findViewById(R.id.calculate).setOnClickListener(handler);
    }

    /**
     * Shows a long, centred toast; the handler uses it for every validation message.
     */
    public void displayToast(String wordsToDisplay) {

        Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
        display.setGravity(Gravity.CENTER, 0, 0);
        display.show();
    }

    /**
     * Fills minTime, maxTime and the fifteen per-configuration limits from foscDouble; the click
     * handler relies on these being current before its range checks and its branch chain.
     */
    public void calculateMinMaxTimes(){

        double temp;

        // One instruction cycle in seconds, four oscillator periods; at 4 MHz this is 1e-6 s.
        temp = 1 / (foscDouble/4);

        // The shortest period is one tick at the smallest prescaler, 2 cycles, which is 2 µs at 4
        // MHz.
        minTime = 2*temp;

        // Assume 16-bit timer with prescaler = 256
        maxTime = temp * 256 * 65536;

        // Assume 8-bit and loop through valid prescaler values
        // 2, 4, 8, 16, 32, 64, 128, 256
        maxTime8bit2prescaler = temp * 2 * 256;
        // Each limit is a full 256-count overflow at that prescaler; at 4 MHz the 1:4 limit is
        // 1024 µs.
        maxTime8bit4prescaler = temp * 4 * 256;
        maxTime8bit8prescaler = temp * 8 * 256;
        maxTime8bit16prescaler = temp * 16 * 256;
        maxTime8bit32prescaler = temp * 32 * 256;
        maxTime8bit64prescaler = temp * 64 * 256;
        maxTime8bit128prescaler = temp * 128 * 256;
        maxTime8bit256prescaler = temp * 256 * 256;

        // Now do the same for 16-bit time
        // 2, 4, 8, 16, 32, 64, 128
        maxTime16bit2prescaler = temp * 2 * 65536;
        // 16-bit limits use the 65536-count overflow; at 4 MHz the 1:4 limit is 262144 µs. No
        // 1:256 field exists because maxTime already holds that value.
        maxTime16bit4prescaler = temp * 4 * 65536;
        maxTime16bit8prescaler = temp * 8 * 65536;
        maxTime16bit16prescaler = temp * 16 * 65536;
        maxTime16bit32prescaler = temp * 32 * 65536;
        maxTime16bit64prescaler = temp * 64 * 65536;
        maxTime16bit128prescaler = temp * 128 * 65536;
    }

    /**
     * Returns the start count that makes the timer overflow after approximately timeDouble
     * seconds, using the shared timeDouble and foscDouble fields; resolution is 8 or 16.
     */
    public int calcPreloadValue(double prescale, double resolution){

        double temp1, temp2, temp3, temp5;

        // The number of counts to overflow, 256 for 8-bit or 65536 for 16-bit.
        temp2 = Math.pow(2,resolution);

        // Works in microseconds so the tick length below uses the same unit.
        temp1 = timeDouble * 1000000;

        // The tick length in microseconds, prescaler × four oscillator periods; at 4 MHz with 1:16
        // it is 16 µs.
        temp3 = 4000000/foscDouble*prescale;

        // The required tick count minus the full range, negative whenever the time fits in this
        // configuration; at 1 ms, 4 MHz and 1:16 it is 62.5 − 256 = −193.5.
        temp5 = (temp1/temp3)-temp2;

        // The cast applies before the multiplication, so −193.5 truncates toward zero to −193 and
        // the preload becomes 193. That leaves 63 ticks, rounding the tick count up, so a
        // fractional request gives an actual time at or slightly above the target.
        return (int)temp5 * -1;
    }

    /**
     * Converts a preload back to the period in seconds that it actually produces, using the same
     * tick length as calcPreloadValue so the two stay consistent.
     */
    public double calcSecondValue(double prescale, double resolution, int preloadValue){

        double temp1, temp2, temp3, temp4, temp5;

        temp2 = Math.pow(2,resolution);

        // The ticks from the preload to overflow; a preload of 193 in 8-bit mode gives 63.
        temp1 = temp2 - preloadValue;

        temp3 = 4000000/foscDouble*prescale;

        // Converts to microseconds: 63 ticks × 16 µs = 1008 µs.
        temp4 = temp1*temp3;

        // Returns seconds, 0.001008 in the running example, which is an error of 0.8 % against 1
        // ms.
        temp5 = temp4/1000000;

        return temp5;
    }

    /**
     * i counts configurations from the top of the arrays, so 16 − i is the first index the caller
     * refreshed; only indices 16 − i through 15 are read.
     */
    public void checkForLowestTimeError(int i){

        // This subroutine compares all timeCompareValues and finds the lowest one.  This lowest one is the one with the lowest error and is the selection that is output to the user.


        int indexLowestCompareTime = 16-i; // will hold where in the array the lowest compare value is located
        // Seeds the minimum with the first candidate so that the loop needs no sentinel value.
        double lowestCompareTime = timeCompareValue[16-i]; // starting index value

        // Checks array of error time values to find one with the lowest error
        for (int checkLoop = 16-i; checkLoop < 16; checkLoop++){
            // The strict comparison keeps the earlier index on a tie, so an 8-bit or
            // smaller-prescaler setting wins. At 4 MHz and 1 ms, 8-bit 1:4, 8-bit 1:8 and 16-bit
            // 1:2 are all exact, so index 1 (8-bit 1:4) is chosen.
            if (timeCompareValue[checkLoop] < lowestCompareTime){
                lowestCompareTime = timeCompareValue[checkLoop];
                indexLowestCompareTime = checkLoop;
            }
        }

        // The labels must follow the same index layout as the handler's loops, 2^(x+1) for 0–7 and
        // 2^(x−7) for 8–15.
        switch(indexLowestCompareTime){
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
            case 8:
                prescaleDisplay.setText("1:2");
                resolutionDisplay.setText("16 bit");
                break;
            case 9:
                prescaleDisplay.setText("1:4");
                resolutionDisplay.setText("16 bit");
                break;
            case 10:
                prescaleDisplay.setText("1:8");
                resolutionDisplay.setText("16 bit");
                break;
            case 11:
                prescaleDisplay.setText("1:16");
                resolutionDisplay.setText("16 bit");
                break;
            case 12:
                prescaleDisplay.setText("1:32");
                resolutionDisplay.setText("16 bit");
                break;
            case 13:
                prescaleDisplay.setText("1:64");
                resolutionDisplay.setText("16 bit");
                break;
            case 14:
                prescaleDisplay.setText("1:128");
                resolutionDisplay.setText("16 bit");
                break;
            case 15:
                prescaleDisplay.setText("1:256");
                resolutionDisplay.setText("16 bit");
                break;
        }

        // Now display preload value in hexadecimal format
        String preloadHexValue = Integer.toHexString(preloadValue[indexLowestCompareTime]);

        // Integer.toHexString gives lowercase digits, so they are upper-cased before the 0x
        // prefix; a preload of 6 shows as 0x6.
        preloadHexValue = preloadHexValue.toUpperCase();

        preloaderDisplay.setText("0x" + preloadHexValue);

        // Now display actual timing resultant from preload value (as close to user's desired timing as is possible)
        // but first adjust timing to micro or millisec if required by user's choice
        secondValue[indexLowestCompareTime] = secondValue[indexLowestCompareTime]*multiplier2;
        // The '#' pattern drops a leading zero, so 0.5 shows as .5000000 and 1 as 1.0000000.
        actualTimeString = new DecimalFormat("#.0000000").format(secondValue[indexLowestCompareTime]);
        actualTimeDisplay.setText(actualTimeString+" "+timeSelection);

        // Now display the error associate with the timing
        errorString = new DecimalFormat("#.000%").format(errorValue[indexLowestCompareTime]);
        errorDisplay.setText(errorString);
    }

    @Override
    protected void onDestroy() {
        // Does nothing beyond the platform cleanup; no listeners or resources are released here.
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        Log.d(APP_TAG, TAG + ": OnBackPress");

        // Closes the activity directly instead of relying on the default back handling.
        finish();
        // Called right after finish so that the exit uses fade animations instead of the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Maps the chosen time unit to the pair of factors used for input conversion and output
     * display; the selected text is also kept as the unit suffix for the actual-time result.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // The item text is compared literally, so any entry other than sec, msec or usec
            // leaves both multipliers unchanged.
            timeSelection = parent.getItemAtPosition(pos).toString();

            // Programatically adjust drop-down list preference
            if(timeSelection.equals("sec")){
                // Seconds need no conversion in either direction.
                multiplier = 1;
                multiplier2 = 1;
            }
            else if(timeSelection.equals("msec")){
                // 1 msec entered becomes 0.001 s, and multiplier2 reverses this when the actual
                // time is shown.
                multiplier = .001;
                multiplier2 = 1000;
            }
            else if(timeSelection.equals("usec")){
                // 1 usec entered becomes 0.000001 s, and a result of 0.000002 s is displayed as 2
                // usec.
                multiplier = .000001;
                multiplier2 = 1000000;
            }
        }

        /**
         * Leaves the previous multipliers in place when the selection is cleared.
         */
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Sets freqMultiplier from the chosen frequency unit; the click handler multiplies the entered
     * frequency by it to get hertz.
     */
    public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // As with the time spinner, text other than MHz, kHz or Hz leaves freqMultiplier
            // unchanged.
            frequencySelection = parent.getItemAtPosition(pos).toString();

            // Programatically adjust drop-down list preference
            if(frequencySelection.equals("MHz")){
                // An entry of 4 with MHz selected becomes 4,000,000 Hz.
                freqMultiplier = 1000000;
            }
            else if(frequencySelection.equals("kHz")){
                // An entry of 32 with kHz selected becomes 32,000 Hz.
                freqMultiplier = 1000;
            }
            else if(frequencySelection.equals("Hz")){
                // Hertz values are used as entered.
                freqMultiplier = 1;
            }
        }

        /**
         * Keeps the last frequency unit if nothing is selected.
         */
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
}
