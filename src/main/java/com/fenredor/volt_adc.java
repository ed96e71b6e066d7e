/*
 * Converts an analog voltage into the digital code an ADC of a chosen bit width would produce. The
 * voltage and the positive and negative reference voltages are entered in millivolts. Two spinners
 * set shared fields: one sets the number of codes, the other sets right or left justification.
 * Each spinner reads state the other left behind, so the shift stays consistent whichever is
 * picked first. Pressing calculate checks the three fields and scales the voltage into the
 * reference span. It then shows the code in decimal, in hex, and split into two eight-bit register
 * strings.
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

public class volt_adc extends Activity {

    private static final String TAG = volt_adc.class.getSimpleName();
    private final String APP_TAG = "IOT";
    EditText vrefPlus, vrefMinus, voltage;
    TextView adcValueDisplay, adcADRESHDisplay, adcADRESLDisplay, adcHexDisplay;
    /**
     * resolution holds the number of codes (two to the bit width), not the bit count, and the
     * three voltages are kept in volts after conversion from millivolts.
     */
    double resolution, vPlus, vMinus, volt, voltage_span, adc_value;
    int adc_int, ADRESL_int, ADRESH_int, justificationValue;
    String resolutionSelection, displayCheck;
    String adcADRESHValue, adcADRESLValue, adcHexValue, justSelection;
    /**
     * justification is how many bits the code is moved left before it is split into the two
     * registers; justPicked is set to 1 once left justification has been chosen, so a later
     * resolution change can recompute the shift.
     */
    int justification;
    Spinner resolutionList, justList;
    String adcString;
    int justPicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volt_adc);
        Log.d(APP_TAG, TAG + ": Oncreate");
        resolutionList = findViewById(R.id.resolutionList);
        justList = findViewById(R.id.justList);
        vrefPlus = findViewById(R.id.vrefPlusValue);
        vrefMinus = findViewById(R.id.vrefMinusValue);
        voltage = findViewById(R.id.voltageValue);
        adcValueDisplay = findViewById(R.id.adcValue);
        adcHexDisplay = findViewById(R.id.adcHexValue);
        adcADRESHDisplay = findViewById(R.id.adcADRESHValue);
        adcADRESLDisplay = findViewById(R.id.adcADRESLValue);
        // A single space trims to empty, so the calculate handler reports an untouched field as
        // blank instead of trying to parse it.
        vrefPlus.setText(" ");
        vrefMinus.setText(" ");
        voltage.setText(" ");
        justPicked = 0;
        //Put items in spinner list
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.adcResolutionListArray, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        resolutionList.setAdapter(adapter);
        resolutionList.setOnItemSelectedListener(new MyOnItemSelectedListener());

        //Put items in spinner list
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.justListArray, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        justList.setAdapter(adapter2);
        justList.setOnItemSelectedListener(new MyOnItemSelectedListener2());

        // Only the calculate button uses this listener; each break leaves the switch early, so a
        // failed check shows a toast and leaves the previous results on screen.
        View.OnClickListener handler = new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.calculate:
                        //Check to see if any fields are left blank and do not calculate if they are
                        displayCheck = vrefPlus.getText().toString();
                        if (displayCheck.trim().isEmpty()) {
                            displayToast("Please enter a +Vref");
                            break;
                        }
                        displayCheck = vrefMinus.getText().toString();
                        if (displayCheck.trim().isEmpty()) {
                            displayToast("Please enter a -Vref");
                            break;
                        }
                        displayCheck = voltage.getText().toString();
                        if (displayCheck.trim().isEmpty()) {
                            displayToast("Please enter a Voltage");
                            break;
                        }
                        //Convert from mV to V
                        try {
                            // Dividing by 1000 turns millivolts into volts, e.g. 5000 becomes 5.0;
                            // all three inputs are scaled alike, so the ratio computed below does
                            // not change.
                            vPlus = Double.valueOf(vrefPlus.getText().toString()) / 1000;
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid +Vref");
                            break;
                        }
                        try {
                            vMinus = Double.valueOf(vrefMinus.getText().toString()) / 1000;
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid -Vref");
                            break;
                        }
                        try {
                            volt = Double.valueOf(voltage.getText().toString()) / 1000;
                        } catch (NumberFormatException e) {
                            displayToast("Please enter a valid Voltage");
                            break;
                        }

                        // Both bounds are inclusive, so a voltage equal to either reference
                        // passes.
                        if (volt > vPlus) {
                            displayToast("Voltage Greater than +Vref");
                            break;
                        }
                        if (volt < vMinus) {
                            displayToast("Voltage Less than -Vref");
                            break;
                        }

                        voltage_span = vPlus - vMinus;
                        // The voltage's offset above -Vref, as a fraction of the span, times the
                        // number of codes; e.g. +Vref 5000, -Vref 0, voltage 2500 at 10 bit gives
                        // 2.5 * 1024 / 5.0 = 512, shown as 512 and 0x200.
                        adc_value = ((volt - vMinus) * resolution) / voltage_span;
                        // The cast truncates, so fractional codes round down. If both references
                        // are equal, a voltage equal to them passes the checks and gives 0 / 0,
                        // which is NaN, and the cast turns NaN into 0.
                        adc_int = (int) adc_value;
                        adcString = Integer.toString(adc_int);
                        adcValueDisplay.setText(adcString);
                        adcHexValue = Integer.toHexString(adc_int);
                        adcHexValue = adcHexValue.toUpperCase();
                        adcHexDisplay.setText("0x" + adcHexValue);
                        // For codes of at most 16 bits and shifts of at most 8 the high bits are
                        // zero, so rotating acts as a plain left shift; e.g. 512 left justified at
                        // 10 bit becomes 512 << 6 = 0x8000, giving ADRESH 10000000 and ADRESL
                        // 00000000, while right justified gives 00000010 and 00000000.
                        justificationValue = Integer.rotateLeft(adc_int, justification);
                        ADRESL_int = justificationValue & 0xff;
                        // Only the low 16 bits of the shifted value reach the two register
                        // strings.
                        ADRESH_int = (justificationValue >> 8) & 0xff;
                        // ORing in 0x100 forces a ninth bit, so toBinaryString always returns nine
                        // digits, and dropping the first leaves eight with leading zeros, e.g. 2
                        // gives 100000010, then 00000010.
                        String ADRESH = Integer.toBinaryString(ADRESH_int | 0x100).substring(1);
                        String ADRESL = Integer.toBinaryString(ADRESL_int | 0x100).substring(1);
                        adcADRESHDisplay.setText(ADRESH);
                        adcADRESLDisplay.setText(ADRESL);
                }
            }
        };
        findViewById(R.id.calculate).setOnClickListener(handler);
    }

    /**
     * Shows a long toast centred on screen and moved 100 pixels down.
     */
    public void displayToast(String wordsToDisplay) {
        Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
        display.setGravity(Gravity.CENTER, 0, 100);
        display.show();
    }

    public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // The item text is compared exactly, so the justification array must hold the strings
            // "right" and "left"; any other item leaves both fields as they were.
            justSelection = parent.getItemAtPosition(pos).toString();
            if (justSelection.equals("right")) {
                justification = 0;
                justPicked = 0;
            }
            else if (justSelection.equals("left")) {
                // The shift depends on the resolution already chosen. If resolution matches none
                // of these values, for instance while it is still 0, neither justification nor
                // justPicked is changed.
                if (resolution == 256.0) {
                    justification = 8;
                    justPicked = 1;
                }
                else if (resolution == 1024.0) {
                    // Here 16 - 10 = 6, above 16 - 8 = 8, and below 16 - 12 = 4. 16 bit needs no shift.
                    justification = 6;
                    justPicked = 1;
                }
                else if (resolution == 4096.0) {
                    justification = 4;
                    justPicked = 1;
                }
                else if (resolution == 65536.0) {
                    justification = 0;
                    justPicked = 1;
                }
            }
        }


        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }


    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // Resetting first keeps right justification at 0. When left was picked earlier, the
            // branch below sets the shift again for the new width, e.g. switching from 10 to 12
            // bit changes it from 6 to 4.
            justification = 0;
            resolutionSelection = parent.getItemAtPosition(pos).toString();
            // Labels must match the resolution array exactly; an unmatched item leaves resolution
            // unchanged while justification has already been reset to 0.
            if (resolutionSelection.equals("8 bit")) {
                resolution = 256.0;
                if (justPicked == 1) {
                    justification = 8;
                }
            }
            else if (resolutionSelection.equals("10 bit")) {
                resolution = 1024.0;
                if (justPicked == 1) {
                    justification = 6;
                }
            }
            else if (resolutionSelection.equals("12 bit")) {
                resolution = 4096.0;
                if (justPicked == 1) {
                    justification = 4;
                }
            }
            else if (resolutionSelection.equals("16 bit")) {
                resolution = 65536.0;
                if (justPicked == 1) {
                    justification = 0;
                }
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
    /*
        When the back button is pushed to exit, exit calculator.
         */
    public void onBackPressed() {
        Log.d(APP_TAG, TAG + ": OnBackPress");
        finish();
        // Called after finish so the fade animations apply to this activity's exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
