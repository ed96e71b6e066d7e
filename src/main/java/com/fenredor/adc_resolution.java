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
 * Computes the voltage one ADC step stands for, from +Vref and -Vref typed in millivolts and the
 * bit width picked in the spinner.
 */
public class adc_resolution extends Activity
{
	private static final String TAG = adc_resolution.class.getSimpleName();       // Used for debugging with LogCat
	private final String APP_TAG = "IOT";                                 // Used to distinguish this app inside LogCat
	
	/**
	 * Number of ADC codes, 2 to the power of the chosen bit width. It stays 0 until one of the
	 * four listed labels is selected.
	 */
	double resolution;
	String resolutionSelection;
	Spinner resolutionList;
	
	double vPlus;
	double vMinus;
	double voltage_span;
	
	double volt_per_bit;
	String volt_per_bitString;
	
	EditText vrefMinus;
	EditText vrefPlus;    
  
	TextView voltageperbitValueDisplay;
	
	String displayCheck;
	
	/**
	 * This function is called whenever an Activity is created
	 * 
	 * It indicates which layout file this Activity will be using and allocates the various input selections once this has been done
	 * If the calculate button is clicked, the voltage per bit is computed and displayed
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adc_resolution);
	    Log.d(APP_TAG, TAG + ": Oncreate");       
     
	    resolutionList = findViewById(R.id.resolutionList);
	    vrefPlus  = findViewById(R.id.vrefPlusValue); 
	    vrefMinus  = findViewById(R.id.vrefMinusValue); 
	    voltageperbitValueDisplay = findViewById(R.id.voltageperbitValue);
	    // The fields start as a single space, which is why the blank checks below trim before
	    // testing isEmpty.
	    vrefPlus.setText(" ");
	    vrefMinus.setText(" ");
	    
	    /*
	     * Basically bringing array values from within resources file to our resolutionList spinner
	     */
	    ArrayAdapter< CharSequence > adapter = ArrayAdapter.createFromResource(this, R.array.adcResolutionListArray,android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    resolutionList.setAdapter(adapter);                   
	    resolutionList.setOnItemSelectedListener(new MyOnItemSelectedListener());         	
     	    
	    View.OnClickListener handler = new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		switch (v.getId())
	    		{	    		
	    		case R.id.calculate:
	    			/*
	    			 * Within the case, it will begin with a two part check. In this first one, it is checking if the + Vref was inputted in properly
	    			 * If it wasn't, a toast will be displayed letting the user know
	    			 */
	    			displayCheck = vrefPlus.getText().toString();
	    			if(displayCheck.trim().isEmpty())
	    			{
	    				displayToast("Please enter a +Vref");
	    				// A missing input leaves the last shown result unchanged.
	    				break;
	    			}
	    			else
	    			{
	    				// Input is in mV. Dividing by 1000 gives volts, and the result is
	    				// multiplied back by 1000 so it shows in mV.
	    				try
	    				{
	    					vPlus = Double.valueOf(vrefPlus.getText().toString()) /1000;
	    				}
	    				catch (NumberFormatException e)
	    				{
	    					displayToast("Please enter a valid +Vref");
	    					break;
	    				}
	    			}	    				    			
	    			
	    			displayCheck = vrefMinus.getText().toString();
	    			if(displayCheck.trim().isEmpty())
	    			{
	    				displayToast("Please enter a -Vref");
	    				break;
	    			}
	    			else
	    			{
	    				try
	    				{
	    					vMinus = Double.valueOf(vrefMinus.getText().toString()) /1000;
	    				}
	    				catch (NumberFormatException e)
	    				{
	    					displayToast("Please enter a valid -Vref");
	    					break;
	    				}
	    			}	    				    			
	    			
	    			voltage_span = vPlus - vMinus;
	    			// Example: +Vref 5000, -Vref 0, 8 bit: 5 V / 256 * 1000 = 19.53125, shown as
	    			// "19.531250 mV". A -Vref above +Vref gives a negative step.
	    			volt_per_bit = (voltage_span/resolution) * 1000;
	    			// The "#" drops a leading zero, so 0.5 shows as ".500000 mV".
	    			volt_per_bitString = new DecimalFormat("#.000000 mV").format(volt_per_bit);
	 
	    			voltageperbitValueDisplay.setText(volt_per_bitString );
	    			break;
	    		}
	    	}
	    };
	    findViewById(R.id.calculate).setOnClickListener(handler);
	}
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{	
		/*
		 * Below is what executes when an item is selected in the spinner
		 */
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
	    {	    	
	    	resolutionSelection = parent.getItemAtPosition(pos).toString();
	    	// Labels must match the spinner array text exactly. Any other label keeps the previous
	    	// resolution.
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

	/*
	 * Custom function used to display toast messages to view given just a string  (wordsToDiplay)
	 */
	public void displayToast(String wordsToDisplay)
	{
		Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
		// Centered on screen, then shifted 100 pixels down.
		display.setGravity(Gravity.CENTER, 0,  100);
		display.show();
	}
	
	/*
	 * Golden rule to remember when programming inside of the Android environment - api automatically has the Activity stack the view history.
	 * As a result, use the onBackPressed to simply pull one view up the stack and finish the current page which will display it 
	 * once the user presses the back button.
	 */
	@Override
	public void onBackPressed()
	{
	   	Log.d(APP_TAG, TAG + ": OnBackPress");
	    finish();
	    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);			   
	}
}
