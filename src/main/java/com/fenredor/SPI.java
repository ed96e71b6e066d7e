/*
 * Converts an oscillator frequency into the four SPI clock rates fosc/4, fosc/8, fosc/16 and
 * fosc/64, shown in Mbps. The unit spinner listener stores a Hz multiplier. The calculate click
 * handler applies it after checking that the text is present and numeric, then writes all four
 * results to their text views.
 */
package com.fenredor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class SPI extends Activity {

	private static final String TAG = SPI.class.getSimpleName();
	private final String APP_TAG = "IOT";
	
	TextView fosc4Display;
	TextView fosc8Display;
	TextView fosc16Display;
	TextView fosc64Display;
	

	EditText oscValue;
	
	
	Spinner  freqList;
	
	
	
	String displayCheck;
	String frequencySelection;
	String fosc4String;
	String fosc8String;
	String fosc16String;
	String fosc64String;
	
	/**
	 * Factor that turns the entered frequency into Hz; it stays at the field default of zero until
	 * a spinner item sets it.
	 */
	double freqMultiplier;
    double oscDouble;
    /**
     * Bit rates in Mbps for each clock divisor.
     */
    double bitrate4;
    double bitrate8;
    double bitrate16;
    double bitrate64;

    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.spi);
	    
	    Log.d( APP_TAG, TAG + ": Oncreate");
	    
	    oscValue = findViewById(R.id.foscValue);
	    fosc4Display = findViewById(R.id.fosc4Value);
	    fosc8Display = findViewById(R.id.fosc8Value);
	    fosc16Display = findViewById(R.id.fosc16Value);
	    fosc64Display = findViewById(R.id.fosc64Value);
	    
	    freqList = findViewById(R.id.freqList);
	    
	    // A single space counts as empty once the click handler trims it.
	    oscValue.setText(" ");
	    
	  

	    ArrayAdapter<CharSequence> adapter2
    		= ArrayAdapter.createFromResource(this, R.array.frequencyListArray,
    						android.R.layout.simple_spinner_item);
	    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    freqList.setAdapter(adapter2);
	    freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());
	    
        
	    
	    
	    OnClickListener handler = new OnClickListener() {
	    	public void onClick(View v) {
		        switch (v.getId()) {
		        	case R.id.calculate:
		        		// Whitespace-only text counts as empty, so the parse below never sees a
		        		// blank string.
		        		if ( ((displayCheck = oscValue.getText().toString()).trim().isEmpty()) ){
		        			displayToast("Please enter an oscillator frequency!");
		        			break;
		        		}
		        		
		        		// Text that is not a number makes Double.valueOf throw
		        		// NumberFormatException, which asks for a valid number. The value is in Hz
		        		// after the spinner multiplier.
		        		try {
		        			oscDouble = (Double.valueOf(oscValue.getText().toString()) * freqMultiplier);
		        		} catch (NumberFormatException e) {
		        			displayToast("Please enter a valid oscillator frequency!");
		        			break;
		        		}
		        		
		        		// Dividing by the divisor times one million gives Mbps directly; for
		        		// example, 16 MHz gives 4, 2, 1 and 0.25.
		        		bitrate4 = oscDouble / 4000000;
		        		bitrate8 = oscDouble / 8000000;
		        		bitrate16 = oscDouble / 16000000;
		        		bitrate64 = oscDouble / 64000000;
		        		
		        		// Text after the digit pattern is a literal suffix, and the '#' integer
		        		// part drops a leading zero, so 0.25 shows as .250 Mbps.
		        		DecimalFormat df = new DecimalFormat("#.000 Mbps");
		        		fosc4String = df.format(bitrate4);
		        		fosc4Display.setText(fosc4String);
		        		
		        		df = new DecimalFormat("#.000 Mbps");
		        		fosc8String = df.format(bitrate8);
		        		fosc8Display.setText(fosc8String);
		        		
		        		df = new DecimalFormat("#.000 Mbps");
		        		fosc16String = df.format(bitrate16);
		        		fosc16Display.setText(fosc16String);
		        		
		        		
		        		df = new DecimalFormat("#.000 Mbps");
		        		fosc64String = df.format(bitrate64);
		        		fosc64Display.setText(fosc64String);

		        		break;
		        		
		            default:
		            	break;
		        } 
		    }
		};
		
		findViewById(R.id.calculate).setOnClickListener(handler);
	}
	
	/**
	 * Maps MHz, kHz or Hz to its factor; any other text keeps the previous factor.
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
	
	@Override
    public void onBackPressed()
    {
		Log.d( APP_TAG, TAG + ": OnBackPress");
		
		// finish comes first, then the fade animations replace the default exit transition.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
	
}
