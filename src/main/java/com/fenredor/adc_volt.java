/*
 * Converts an ADC reading into the voltage it stands for, given +Vref and -Vref entered in
 * millivolts and a resolution picked from a spinner. The spinner listener stores the step count in
 * the shared resolution field. The calculate click handler then reads the three text boxes, checks
 * them in turn and writes the result in millivolts to the display. Each failed check shows a toast
 * and leaves the display unchanged. A back press finishes the activity with a fade.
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

public class adc_volt extends Activity
{
	private static final String TAG = adc_volt.class.getSimpleName();       // Used for debugging with LogCat
	private final String APP_TAG = "IOT";                                 // Used to distinguish this app inside LogCat
	
	/**
	 * Step count (2 to the power of the bit count). Only the listener sets it, and only for the
	 * four labels it matches; any other label keeps the previous value.
	 */
	double resolution;
	String resolutionSelection;
	Spinner resolutionList;
	
	double vPlus;
	double vMinus;
	double voltage_span;
	
	double volt;
	String voltageString;
	
	EditText vrefMinus;
	EditText vrefPlus;    
	EditText adcvalue;
	double adc_value;
	
	TextView voltageValueDisplay;
	
	String displayCheck;
	 
	/**
	 * This function is called whenever an Activity is created
	 * 
	 * It indicates which layout file this Activity will be using and allocates the various input selections once this has been done
	 * If the calculate button is clicked, the voltage for the given ADC value is computed and displayed
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adc_volt);
	    Log.d(APP_TAG, TAG + ": Oncreate");       
	     
	    resolutionList = findViewById(R.id.resolutionList);
	    vrefPlus  = findViewById(R.id.vrefPlusValue); 
	    vrefMinus  = findViewById(R.id.vrefMinusValue); 
	    adcvalue = findViewById(R.id.adcValue);
	    
	    voltageValueDisplay = findViewById(R.id.voltageValue);
	    // Each field starts as a single space, which trim() treats as empty, so calculate reports
	    // a missing value until the user types one.
	    vrefPlus.setText(" ");
	    vrefMinus.setText(" ");
	    adcvalue.setText(" ");
	    
	    /*
	     * Basically bringing array values from within resources file to our resolutionList spinner
	     */
	    ArrayAdapter< CharSequence > adapter = ArrayAdapter.createFromResource(this, R.array.adcResolutionListArray,android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    resolutionList.setAdapter(adapter);                   
	    resolutionList.setOnItemSelectedListener(new MyOnItemSelectedListener());         	
	    
	    View.OnClickListener check = new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		switch (v.getId())
	    		{	    		
	    		case R.id.calculate:
	    			// All three fields are checked for emptiness before any parsing, so a missing
	    			// value is reported ahead of an unparsable one.
	    			displayCheck = vrefPlus.getText().toString();
	    			if(displayCheck.trim().isEmpty())
	    			{
	    				displayToast("Please enter a +Vref");
	    				break;
	    			}
	    				    			
	    			displayCheck = vrefMinus.getText().toString();
	    			if(displayCheck.trim().isEmpty())
	    			{
	    				displayToast("Please enter a -Vref");
	    				break;
	    			}
	    			
	    			displayCheck = adcvalue.getText().toString();
	    			if(displayCheck.trim().isEmpty())
	    			{
	    				displayToast("Please enter a ADC Value");
	    				break;
	    			}
	    			
	    			else
	    			{
	    				try
	    				{
	    					vPlus = Double.valueOf(vrefPlus.getText().toString()) /1000;
	    				}
	    				catch (NumberFormatException e)
	    				{
	    					displayToast("Please enter a valid +Vref");
	    					break;
	    				}
	    				try
	    				{
	    					vMinus = Double.valueOf(vrefMinus.getText().toString()) /1000;
	    				}
	    				catch (NumberFormatException e)
	    				{
	    					displayToast("Please enter a valid -Vref");
	    					break;
	    				}
	    				try
	    				{
	    					adc_value = Double.valueOf(adcvalue.getText().toString());
	    				}
	    				catch (NumberFormatException e)
	    				{
	    					displayToast("Please enter a valid ADC Value");
	    					break;
	    				}
	    				
	    				// Only values above the step count are rejected; a value equal to it
	    				// passes, and so does a negative one.
	    				if(adc_value > resolution)
	    				{
	    					displayToast("ADC Value Too High!");
	    					break;
	    				}
	    				else
	    				{
	    					voltage_span = vPlus - vMinus;
	    					// Maps the reading linearly onto the span above -Vref. For example,
	    					// +Vref 5000, -Vref 0, 10 bit (1024) and ADC 512 give 512 * 5 / 1024 +
	    					// 0 = 2.5 V, shown as 2500.0000 mV.
	    					volt = (((adc_value * voltage_span)/resolution) + vMinus) * 1000;
	    					voltageString = new DecimalFormat("#.0000 mV").format(volt);
	 
	    					voltageValueDisplay.setText(voltageString);
	    				}
	    			}	    				    			
	    			break;
	    		}
	    	}
	    };
	    findViewById(R.id.calculate).setOnClickListener(check);
	}
	
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
	    {	    	
	    	// Matches the exact label text from the adcResolutionListArray resource, so renaming
	    	// an entry there stops this mapping from seeing it.
	    	resolutionSelection = parent.getItemAtPosition(pos).toString();
	    	if (resolutionSelection.equals("8 bit"))
	    	{    
	    		resolution = 0x100;
	    	}	 		    		    		
	    	else if (resolutionSelection.equals("10 bit"))
	    	{    
	    		resolution = 0x400;
	    	}
	    		
	    	else if (resolutionSelection.equals("12 bit"))
	    	{    
	    		resolution = 0x1000;
	    	}
	    	else if (resolutionSelection.equals("16 bit"))
	    	{    
	    		resolution = 0x10000;
	    	}	    	
	    }	     
	    public void onNothingSelected(AdapterView<?> parent) 
	    {
	      // Do nothing.
	    }
  }

	public void displayToast(String wordsToDisplay)
	{
		Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
		// Centred horizontally and vertically, then moved 100 pixels down.
		display.setGravity(Gravity.CENTER, 0,  100);
		display.show();
	}
	
	@Override
	public void onBackPressed()
	{
	   	Log.d(APP_TAG, TAG + ": OnBackPress");
	    // The transition override comes after finish() so that the fade applies to this activity
	    // closing.
	    finish();
	    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);			   
	}
}
