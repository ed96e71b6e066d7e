package com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Menu page that shows the timer buttons matching the pic series sent by the caller, and opens the
 * timer page the user picks.
 */
public class Timers extends Activity
{
    private static final String TAG = Timers.class.getSimpleName();       // Used for debugging with LogCat
	private final String APP_TAG = "IOT";                                 // Used to distinguish this app inside LogCat
    
	int series;
	/**
	 * Every timerN call reuses this one intent. setClass replaces its target each time, and
	 * nothing here adds extras, so the opened page does not receive series.
	 */
	Intent intent = new Intent(Intent.ACTION_VIEW);
	Button btn_timer0;
	Button btn_timer1;
	Button btn_timer2;
	Button btn_timer3;
	Button btn_timer4;	
	
	/**
	 * This function is called whenever an Activity is created
	 * 
	 * It indicates which layout file this Activity will be using and allocates the various buttons once this has been done
	 * If a button is clicked, an intent will hand off the Activity processing to a new Activity like that of the one below
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timers);
	    Log.d(APP_TAG, TAG + ": Oncreate");       
        
	    /* Used to receive Intent informations sent from another activity */
	    series = getIntent().getIntExtra("series", 0);
	      
	    btn_timer0 = findViewById(R.id.btn_timer0);
	    btn_timer1 = findViewById(R.id.btn_timer1);
	    btn_timer2 = findViewById(R.id.btn_timer2);
	    btn_timer3 = findViewById(R.id.btn_timer3);
	    btn_timer4 = findViewById(R.id.btn_timer4);
	       
	    // A caller that sends no "series" extra gets 0. Buttons 1, 3 and 4 start hidden, while 0
	    // and 2 keep the visibility the layout gives them.
	    btn_timer1.setVisibility(View.INVISIBLE);
	    btn_timer3.setVisibility(View.INVISIBLE);
	    btn_timer4.setVisibility(View.INVISIBLE);

	    /* depending on which pic series selected in mainActivity menu.....display matching timer select buttons */      
	    if(series > 0)
	    	btn_timer1.setVisibility(View.VISIBLE);
	      
	    if(series > 2)
	    {
	        btn_timer3.setVisibility(View.VISIBLE);
	        btn_timer4.setVisibility(View.VISIBLE);
	    }
	      
	    // This check must stay after the series > 2 one because it hides btn_timer3 again. For
	    // series 4 and up, timer1 and timer4 show and timer2 is relabelled, and timer2 opens
	    // SixteenBit_Timer_2 for 4 to 6.
	    if(series > 3)
	    {
	    	btn_timer2.setText("Timer 2 / Timer 3");
	    	btn_timer0.setVisibility(View.INVISIBLE);
	    	btn_timer3.setVisibility(View.INVISIBLE);
	    }	      

	    /**
	     * btn_timer0 responds when clicked by passing the current pic series value to the timer0 function      
	     */      	
	    btn_timer0.setOnClickListener(new View.OnClickListener()
	    {
		   @Override
		   public void onClick(View v)
		   {
			   // series is read at click time, not when the listener is made. It is only set in
			   // onCreate.
			   timer0(series);
		   }             
	    });

	    /**
	     * btn_timer1 responds when clicked by passing the current pic series value to the timer1 function  
	     */
	    btn_timer1.setOnClickListener(new View.OnClickListener()
	    {
		   @Override
		   public void onClick(View v)
		   {
	  		   timer1(series);
		   }             
	    });
	      
	    /**
	     * btn_timer2 responds when clicked by passing the current pic series value to the timer2 function  
	     */
	    btn_timer2.setOnClickListener(new View.OnClickListener()
	    {
		   @Override
		   public void onClick(View v)
		   {
	           timer2(series);
		   }             
	    });
 
	    /**
	     * btn_timer3 responds when clicked by passing the current pic series value to the timer3 function  
	     */
	    btn_timer3.setOnClickListener(new View.OnClickListener()
	    {
		 	@Override
		 	public void onClick(View v)
		 	{
	     	    timer3(series);
		 	}             
	    });
 
	    /**
	     * btn_timer4 responds when clicked by passing the current pic series value to the timer4 function  
	     */
	    btn_timer4.setOnClickListener(new View.OnClickListener()
	    {
		 	@Override
		 	public void onClick(View v)
		 	{
			    timer4(series);
		 	}             
	    });               
    }
  
	   
	/**
	 * Below are various timer functions that essentially contain switch statements used to determine which 
	 * 	timer page inside of the app that the user wants to visit, based on the selected pic series.
	 * 
	 * 	intent.setClass is used to determine which page the user will see next given any current Activity/pic series selection/
	 * 	timer selection and finally startActivity will take the user to that page
	 * 
	 * 	Pic series values without a matching case leave the user on the current page.
	 */
	public void timer0(int series)
	{
		// Series 0 and 1 open Pic10Timer_0, and 2 and 3 open Pic18Timer_0. Any other value opens
		// nothing. btn_timer0 is hidden above series 3, so the button only reaches this with 0 to
		// 3.
		switch(series)
		{
		   case 0:
		   case 1:
			   intent.setClass(this, Pic10Timer_0.class);
			   // overridePendingTransition must come straight after startActivity so that the fade
			   // applies to this transition.
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);			   
			   break;
		   case 2:
			   intent.setClass(this, Pic18Timer_0.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   // Case 3 has no break and falls into default, which only breaks, so the outcome is the
		   // same.
		   case 3:
			   intent.setClass(this, Pic18Timer_0.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		   default:
			   break;			 
		 }
	}
  
	public void timer1(int series)
	{
	    // Series 0 to 3 and 6 open Pic18Timer_1, while 4 and 5 open SixteenBit_Timer_1. Other
	    // values open nothing.
	    switch(series)
	    {
		   case 0:
		   case 1:
			   intent.setClass(this, Pic18Timer_1.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);			   
			   break;
		   case 2:
			   intent.setClass(this, Pic18Timer_1.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);	
			   break;
		   case 3:
			   intent.setClass(this, Pic18Timer_1.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 4:
		   case 5:
			   intent.setClass(this, SixteenBit_Timer_1.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 6:
			   intent.setClass(this, Pic18Timer_1.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		   default:
			   break;			 
		}
	}
  
	public void timer2(int series)
	{
	    // Series 4 to 6 have the Timer2/3 pair with its 16/32-bit mode.
	    switch(series)
		{
		   case 0:
		   case 1:
		   case 2:
		   case 3:
			   intent.setClass(this, Pic18Timer_2.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 4:
		   case 5:
		   case 6:
			   intent.setClass(this, SixteenBit_Timer_2.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   default:
			   break;			 
		}
	}
  
	public void timer3(int series)
	{
	    // Only series 0 to 3 open a page. onCreate shows btn_timer3 for series 3 alone.
	    switch(series)
	    {
		   case 0:
		   case 1:
			   intent.setClass(this, Pic18Timer_3.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 2:
			   intent.setClass(this, Pic18Timer_3.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 3:
			   intent.setClass(this, Pic18Timer_3.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   default:		
			   break;
		}
	}
  
	public void timer4(int series)
	{
	    // Every series from 0 to 6 opens the same Pic18Timer_4 page.
	    switch(series)
	    {
		   case 0:
		   case 1:
			   intent.setClass(this, Pic18Timer_4.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 2:
			   intent.setClass(this, Pic18Timer_4.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 3:
			   intent.setClass(this, Pic18Timer_4.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 4:
			   intent.setClass(this, Pic18Timer_4.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 5:
			   intent.setClass(this, Pic18Timer_4.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			   break;
		   case 6:
			   intent.setClass(this, Pic18Timer_4.class);
			   startActivity(intent);
			   overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		   default:
			   break;			 
		}  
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
	    // finish() closes this page so the previous one on the back stack shows again. The fade is
	    // set after finish so it applies to that closing transition.
	    finish();
	    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);			   
	}
}
