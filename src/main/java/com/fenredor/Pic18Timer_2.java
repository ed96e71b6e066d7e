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
 * Timer2 of the 8-bit series: TMR2 counts instruction cycles (Fosc/4) through a 1:1, 1:4 or 1:16
 * prescaler up to PR2, and every match feeds a 1:1 to 1:16 postscaler. The interrupt time is
 * (PR2 + 1) * prescaler * postscaler * 4 / Fosc.
 */
public class Pic18Timer_2 extends Activity {

	private static final String TAG = Pic18Timer_2.class.getSimpleName();
	private final String APP_TAG = "IOT";
	Spinner timeList, freqList;
	/**
	 * Index x holds the results for prescaler 4^(x/16) and postscaler x%16 + 1, so 0 is 1:1 with
	 * 1:1 and 47 is 1:16 with 1:16. Scanning in index order gives the smaller prescaler, then the
	 * smaller postscaler, on a tie.
	 */
	int[] preloadValue = new int[48];
	double[] timeCompareValue = new double[48];
	double[] secondValue = new double[48];
	double[] errorValue = new double[48];
	TextView prescaleDisplay, postscaleDisplay, preloaderDisplay, actualTimeDisplay, errorDisplay;
	double minTime, maxTime, doublePrescaler;
	int postscaler;
	EditText timeValue, foscValue;
	double timeDouble;
	String displayCheck, timeSelection, frequencySelection;
	double multiplier;
	double multiplier2;
	double freqMultiplier;
	double foscDouble;
	String actualTimeString, errorString;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer2);

		Log.d(APP_TAG, TAG + ": Oncreate");

		//Initialize the views
		prescaleDisplay = findViewById(R.id.prescaleValue);
		postscaleDisplay = findViewById(R.id.postscaleValue);
		preloaderDisplay = findViewById(R.id.preloadValue);
		actualTimeDisplay = findViewById(R.id.actualValue);
		errorDisplay = findViewById(R.id.errorValue);
		timeValue = findViewById(R.id.timeValue);
		foscValue = findViewById(R.id.foscValue);
		timeList = findViewById(R.id.timeList);
		freqList = findViewById(R.id.freqList);

		prescaleDisplay.setText(" ");
		postscaleDisplay.setText(" ");
		preloaderDisplay.setText(" ");
		actualTimeDisplay.setText(" ");
		errorDisplay.setText(" ");
		// A single space trims to empty, so pressing calculate before typing is caught by the
		// blank checks.
		timeValue.setText(" ");
		foscValue.setText(" ");

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.timeListArray, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeList.setAdapter(adapter);
		timeList.setOnItemSelectedListener(new MyOnItemSelectedListener());

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.frequencyListArray, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		freqList.setAdapter(adapter2);
		freqList.setOnItemSelectedListener(new MyOnItemSelectedListener2());

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.calculate:

					displayCheck = foscValue.getText().toString();
					if (displayCheck.trim().length() == 0) {
						displayToast("Please enter an oscillator frequency!");
						break;
					}
					displayCheck = timeValue.getText().toString();
					if (displayCheck.trim().length() == 0) {
						displayToast("Please enter a desired interrupt time!");
						break;
					}
					try {
						foscDouble = Double.valueOf(foscValue.getText().toString())*freqMultiplier;
					} catch (NumberFormatException e) {
						displayToast("Please enter a valid oscillator frequency!");
						break;
					}

					calculateMinMaxTimes();

					try {
						timeDouble = Double.valueOf(timeValue.getText().toString())*multiplier;
					} catch (NumberFormatException e) {
						displayToast("Please enter a valid interrupt time!");
						break;
					}

					if (timeDouble < minTime) {
						//cannot calculate times that are shorter than a single instruction cycle.
						displayToast("Timing too short for current oscillator frequency!");
					} else if (timeDouble > maxTime) {
						//Time is beyond maximum allowed time
						displayToast("Timing too long for current oscillator frequency!");
					} else {
						for (int x = 0; x < 48; x++) {
							doublePrescaler = Math.pow(4, x / 16);
							postscaler = x % 16 + 1;
							preloadValue[x] = calcPreloadValue(doublePrescaler, postscaler);
							if (preloadValue[x] > 255) {
								// 256 counts of this pair do not reach the time.
								timeCompareValue[x] = Double.MAX_VALUE;
								continue;
							}
							secondValue[x] = calcSecondValue(doublePrescaler, postscaler, preloadValue[x]);
							timeCompareValue[x] = Math.abs(timeDouble-secondValue[x]);
							errorValue[x] = Math.abs((secondValue[x]-timeDouble)/timeDouble);
						}
						checkForLowestTimeError();
					}
					break;
				}
			}
		};

		findViewById(R.id.calculate).setOnClickListener(handler);
	}

	public void displayToast(String wordsToDisplay){
		Toast display = Toast.makeText(this, wordsToDisplay, Toast.LENGTH_LONG);
		display.setGravity(Gravity.CENTER, 0, 0);
		display.show();
	}

	/**
	 * Must run after foscDouble is set. minTime is one instruction cycle (1:1, PR2 0, 1:1) and
	 * maxTime is 256 counts at 1:16 and 1:16.
	 */
	public void calculateMinMaxTimes() {
		double period = 4/foscDouble;
		minTime = period * 1;
		maxTime = period * 256 * 16 * 16;
	}

	/**
	 * Returns PR2, the whole number of ticks the time needs, rounded up, less one. Example: 4 MHz,
	 * 1:1, 1:4 and 1 ms give 250 ticks of 4 us and PR2 249 (0xF9).
	 */
	public int calcPreloadValue(double prescale, int postscale) {
		double microClockTimeDouble = 4000000/foscDouble*prescale*postscale;
		return (int) Math.ceil(timeDouble*1000000/microClockTimeDouble) - 1;
	}

	/**
	 * Reverses calcPreloadValue: (PR2 + 1) ticks, in seconds.
	 */
	public double calcSecondValue(double prescale, int postscale, int preloadValue) {
		double microClockTimeDouble = 4000000/foscDouble*prescale*postscale;
		return ((preloadValue + 1)*microClockTimeDouble)/1000000;
	}

	/**
	 * The strict < keeps the earlier index, the smaller prescaler and then postscaler, on a tie.
	 */
	public void checkForLowestTimeError() {
		int errorIndex = 0;
		for (int i = 1; i < 48; i++) {
			if (timeCompareValue[i] < timeCompareValue[errorIndex]) {
				errorIndex = i;
			}
		}

		prescaleDisplay.setText("1:" + (int) Math.pow(4, errorIndex / 16));
		postscaleDisplay.setText("1:" + (errorIndex % 16 + 1));

		String preloadHexValue = Integer.toHexString(preloadValue[errorIndex]);
		preloadHexValue = preloadHexValue.toUpperCase();
		preloaderDisplay.setText("0x" + preloadHexValue);
		secondValue[errorIndex] = secondValue[errorIndex]*multiplier2; //changes second value to correspond to selected usec, msec, or sec
		actualTimeString = new DecimalFormat("#.0000000").format(secondValue[errorIndex]);
		actualTimeDisplay.setText(actualTimeString + " " + timeSelection);

		// The % pattern multiplies by 100, so 0.00125 is shown as .125%.
		errorString = new DecimalFormat("#.000%").format(errorValue[errorIndex]);
		errorDisplay.setText(errorString);
	}

	@Override
	public void onBackPressed() {
		Log.d(APP_TAG, TAG + ": OnBackPress");
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
			frequencySelection = parent.getItemAtPosition(pos).toString();
			if (frequencySelection.equals("MHz")) {
				freqMultiplier = 1000000;
			} else if (frequencySelection.equals("kHz")) {
				freqMultiplier = 1000;
			} else if (frequencySelection.equals("Hz")) {
				freqMultiplier = 1;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
			// multiplier converts input to seconds; multiplier2 is its inverse and converts the
			// result back to the same unit.
			timeSelection = parent.getItemAtPosition(pos).toString();
			if (timeSelection.equals("sec")) {
				multiplier = 1.0;
				multiplier2 = 1.0;
			} else if (timeSelection.equals("msec")) {
				multiplier = 0.001;
				multiplier2 = 1000.0;
			} else if (timeSelection.equals("usec")) {
				multiplier = 0.000001;
				multiplier2 = 1000000.0;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
}
