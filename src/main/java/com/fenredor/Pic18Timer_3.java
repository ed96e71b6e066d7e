/*
 * An Android screen that takes an oscillator frequency and a wanted interrupt time and searches
 * the 16-bit timer prescalers 1:1, 1:2, 1:4 and 1:8 for the preload that comes closest to that
 * time. It then shows the chosen prescaler, the preload in hex, the time actually reached and the
 * relative error. Two spinner listeners set the unit factors for frequency and time, and the radio
 * handler sets the clock divisor (1 or 4). These fields are shared state that the Calculate click
 * reads. The click converts the inputs, gets the range limits, fills parallel per-prescaler arrays
 * through calcPreloadValue and calcSecondValue, and lets checkForLowestTimeError pick one index
 * and write the result views.
 */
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

public class Pic18Timer_3 extends Activity {

    /**
     * The simple class name is put in front of each log message so entries from this screen can be
     * told apart under the shared tag.
     */
    private static final String TAG = Pic18Timer_3.class.getSimpleName();

    private final String APP_TAG = "IOT"; // can specify here or push in strings.xml file

    /**
     * All these are in seconds and are set by calculateMinMaxTimes from the current foscDouble and
     * t1clocksource; the click handler reads them only after that call.
     */
    double minTime, maxTime, maxTime16bit1prescaler, maxTime16bit2prescaler, maxTime16bit4prescaler;
    /**
     * foscDouble is in Hz once scaled and timeDouble in seconds once scaled. multiplier turns the
     * entered time unit into seconds, and multiplier2 is its reciprocal for display. t1clocksource
     * is the clock divisor, 1 or 4. The multipliers stay 0.0 until a spinner listener sets them.
     */
    double timeDouble, foscDouble, seconds, freqMultiplier, multiplier, multiplier2, t1clocksource, doublePrescaler;
    float secondsFloat, timeFloat;
    char x;
    int prescaler, preloader;

    /**
     * Parallel arrays indexed by the prescaler exponent x, so index 0..3 means prescaler 2^x. Only
     * indexes 0 to 3 are written or read, and entries below the branch's start index keep values
     * from earlier clicks.
     */
    int[] preloadValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    double[] timeCompareValue = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
    double[] secondValue = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
    double[] errorValue = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};

    String timeString, foscString, displayCheck, prescalerString, preloaderString, actualTimeString, errorString, timeSelection;
    String frequencySelection;

    TextView prescaleDisplay, preloaderDisplay, actualTimeDisplay, errorDisplay;

    EditText timeValue, foscValue;
    Spinner timeList, freqList;
    RadioGroup radioGroupId;
    PackageInfo packageInfo;
    RadioButton i2cFreqButton;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer3);

        Log.d(APP_TAG, TAG + ": Oncreate");

        prescaleDisplay = findViewById(R.id.prescaleValue);
        preloaderDisplay = findViewById(R.id.preloadValue);
        actualTimeDisplay = findViewById(R.id.actualValue);
        errorDisplay = findViewById(R.id.errorValue);
        timeValue = findViewById(R.id.timeValue);
        foscValue  = findViewById(R.id.foscValue);
        timeList = findViewById(R.id.timeList);
        freqList = findViewById(R.id.freqList);

        prescaleDisplay.setText(" ");
        preloaderDisplay.setText(" ");
        actualTimeDisplay.setText(" ");
        errorDisplay.setText(" ");
        timeValue.setText(" ");
        foscValue.setText(" ");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource
                (this, R.array.timeListArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeList.setAdapter(adapter);

        timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource
                (this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freqList.setAdapter(adapter2);

        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());

        radioGroupId = findViewById(R.id.i2cfreqlist);

        // Starts with the divisor of the t1fosc case, so timing uses Fosc directly until the other
        // radio option is chosen.
        t1clocksource = 1.0;

        View.OnClickListener handler = new View.OnClickListener() {
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.calculate:
                        // A field that is blank or holds only spaces stops the calculation here;
                        // the views keep whatever results they showed before.
                        displayCheck = foscValue.getText().toString(); // make sure data entered
                        if(displayCheck.trim().isEmpty()){
                            displayToast("Please enter an oscillator frequency!");
                            break;
                        }

                        displayCheck = timeValue.getText().toString(); // make sure data entered
                        if(displayCheck.trim().isEmpty()){
                            displayToast("Please enter a desired interrupt time!");
                            break;
                        }

                        try {
                            // Non-numeric text throws and is reported instead of crashing the
                            // click handler.
                            foscDouble = Double.valueOf(foscValue.getText().toString()); // read Fosc button
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid oscillator frequency!");
                            break;
                        }
                        // For example, 8 entered with MHz selected gives 8,000,000 Hz.
                        foscDouble *= freqMultiplier; // adjust Fosc to Hz

                        // This must come after the Hz scaling and before the range checks below,
                        // because those checks read minTime and maxTime.
                        calculateMinMaxTimes(); // get smallest and largest times posible for current Fosc

                        try {
                            timeDouble = Double.valueOf(timeValue.getText().toString()); // read time button
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid interrupt time!");
                            break;
                        }
                        timeDouble *= multiplier; // adjust timeDouble to seconds

                        // Times outside one timer tick to a full 1:8 count are rejected; every
                        // branch below assumes the time lies in that range.
                        if(timeDouble < minTime) {
                            displayToast("Timing too short for current oscillator frequency!");
                            break;
                        }
                        if (timeDouble > maxTime){
                            displayToast("Timing too long for current oscillator frequency!");
                            break;
                        }

                        // set for 16 bit timer
                        if((timeDouble <= maxTime16bit1prescaler)){ // time less than full range 1:1
                            // Each branch starts at the smallest prescaler whose full 65536-tick
                            // count can still reach the time and also tries every larger one.
                            // Example: 8 MHz with divisor 1 gives a 0.125 µs tick and a 1:1 limit
                            // of 8.192 ms. A wanted 10 ms falls into the 1:2 branch, so x runs 1
                            // to 3.
                            for(x = 0; x < 4; x++){ // adjusting loop for available prescalers
                                doublePrescaler = Math.pow(2.0, x); // determine prescaler value, x determines power
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16.0);
                                secondValue[x] = calcSecondValue(doublePrescaler, 16.0, preloadValue[x]);
                                // The absolute difference is what the selection compares; the
                                // relative error is kept only for display.
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble)/timeDouble));
                            }
                            // The argument is how many prescalers were filled.
                            // checkForLowestTimeError starts at index 4 minus it, here 0.
                            checkForLowestTimeError(4);
                        }
                        else if((timeDouble <= maxTime16bit2prescaler)){ // time less than full range 1:2 prescale
                            for(x = 1; x < 4; x++){ // adjusting loop for available prescalers
                                doublePrescaler = Math.pow(2.0, x); // determine prescaler value
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16.0);
                                secondValue[x] = calcSecondValue(doublePrescaler, 16.0, preloadValue[x]);
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble)/timeDouble));
                            }
                            checkForLowestTimeError(3);
                        }
                        else if((timeDouble <= maxTime16bit4prescaler)){ // time less than full range 1:4 prescale
                            for(x = 2; x < 4; x++){ // adjusting loop for available prescalers
                                doublePrescaler = Math.pow(2.0, x); // determine prescaler value
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16.0);
                                secondValue[x] = calcSecondValue(doublePrescaler, 16.0, preloadValue[x]);
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble)/timeDouble));
                            }
                            checkForLowestTimeError(2);
                        }
                        else if(timeDouble <= maxTime){ // then time must be less than full range but 1:8 prescale
                            for(x = 3; x < 4; x++){ // adjusting loop for available prescalers
                                doublePrescaler = Math.pow(2.0, x); // determine prescaler value
                                preloadValue[x] = calcPreloadValue(doublePrescaler, 16.0);
                                secondValue[x] = calcSecondValue(doublePrescaler, 16.0, preloadValue[x]);
                                timeCompareValue[x] = Math.abs(timeDouble - secondValue[x]);
                                errorValue[x] = (Math.abs((secondValue[x] - timeDouble)/timeDouble));
                            }
                            checkForLowestTimeError(1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        View checkBox = findViewById(R.id.calculate);

        checkBox.setOnClickListener(handler);

    }

    /**
     * Only changes the divisor; the shown results are not recomputed until Calculate is pressed
     * again.
     */
    public void onRadioButtonClicked(View view) { // RadioButton handler

        switch(view.getId()) {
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

    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener { // time spinner data

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            // The item text is compared exactly; text matching none of the three units leaves the
            // previous multipliers in place.
            timeSelection = parent.getItemAtPosition(pos).toString();

            // determine time selection
            if(timeSelection.equals("sec")){
                multiplier = 1.0;
                multiplier2 = 1.0;
            }
            else if (timeSelection.equals("msec")){
                // Example: 10 msec becomes 0.01 s, and a reached 0.01 s is shown as 10 again
                // through multiplier2.
                multiplier = 0.001;
                multiplier2 = 1000.0;
            }
            else if (timeSelection.equals("usec")){
                multiplier = 0.000001;
                multiplier2 = 1000000.0;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener { // frequency spinner data

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            // As with the time spinner, unmatched text keeps the earlier freqMultiplier.
            frequencySelection = parent.getItemAtPosition(pos).toString();

            // determine frequency selection
            if(frequencySelection.equals("MHz")){
                freqMultiplier = 1000000.0;
            }
            else if (frequencySelection.equals("kHz")){
                freqMultiplier = 1000.0;
            }
            else if (frequencySelection.equals("Hz")){
                freqMultiplier = 1.0;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public void displayToast(String wordsToDisplay){ // toast output
        // Long duration, centred on screen.
        Toast display = Toast.makeText(Pic18Timer_3.this, wordsToDisplay, Toast.LENGTH_LONG);
        display.setGravity(Gravity.CENTER, 0, 0);
        display.show();
    }

    public void calculateMinMaxTimes(){ // time calc start
        // pinst is the duration of one timer tick in seconds, divisor divided by Fosc. Example: 8
        // MHz with divisor 4 gives 0.5 µs, so minTime is 0.5 µs and maxTime is 0.5 µs × 8 × 65536
        // = 262.144 ms.
        double pinst = (1.0/(foscDouble/t1clocksource));
        minTime =  pinst * 1.0; // pinst = period of one timer clock; factor = number of clock cycles
        maxTime = pinst * 8.0 * 65536.0; // 1:8 prescaler max time
        maxTime16bit1prescaler = pinst * 1.0 * 65536.0;
        maxTime16bit2prescaler = pinst * 2.0 * 65536.0;
        maxTime16bit4prescaler = pinst * 4.0 * 65536.0;
    }

    /**
     * Works in microseconds. temp1 is the wanted time and temp3 the prescaled tick period, so
     * temp1/temp3 is the tick count. Subtracting 2^resolution, truncating toward zero and negating
     * gives the start count. Example: 10 ms, 8 MHz, divisor 1, prescaler 2: 0.25 µs ticks, 40000
     * ticks, 40000 − 65536 = −25536, result 25536. A fractional count such as 12500.4 yields
     * 53035, which leaves 12501 ticks, so fractions round the tick count up.
     */
    public int calcPreloadValue(double prescale, double resolution){
        double resolutionBits = Math.pow(2.0, resolution);
        double temp1 = (timeDouble * 1000000.0);
        double temp3 = ((t1clocksource * 1000000.0/(foscDouble))*prescale);
        double temp5 = (temp1 / (temp3)) - resolutionBits;
        return (((int) temp5) *(-1));
    }

    /**
     * The inverse of calcPreloadValue: ticks left before overflow (2^resolution minus preload)
     * times the prescaled period, in seconds. Continuing the example, (65536 − 25536) × 0.25 µs =
     * 0.01 s.
     */
    public double calcSecondValue(double prescale, double resolution, int preloadValue) {
        double resolutionBits = Math.pow(2.0, resolution);
        double temp1 = resolutionBits - preloadValue;
        double temp3 = ((t1clocksource * 1000000.0 / (foscDouble)) * prescale);
        return (temp1 * temp3) / 1000000.0;
    }

    public void checkForLowestTimeError(int i){

        // The scan starts at the first index the branch filled. It uses a strict comparison, so on
        // a tie the smaller prescaler is kept.
        int num = (4-i);
        double time = timeCompareValue[(4-i)];
        double lowest = time;

        for (int checkLoop = (4-i); checkLoop < 4; checkLoop++){
            time = timeCompareValue[checkLoop];
            if(time < lowest){
                lowest = time;
                num = checkLoop;
            }
        }

        // num is always 0 to 3 here, and the ratio shown is 1:2^num.
        switch(num){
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

        // Example: 25536 becomes "0x63C0".
        String preloadHexValue = Integer.toHexString(preloadValue[num]);
        preloadHexValue = preloadHexValue.toUpperCase();
        preloaderDisplay.setText("0x" + preloadHexValue);
        // Converts the reached time from seconds back into the chosen unit. This changes the array
        // entry in place, but the next click recomputes it before it is read again.
        secondValue[num] *= multiplier2;
        // The pattern always prints seven decimals, for example 10.0000000 followed by the unit
        // name.
        actualTimeString = new DecimalFormat("#.0000000").format(secondValue[num]);
        actualTimeDisplay.setText(actualTimeString + " " + timeSelection);
        // The percent suffix makes DecimalFormat multiply by 100, so a relative error of 0.0005
        // shows as .050%.
        errorString = new DecimalFormat("#.000%").format(errorValue[num]);
        errorDisplay.setText(errorString);
    }

    @Override
    protected void onDestroy() { // called after manually closing screen
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){ // called if back pressed
        // Calling finish and then overridePendingTransition makes the screen close with a fade
        // instead of the default animation.
        Log.d(APP_TAG, TAG + ": OnBackPress");
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // fade out screen
    }
}
