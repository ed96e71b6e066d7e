/*
 * Computes the I2C master baud register value from an oscillator frequency and a chosen bus clock,
 * and shows it in hexadecimal. The spinner listener sets freqMultiplier and the radio callback
 * sets i2cfreq. The Calculate handler parses the oscillator text, scales it to hertz and applies
 * (Fosc/clock - 4)/4.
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

public class I2C extends Activity {

    private final String APP_TAG = "IOT";
    private static final String TAG = I2C.class.getSimpleName();

    EditText oscValue;
    TextView sspaddDisplay;
    RadioButton i2cFreqButton;
    RadioGroup radioGroupId;
    String displayCheck, foscString, sspaddHexValue;

    double i2cfreq;              //I2C clock in Hz: 100kHz, 400kHz or 1MHz
    int sspadd;
    String frequencySelection;
    Spinner freqList;
    double foscDouble;
    /**
     * Set only by the spinner listener; as a field it starts at 0.0.
     */
    double freqMultiplier;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i2c);

        Log.d(APP_TAG, TAG + ": Oncreate");


        oscValue = findViewById(R.id.foscValue);
        // A single space, which the Calculate check treats as empty after trimming.
        oscValue.setText(" ");
        freqList = findViewById(R.id.freqList);

        //ADAPTING SPINNER FOR FREQENCY SELECTION
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        freqList.setAdapter(adapter2);

        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());
        //END OF ADAPTING SPINNER FOR FREQUENCY SELECTION

        radioGroupId = findViewById(R.id.i2cfreqlist);
        // Default bus clock until a radio button is clicked.
        i2cfreq = 100000;
        sspaddDisplay = findViewById(R.id.sspaddValue);

        View.OnClickListener handler = new View.OnClickListener() {

            public void onClick(View v) {
                displayCheck = oscValue.getText().toString();
                        if (displayCheck.trim().isEmpty())
                        {
                                displayToast("Please enter an oscillator frequency!");
                        }
                        else
                        {
                                try
                                {
                                        foscDouble = Double.valueOf(oscValue.getText().toString()) * freqMultiplier;
                                }
                                catch (NumberFormatException e)
                                {
                                        displayToast("Please enter a valid oscillator frequency!");
                                        // Returns without touching the shown result, so the
                                        // previous value stays on screen.
                                        return;
                                }
                                // SSPADD = Fosc/(4*clock) - 1, truncated: 20 MHz at 100 kHz gives
                                // (200 - 4)/4 = 49, and at 400 kHz (50 - 4)/4 = 11.5, cut to 11.
                                sspadd = (int) (((foscDouble/i2cfreq)-4)/4);
                                // toHexString adds no padding, so 49 shows as 0x31 and 11 as 0xB
                                // after upper-casing.
                                sspaddHexValue = Integer.toHexString(sspadd);
                                sspaddHexValue = sspaddHexValue.toUpperCase();
                                sspaddDisplay.setText("0x"+sspaddHexValue);
                        }
            }
        };
        findViewById(R.id.calculate).setOnClickListener(handler);
    }

    /**
     * Sets the bus clock for the next Calculate click; an unknown id leaves it unchanged, and the
     * shown value is not recomputed.
     */
    public void onRadioButtonClicked(View view) {
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.i2c100khz:
                i2cfreq = 100000;
                break;
            case R.id.i2c400khz:
                i2cfreq = 400000;
                break;
            case R.id.i2c1mhz:
                i2cfreq = 1000000;
                break;
        }
    }


    public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {

        /**
         * Same unit mapping as the EUSART screen; any other label keeps the old multiplier.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                frequencySelection = parent.getItemAtPosition(pos).toString();
                if (frequencySelection.equals("MHz"))
                    freqMultiplier = 1000000;
                else if(frequencySelection.equals("kHz"))
                    freqMultiplier = 1000;
                else if(frequencySelection.equals("Hz"))
                    freqMultiplier = 1;
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do Nothing
        }

    }
    //END OF CUSTOM INNER CLASS!!

    public void displayToast(String wordsToDisplay)
                    {
                    // Long, centred toast used for both oscillator input messages.
                    Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
                    display.setGravity(Gravity.CENTER, 0, 0);
                    display.show();
                    }


    @Override
	public void onBackPressed() {
    		// overridePendingTransition follows finish directly, so the fade replaces the default
    		// exit animation.
    		Log.d(APP_TAG, TAG + ": OnBackPress");
    		finish();
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
