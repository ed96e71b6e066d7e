/*
 * Computes serial-port baud-rate generator settings from an oscillator frequency and a desired
 * baud rate. It shows the divisor, the BRG16, SYNC and BRGH bits, the baud that divisor really
 * gives, and the percent error. The Calculate handler parses both inputs into foscDouble and
 * baudDouble, scaling the oscillator value by freqMultiplier from the unit spinner. It then
 * dispatches on syncSelection and bitSelection, which the radio button callbacks keep up to date.
 * Every calculation path ends in displayResults, and the asynchronous paths first store their
 * speed choice in the shared brgh field, which displayResults then reads.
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

public class EUSART extends Activity {

    private final String APP_TAG = "IOT";
    /**
     * TAG and APP_TAG together form the lifecycle log lines, for example "EUSART: Oncreate" logged
     * under the tag "IOT".
     */
    private static final String TAG = EUSART.class.getSimpleName();

    EditText baudValue, foscValue;
    TextView brg16Display, syncDisplay, brghDisplay, spbrgTEXT, spbrgDisplay, actualTimeDisplay, errorDisplay;
    RadioButton syncButton, bitButton;
    RadioGroup radioGroupId1, radioGroupId2;
    /**
     * displayCheck holds each raw input while it is tested for being blank, before it is parsed.
     */
    String baudString, actualTimeString, errorString, displayCheck, foscString;
    String spbrgString, spbrghString;
    /**
     * syncSelection is 1 for asynchronous and 2 for synchronous; bitSelection is 1 for an 8-bit
     * and 2 for a 16-bit divisor. Any other value matches no case in the dispatch switches, so
     * nothing would be computed.
     */
    int syncSelection, bitSelection;
    /**
     * Set by calc8bitAsync and calc16bitAsync to 0 for the low speed divider or 1 for high speed,
     * and shown by displayResults only in asynchronous mode; calcSyncNumbers leaves it as it was.
     */
    int brgh;                           //Boolean low speed/high speed

    String frequencySelection;
    /**
     * Turns the typed oscillator number into hertz: 1e6, 1e3 or 1 according to the spinner unit.
     */
    double freqMultiplier;
    /**
     * Parsed inputs in hertz and bits per second, set on each Calculate click before any calc
     * method runs; all calc methods and displayResults read them.
     */
    double baudDouble, foscDouble;
    Spinner freqList;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eusart);

        Log.d(APP_TAG, TAG + ": Oncreate");



        brg16Display = findViewById(R.id.brg16Value);
        syncDisplay = findViewById(R.id.syncValue);
        brghDisplay = findViewById(R.id.brghValue);
        actualTimeDisplay = findViewById(R.id.actualValue);
        errorDisplay = findViewById(R.id.errorValue);
        baudValue = findViewById(R.id.baudValue);
        foscValue = findViewById(R.id.foscValue);
        freqList = findViewById(R.id.freqList);
        spbrgTEXT = findViewById(R.id.spbrgTXT);
        spbrgDisplay = findViewById(R.id.spbrgValue);

        // Every output and both inputs start as a single space; the Calculate check trims input,
        // so this space counts as empty.
        brg16Display.setText(" ");
        syncDisplay.setText(" ");
        brghDisplay.setText(" ");
        actualTimeDisplay.setText(" ");
        errorDisplay.setText(" ");
        baudValue.setText(" ");
        foscValue.setText(" ");
        spbrgTEXT.setText(" ");
        spbrgDisplay.setText(" ");

        //ADAPTING SPINNER FOR FREQENCY SELECTION
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        freqList.setAdapter(adapter2);
        // The listener rewrites freqMultiplier whenever the unit selection changes; results
        // already on screen are not recomputed.
        freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());
        //END OF ADAPTING SPINNER FOR FREQUENCY SELECTION


        radioGroupId1 = findViewById(R.id.synclist);
        radioGroupId2 = findViewById(R.id.bitlist);




        // Start in asynchronous 8-bit mode; onRadioButtonClicked and onRadioButtonClicked2 change
        // these only when a button is clicked.
        syncSelection = 1;
        bitSelection = 1;
        freqMultiplier = 1000000;             //Default Frequency Selection is MHz, 10^6

        //Calculate Button
        View.OnClickListener handler = new View.OnClickListener() {

                        public void onClick(View v) {
                                // Only the Calculate view is handled; any other id falls through
                                // the switch and does nothing.
                                switch(v.getId()){
                                        case R.id.calculate:
                                                displayCheck = foscValue.getText().toString();
                                                        // Blank or whitespace-only input stops here with a
                                                        // specific prompt, before any parsing is tried.
                                                        if (displayCheck.trim().isEmpty())
                                                        {
                                                                displayToast("Please enter an oscillator frequency!");
                                                        }
                                                        else
                                                        {
                                                                displayCheck = baudValue.getText().toString();
                                                                        if (displayCheck.trim().isEmpty())
                                                                        {
                                                                                displayToast("Please enter a desired baud rate!");
                                                                        }
                                                                        else    //Input confirmed. Proceed with calculations.
                                                                        {
                                                                                try
                                                                                {
                                                                                        // A typed "20" with MHz selected becomes 20 000 000
                                                                                        // Hz. Double.valueOf ignores surrounding whitespace,
                                                                                        // so the leading space left by onCreate does not
                                                                                        // make parsing fail.
                                                                                        foscDouble = Double.valueOf(foscValue.getText().toString()) * freqMultiplier;
                                                                                }
                                                                                catch (NumberFormatException e)
                                                                                {
                                                                                        displayToast("Please enter a valid oscillator frequency!");
                                                                                        // This break leaves the outer switch, ending the
                                                                                        // click without running any calculation or changing
                                                                                        // the shown results.
                                                                                        break;
                                                                                }
                                                                                try
                                                                                {
                                                                                        baudDouble = Double.valueOf(baudValue.getText().toString());
                                                                                }
                                                                                catch (NumberFormatException e)
                                                                                {
                                                                                        displayToast("Please enter a valid baud rate!");
                                                                                        break;
                                                                                }
                                                                                // Asynchronous mode picks its formula from
                                                                                // bitSelection inside calcAsyncNumbers, while
                                                                                // synchronous mode uses one formula and consults
                                                                                // bitSelection only to clamp.
                                                                                switch (syncSelection)
                                                                                {
                                                                                        case 1: //Asynchronous Mode
                                                                                                calcAsyncNumbers(bitSelection);
                                                                                                break;
                                                                                        case 2: //Synchronous Mode
                                                                                                calcSyncNumbers();
                                                                                                break;
                                                                                }
                                                                        }
                                                        }
                                        break;
                                }
                        }
        };
        findViewById(R.id.calculate).setOnClickListener(handler);
    }

     //radio button starts here

    public void onRadioButtonClicked(View view) {
        // Check which radio button was clicked
        switch(view.getId()) {
            // The SYNC choice takes effect at the next Calculate click; nothing is recomputed
            // here.
            case R.id.async:
                syncSelection = 1;
                break;
            case R.id.sync:
                syncSelection = 2;
                break;
        }
    }

    /**
     * bitSelection 1 selects the 8-bit formulas and the SPBRG label, 2 the 16-bit formulas and the
     * SPBRGH:SPBRG label; results update only on the next Calculate.
     */
    public void onRadioButtonClicked2(View view) {
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id._8bit:
                bitSelection = 1;
                break;
            case R.id._16bit:
                bitSelection = 2;
                break;
        }
    }

    /**
     * Shows a long, centred toast; every input validation message goes through here.
     */
    public void displayToast(String wordsToDisplay)
                {
                        Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
                        display.setGravity(Gravity.CENTER, 0, 0);
                        display.show();
                }

//FROM BELOW IS THE OTHER FUNCTIONS
            public void calcAsyncNumbers(int bits)
                    {
                        // A bits value other than 1 or 2 matches no case, leaving the outputs
                        // unchanged.
                        switch (bits)
                        {
                                case 1:         //8 bit calulations
                                calc8bitAsync();
                                break;

                                case 2:         //16 bit calculations
                                calc16bitAsync();
                                break;
                        }
                    }
            /**
             * Synchronous mode divides by 4 whatever the width: SPBRG = Fosc/baud/4 - 1,
             * truncated. For Fosc 20 MHz and 9600 baud, 2083.33/4 - 1 = 519.8 gives 519 and an
             * actual rate of 20e6/(4*520) = 9615.
             */
            public void calcSyncNumbers()
                    {
                        int calculatedSPBRG;
                        int calculatedBaud;

                                calculatedSPBRG = (int) ((foscDouble / baudDouble / 4.0) - 1.0);
                                // SPBRG is limited to the register width, as in async mode.
                                if (bitSelection == 1 && calculatedSPBRG > 255)
                                        calculatedSPBRG = 255;
                                else if (calculatedSPBRG > 65535)
                                        calculatedSPBRG = 65535;
                                // The actual rate comes from the clamped value; in 8-bit mode the
                                // 519 above becomes 255 and the rate 20e6/(4*256) = 19531.
                                calculatedBaud = (int) (foscDouble / (4 * (calculatedSPBRG + 1)));
                                displayResults(calculatedSPBRG, calculatedBaud);
                    }

            /**
             * Tries both BRGH settings for an 8-bit divisor: low speed divides by 64, high speed
             * by 16. Each SPBRG is truncated and the rate it really gives is recomputed from it.
             * The branches below then keep a candidate within 0..255, preferring the one with the
             * smaller error.
             */
            public void calc8bitAsync()
                    {
                        int calculatedSPBRG[] = {0,0};         //First element is SPBRG low speed; second element is SPBRG high speed
                        int calculatedBaud[] = {0,0};          //First element is for low speed BAUD; second element is for high speed BAUD
                        double error[] ={0.0, 0.0};                     //First element is calculating error in low speed; second element is high speed error
                        int bestSPBRG, bestBaud;

                                // Example, Fosc 20 MHz and 9600 baud: 2083.33/64 - 1 = 31.55
                                // truncates to 31, giving 20e6/(64*32) = 9765.
                                calculatedSPBRG [0] = (int) ((foscDouble / baudDouble / 64.0) - 1.0);
                                calculatedBaud [0] = (int) (foscDouble / (64 * (calculatedSPBRG[0] + 1)));

                                // Same input at high speed: 2083.33/16 - 1 = 129.2 gives 129 and
                                // 20e6/(16*130) = 9615. Both fit in 0..255, so the error test
                                // below decides.
                                calculatedSPBRG [1] = (int) ((foscDouble / baudDouble / 16.0) - 1.0);
                                calculatedBaud [1] = (int) (foscDouble / (16 * (calculatedSPBRG[1] + 1)));

                                // (int) truncates toward zero, so a quotient such as -0.5 becomes
                                // 0; this test is true only when Fosc/baud/64 - 1 is -1 or less.
                                if (calculatedSPBRG[0] < 0)        //SPBRG below zero, so no low speed SPBRG available
                                {
                                                if (calculatedSPBRG[1] < 0)     //SPBRG below zero in high speed also
                                                {
                                                        // With no usable divisor both values are 0, so
                                                        // displayResults shows a rate of 0 and an error of
                                                        // -100.000%.
                                                        bestSPBRG = 0;
                                                        bestBaud = 0;
                                                        brgh = 1;
                                                }
                                                else
                                                {
                                                        if (calculatedSPBRG[1] > 255)      //SPBRG above 255, so limit to maximum SPBRG
                                                        {
                                                                bestSPBRG = 255;
                                                                // Fosc/(16*256), the slowest rate high speed offers
                                                                // with SPBRG at 255.
                                                                bestBaud  = (int) (foscDouble / 4096.0);
                                                                brgh = 1;
                                                        }

                                                        else    //high speed SPBRG can be used
                                                        {
                                                                bestSPBRG = calculatedSPBRG[1];
                                                                bestBaud  = calculatedBaud[1];
                                                                brgh = 1;
                                                        }
                                                }
                                }
                                else        //Valid value for low speed SPBRG
                                {
                                                if (calculatedSPBRG[0] > 255)      //SPBRG above 255, so limit to maximum SPBRG
                                                {
                                                        bestSPBRG = 255;
                                                        // Fosc/(64*256), the slowest rate this width offers,
                                                        // for example 20e6/16384 = 1220 at 20 MHz.
                                                        bestBaud  = (int) (foscDouble / 16384.0);
                                                        brgh = 0;
                                                }
                                                else if (calculatedSPBRG[1] > 255)
                                                {
                                                        bestSPBRG = calculatedSPBRG[0];
                                                        bestBaud = calculatedBaud[0];
                                                        brgh = 0;
                                                }
                                                else
                                                {
                                                        // For the example, |9765 - 9600|/9600 = 0.0172 at
                                                        // low speed against |9615 - 9600|/9600 = 0.0016 at
                                                        // high speed, so high speed wins with SPBRG 129 and
                                                        // BRGH 1.
                                                        error[0] = Math.abs((calculatedBaud[0] - baudDouble)/baudDouble);
                                                        error[1] = Math.abs((calculatedBaud[1] - baudDouble)/baudDouble);
                                                        if (error[0] <= error[1])       //Low speed has smaller or equal error
                                                        {
                                                                bestSPBRG = calculatedSPBRG[0];
                                                                bestBaud  = calculatedBaud[0];
                                                                brgh = 0;
                                                        }
                                                        else
                                                        {
                                                                bestSPBRG = calculatedSPBRG[1];
                                                                bestBaud  = calculatedBaud[1];
                                                                brgh = 1;
                                                        }
                                                }
                                }
                        // Each branch above has set brgh, so displayResults reports the bit that
                        // matches the chosen divisor.
                        displayResults(bestSPBRG, bestBaud);
                    }

            /**
             * 16-bit async. Same selection as the 8-bit version, but with divider 16 for low
             * speed, 4 for high speed, and a 0..65535 range.
             */
            public void calc16bitAsync()
                    {
                        // Doubles keep the fractional rates for the error comparison; values are
                        // cut to int only when chosen for display.
                        double calculatedSPBRG[] = {0.0, 0.0};         //First element is SPBRG low speed; second element is SPBRG high speed
                        double calculatedBaud[] = {0.0, 0.0};          //First element is for low speed BAUD; second element is for high speed BAUD
                        double error[] ={0.0, 0.0};                     //First element is calculating error in low speed; second element is high speed error
                        int bestSPBRG, bestBaud;

                                // SPBRG is cut to a whole number before the baud is computed, so
                                // calculatedBaud is the rate that SPBRG really gives.
                                calculatedSPBRG [0] = (int) ((foscDouble / baudDouble / 16.0) - 1.0);
                                // Example, Fosc 20 MHz and 9600 baud: 2083.33/16 - 1 gives 129 and
                                // a rate of 20e6/2080 = 9615.38.
                                calculatedBaud [0] = foscDouble / (16.0 * (calculatedSPBRG[0] + 1.0));

                                calculatedSPBRG [1] = (int) ((foscDouble / baudDouble / 4.0) - 1.0);
                                // High speed: 2083.33/4 - 1 = 519.8 gives 519 and 20e6/(4*520) =
                                // 9615.38 again, so the two errors below are equal.
                                calculatedBaud [1] = foscDouble / (4.0 * (calculatedSPBRG[1] + 1.0));

                                if (calculatedSPBRG[0] < 0.0)        //SPBRG below zero, so no low speed SPBRG available
                                {
                                                if (calculatedSPBRG[1] < 0.0)     //SPBRG below zero in high speed also
                                                {
                                                        bestSPBRG = 0;
                                                        bestBaud = 0;
                                                        brgh = 1;
                                                }
                                                else
                                                {
                                                        if (calculatedSPBRG[1] > 65535.0)      //SPBRG above 65535, so limit to maximum SPBRG
                                                        {
                                                                bestSPBRG = 65535;
                                                                // Fosc/(4*65536), the slowest rate high speed offers
                                                                // at SPBRG 65535.
                                                                bestBaud  = (int) (foscDouble / 262144.0);
                                                                brgh = 1;
                                                        }

                                                        else    //high speed SPBRG can be used
                                                        {
                                                                bestSPBRG = (int) calculatedSPBRG[1];
                                                                bestBaud  = (int) calculatedBaud [1];
                                                                brgh = 1;
                                                        }
                                                }
                                }
                                else        //Valid value for low speed SPBRG
                                {
                                                if (calculatedSPBRG[0] > 65535.0)      //SPBRG above 65535, so limit to maximum SPBRG
                                                {
                                                        bestSPBRG = 65535;
                                                        // Clamped at low speed: Fosc/(16*65536) = Fosc/1048576,
                                                        // the slowest rate this mode offers.
                                                        bestBaud  = (int) (foscDouble / 1048576.0);
                                                        brgh = 0;
                                                }
                                                else if (calculatedSPBRG[1] > 65535.0)
                                                {
                                                        // Only the low speed divider fits 16 bits.
                                                        bestSPBRG = (int) calculatedSPBRG[0];
                                                        bestBaud  = (int) calculatedBaud [0];
                                                        brgh = 0;
                                                }
                                                else
                                                {
                                                        // Ties go to low speed.
                                                        error[0] = Math.abs((calculatedBaud[0] - baudDouble)/baudDouble);
                                                        error[1] = Math.abs((calculatedBaud[1] - baudDouble)/baudDouble);
                                                        // In the example both rates are exactly 9615.38, so
                                                        // error[0] equals error[1] and the result is SPBRG
                                                        // 129 with BRGH 0.
                                                        if (error[0] <= error[1])       //Low speed has smaller or equal error
                                                        {
                                                                bestSPBRG = (int) calculatedSPBRG[0];
                                                                bestBaud  = (int) calculatedBaud [0];
                                                                brgh = 0;
                                                        }
                                                        else
                                                        {
                                                                bestSPBRG = (int) calculatedSPBRG[1];
                                                                bestBaud  = (int) calculatedBaud [1];
                                                                brgh = 1;
                                                        }
                                                }
                                }
                        displayResults(bestSPBRG, bestBaud);
                    }

            /**
             * Fills the result views from its arguments plus the shared bitSelection,
             * syncSelection, brgh and baudDouble. The error is signed, so a rate below the target
             * shows as negative.
             */
            public void displayResults(int calculatedSPBRG, int calculatedBaud)
                    {
                        // For 9615 against 9600: (9615 - 9600)/9600 = 0.0015625.
                        double percentError = (calculatedBaud - baudDouble)/baudDouble;

                            // BRG16 and the divisor label follow bitSelection; with any other
                            // value these views keep their previous text.
                            if (bitSelection == 1)
                            {
                                    spbrgTEXT.setText("SPBRG");
                                    spbrgString = Integer.toString(calculatedSPBRG);
                                    spbrgDisplay.setText(spbrgString);
                                    brg16Display.setText("0");
                            }
                            else if(bitSelection == 2)
                            {
                                    spbrgTEXT.setText("SPBRGH:SPBRG");
                                    spbrgString = Integer.toString(calculatedSPBRG);
                                    spbrgDisplay.setText(spbrgString);
                                    brg16Display.setText("1");
                            }

                            // BRGH is reported only for asynchronous mode; synchronous shows "x",
                            // since calcSyncNumbers never sets brgh.
                            if (syncSelection == 1)
                            {
                                    syncDisplay.setText("0");
                                    if (brgh == 0)
                                            brghDisplay.setText("0");
                                    else
                                            brghDisplay.setText("1");
                            }
                            else
                            {
                                    syncDisplay.setText("1");
                                    brghDisplay.setText("x");

                            }

                        actualTimeString = Integer.toString(calculatedBaud);
                        actualTimeDisplay.setText(actualTimeString);
                        // The % suffix multiplies by 100 and the leading # prints no zero before
                        // the point, so 0.0015625 shows as ".156%" and -1 as "-100.000%".
                        DecimalFormat dfE = new DecimalFormat("#.000%");
                        errorString = dfE.format(percentError);
                    	errorDisplay.setText(errorString);

                    }


//CUSTOM INNERCLASS FOR THE SPINNER LISTENER!!
public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {

    		/**
    		 * Maps the chosen unit label to freqMultiplier; a label other than MHz, kHz or Hz
    		 * keeps the previous multiplier, and the new unit applies at the next Calculate click.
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


    @Override
	protected void onDestroy() {
		super.onDestroy();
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
