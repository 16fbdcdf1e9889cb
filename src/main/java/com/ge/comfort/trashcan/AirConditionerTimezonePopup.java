/*
 * Lets the user pick a timezone from the labels that ClockSyncForComfort supplies and applies the
 * choice on save. The picker works on indices into that label array and starts at the currently
 * selected index. Save passes the picked index to selectTimezoneByIndex and returns RESULT_OK with
 * the launching intent. The cancel menu action returns RESULT_CANCELED and changes nothing.
 */
package com.ge.comfort.trashcan;

import com.ge.comfort.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.urility.LocaleHelper;

public class AirConditionerTimezonePopup extends AppCompatActivity {

	private NumberPicker timezonePicker;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// set the rootview;
		setContentView(R.layout.activity_air_conditioner_timezone_popup);

		// set the action bar
		Toolbar toolbar = (Toolbar) findViewById(R.id.adv_settings_activity_toolbar);
		setSupportActionBar(toolbar);

		// now set the back button
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayShowHomeEnabled(false);
	    
	    setTheme(R.style.AppTheme);
	    
		String[] timezoneLabels = ClockSyncForComfort.getInstance().getTimezoneLabels();

		timezonePicker =  (NumberPicker) findViewById(R.id.numberPickerTimezone);
		// Indices run 0..length-1, so getValue maps straight back to a label position.
		timezonePicker.setMaxValue(timezoneLabels.length - 1);
		timezonePicker.setMinValue(0);
		// Starts on the stored index, so saving without moving the picker applies the current
		// timezone again.
		timezonePicker.setValue(ClockSyncForComfort.getInstance().getTimezoneIndex());
		timezonePicker.setDisplayedValues(timezoneLabels);
		timezonePicker.setWrapSelectorWheel(false);

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is applied here before finishing; the result intent carries no new
				// data, so the caller must read the timezone from ClockSyncForComfort.
				ClockSyncForComfort.getInstance().selectTimezoneByIndex(timezonePicker.getValue());
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adv_settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_cancel){
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
