/*
 * Lets the user edit one weekly air-conditioner schedule entry (name, temperature, start time and
 * weekdays) and hands it back to the calling activity as its result. onCreate binds the views and
 * listeners, then loadSchedule copies the ScheduleInfo parcelable into them and builds the list of
 * temperature choices. The temperature and time dialogs update selectedIndex and calendar, and the
 * save handler encodes those back into the same ScheduleInfo. The unit code read for the jid in
 * "SelectedJid" decides Celsius or Fahrenheit at every step. Saving needs at least one day
 * checked, and deleting returns edit mode 2.
 */
package com.ge.comfort.trashcan;

import com.ge.comfort.R;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.schedule.ScheduleInfo;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AirConditionerAddSchedulePopup extends AppCompatActivity {
	private EditText nameEdit;
	private LinearLayout temperatureLayout;
	private TextView temperatureText;
	private TextView timeText;

	private CheckBox firstDayCheckBox; // Monday
	private CheckBox secondDayCheckBox; // Tuesday
	private CheckBox thirdDayCheckBox; // Wednesday
	private CheckBox fourthDayCheckBox; // Thursday
	private CheckBox fifthDayCheckBox; // Friday
	private CheckBox sixthDayCheckBox; // Saturday
	private CheckBox seventhDayCheckBox; // Sunday
	private Button saveButton;
	private Button deleteButton;

	private NumberPicker temperaturePicker;
	/**
	 * Filled by loadSchedule; showTemperaturePicker and updateTemperatureText index into it with
	 * selectedIndex, so both may run only after loadSchedule.
	 */
	private String[] temperatureValues = null;
	/**
	 * A position in temperatureValues, not a temperature; the save handler parses
	 * temperatureValues[selectedIndex] to get the degrees.
	 */
	private int selectedIndex = 0;
	private ScheduleInfo scheduleInfo = null;
	/**
	 * Read from the "scheduleEdit" extra and returned unchanged on save; only the value 1 shows
	 * the delete button.
	 */
	private int editMode = 0;

	/**
	 * Save is allowed only when this holds, so an entry can never be stored with no active day.
	 */
	private boolean hasAnyDaySelected() {
		return firstDayCheckBox.isChecked()
            || secondDayCheckBox.isChecked()
            || thirdDayCheckBox.isChecked()
            || fourthDayCheckBox.isChecked()
            || fifthDayCheckBox.isChecked()
            || sixthDayCheckBox.isChecked()
            || seventhDayCheckBox.isChecked();
	}

	private void updateSaveButton() {
	    saveButton.setEnabled(hasAnyDaySelected());
	}

	private void showTemperaturePicker() {
		MaterialDialog dialog = new MaterialDialog.Builder(this)
		        .title(R.string.air_flow_selection)
		        .customView(R.layout.dialog_temperature_picker, true)
		        .positiveText(android.R.string.ok)
		        .negativeText(android.R.string.cancel)
		        .callback(new MaterialDialog.ButtonCallback() {
		            @Override
		            public void onPositive(MaterialDialog dialog) {
		                // Only OK commits the choice; cancel leaves selectedIndex and the label as
		                // they were.
		                selectedIndex = temperaturePicker.getValue();
		                updateTemperatureText();
		            }

		            @Override
		            public void onNegative(MaterialDialog dialog) {
		            }
		        })
		        .build();
		// The picker comes from this dialog's custom view, so the field is replaced each time the
		// dialog opens, and onPositive reads the picker of the dialog being shown.
		temperaturePicker =  (NumberPicker) dialog.getCustomView().findViewById(R.id.numberPicker);
		temperaturePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The range 0..length-1 makes the picker work on list indices while setDisplayedValues
		// shows the strings; with wrapping off, the lowest and highest values do not join.
		temperaturePicker.setMaxValue(temperatureValues.length - 1);
		temperaturePicker.setMinValue(0);
		temperaturePicker.setValue(selectedIndex);
		temperaturePicker.setDisplayedValues(temperatureValues);
		temperaturePicker.setWrapSelectorWheel(false);
		//Change F and C charector
		TextView degreeSymbol = (TextView) dialog.getCustomView().findViewById(R.id.degree_text);
		Intent intent = getIntent();
		String jid = intent.getStringExtra("SelectedJid");
		// The unit code is read again on each opening rather than cached; "01" gives the °C suffix
		// and any other value gives °F.
		String temperatureUnit= ApplianceMangerKt.Companion.getInstance().getErd(jid,"0x0007");
		String tempUnitStr =temperatureUnit.equals("01")?" °C": " °F";
		degreeSymbol.setText(tempUnitStr);
		dialog.show();
	}

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Only hour and minute change, because the save handler writes nothing but HH:mm from
			// calendar.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			// "h:mm aa" with Locale.US shows 18:05 as "6:05 PM" whatever the app language is.
			timeText.setText(timeFormat.format(calendar.getTime()));
		}
	};

	private void showTimePicker() {
		// Opens at the time held in calendar, which loadSchedule set from weeklyTime.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The final false opens the dialog in 12-hour mode, which matches the label format.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.CustomTimePicker, timeSetListener, hour, minute, false);
		timePickerDialog.show();
	}

	private void loadSchedule() {
		Intent intent = getIntent();
		String jid = intent.getStringExtra("SelectedJid");

	    // Populate initial values
	    nameEdit.setText(scheduleInfo.description);

	    calendar.set(Calendar.HOUR_OF_DAY, 7);
	    calendar.set(Calendar.MINUTE, 0);
		String temperatureUnit= ApplianceMangerKt.Companion.getInstance().getErd(jid,"0x0007");
		// mode holds the temperature as a hex string in the device's own scale, e.g. "0048" parses
		// to 72; toCelsiusIfUnit below converts it for display.
		int temperature = Integer.parseInt(scheduleInfo.mode, 16);
	    // weeklyTime is 24-hour "HH:mm", e.g. "18:30" sets hour 18 and minute 30, replacing the
	    // 7:00 set just above.
	    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(scheduleInfo.weeklyTime.split(":")[0]));
	    calendar.set(Calendar.MINUTE, Integer.parseInt(scheduleInfo.weeklyTime.split(":")[1]));

	    // The day listeners are already attached by onCreate, so each setChecked here also
	    // refreshes the save button.
	    firstDayCheckBox.setChecked(scheduleInfo.weeklyMonday);
		secondDayCheckBox.setChecked(scheduleInfo.weeklyTuesday);
		thirdDayCheckBox.setChecked(scheduleInfo.weeklyWednesday);
		fourthDayCheckBox.setChecked(scheduleInfo.weeklyThursday);
		fifthDayCheckBox.setChecked(scheduleInfo.weeklyFriday);
		sixthDayCheckBox.setChecked(scheduleInfo.weeklySaturday);
		seventhDayCheckBox.setChecked(scheduleInfo.weeklySunday);



	    List<String> temperatureList = new ArrayList<>();
	    // The bounds 0x40 and 0x56 (64 and 86) pass through the same conversion as the stored
	    // value, so the list and setTemperature share one scale.
	    int lowerBound = ModelUtilities.toCelsiusIfUnit(temperatureUnit,0x40);
	    int upperBound = ModelUtilities.toCelsiusIfUnit(temperatureUnit,0x56);
	    int index = 0;
	    selectedIndex = 0;
	    int setTemperature = ModelUtilities.toCelsiusIfUnit(temperatureUnit,temperature);
	    // Adds one entry per whole degree, with both bounds included; e.g. bounds 18 and 30 give
	    // 13 labels "18".."30", and a set temperature of 22 yields selectedIndex 4. If no entry
	    // matches, selectedIndex stays 0, the lowest value.
	    for (int i = lowerBound; i <= upperBound; i++) {
	        temperatureList.add("" + i);

	        if (i == setTemperature) {
	            selectedIndex = index;
	        }

	        index++;
	    }
		temperatureValues = temperatureList.toArray(new String[temperatureList.size()]);
		updateTemperatureText();

	    timeText.setText(timeFormat.format(calendar.getTime()));

	    // The same check updateSaveButton makes, applied once for the days just loaded.
	    saveButton.setEnabled(hasAnyDaySelected());

	    // edit mode 1 means an existing schedule is edited, so it can be deleted
	    if (editMode == 1) {
			// Only an existing entry (mode 1) offers delete; any other mode hides the button and
			// its space.
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	private void updateTemperatureText () {
		Intent intent = getIntent();
		String jid = intent.getStringExtra("SelectedJid");
		String temperatureUnit= ApplianceMangerKt.Companion.getInstance().getErd(jid,"0x0007");
		// The label is the chosen list entry plus the unit suffix, e.g. "22 °C".
		String tempSelected =temperatureValues[selectedIndex];
		String tempUnitStr =temperatureUnit.equals("01")?tempSelected+" °C": tempSelected+" °F";
		temperatureText.setText(tempUnitStr);

	}

	private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
	private Calendar calendar = Calendar.getInstance();
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context with the app's chosen language before any resources are loaded, so
		// strings follow that setting.
		super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the rootview;
		setContentView(R.layout.activity_air_conditioner_add_schedule_popup);
		setTheme(R.style.AppTheme);
		// set the action bar
		Toolbar toolbar = (Toolbar) findViewById(R.id.adv_settings_activity_toolbar);
		setSupportActionBar(toolbar);
		// now set the back button
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		Bundle bundle = getIntent().getExtras();
		// The caller must pass a ScheduleInfo parcelable; the rest of the activity reads and
		// writes this one object.
		scheduleInfo = bundle.getParcelable("ScheduleInfo");
		editMode = getIntent().getIntExtra("scheduleEdit", 0);

		saveButton = findViewById(R.id.btn_save);
		// Starts disabled; loadSchedule enables it once the days are loaded.
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks again on click: with no day checked, a one-button error popup is shown
				// and the activity stays open.
				if (!hasAnyDaySelected()) {
					PopupWithOneButton schConflictPopup = new PopupWithOneButton(AirConditionerAddSchedulePopup.this, null, getString(R.string.wrong_schedule), getString(R.string.wrong_schedule_msg),
							new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {

								}
							});
					schConflictPopup.show();
					return;
				}

				Intent intent = getIntent();
				String jid = intent.getStringExtra("SelectedJid");
				scheduleInfo.description = nameEdit.getText().toString();
				String temperatureUnit = ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0007");
				int temperature = Integer.parseInt(temperatureValues[selectedIndex]);
				// Only for unit "01" does the picked number pass through convertIfCelsius;
				// otherwise it is stored as shown. It is then written as four lowercase hex
				// digits, e.g. 72 becomes "0048", the form loadSchedule parses with radix 16.
				temperature = temperatureUnit.equals("01") ? ModelUtilities.convertIfCelsius(temperatureUnit, temperature) : temperature;
				scheduleInfo.mode = String.format("%04x", temperature);
				// Stored as zero-padded 24-hour time, e.g. 6:05 PM becomes "18:05", the form
				// loadSchedule splits on ":".
				scheduleInfo.weeklyTime = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

				scheduleInfo.weeklyMonday = firstDayCheckBox.isChecked();
				scheduleInfo.weeklyTuesday = secondDayCheckBox.isChecked();
				scheduleInfo.weeklyWednesday = thirdDayCheckBox.isChecked();
				scheduleInfo.weeklyThursday = fourthDayCheckBox.isChecked();
				scheduleInfo.weeklyFriday = fifthDayCheckBox.isChecked();
				scheduleInfo.weeklySaturday = sixthDayCheckBox.isChecked();
				scheduleInfo.weeklySunday = seventhDayCheckBox.isChecked();
				// The launching intent is reused as the result, so its original extras such as
				// SelectedJid go back along with the updated ScheduleInfo and edit mode.
				intent.putExtra("ScheduleInfo", scheduleInfo);
				intent.putExtra("scheduleEdit", editMode);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		deleteButton = findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unsaved edits in the form are not copied here; the ScheduleInfo goes back as it
				// was loaded.
				Intent intent = getIntent();
				intent.putExtra("ScheduleInfo", scheduleInfo);
				// edit mode 2 asks the caller to delete the schedule
				intent.putExtra("scheduleEdit", 2);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		nameEdit = (EditText) findViewById(R.id.edit_name);


		temperatureLayout =  (LinearLayout) findViewById(R.id.layout_temperature);
		temperatureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTemperaturePicker();
			}
		});
		temperatureText = (TextView) findViewById(R.id.text_temperature);

		findViewById(R.id.layout_start_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});

		timeText = (TextView) findViewById(R.id.text_start_time);

		firstDayCheckBox = (CheckBox) findViewById(R.id.checkbox_day1);  // Monday
		secondDayCheckBox  = (CheckBox) findViewById(R.id.checkbox_day2);  // Tuesday
		thirdDayCheckBox = (CheckBox) findViewById(R.id.checkbox_day3);  // Wednesday
		fourthDayCheckBox  = (CheckBox) findViewById(R.id.checkbox_day4);  // Thursday
		fifthDayCheckBox  = (CheckBox) findViewById(R.id.checkbox_day5); // Friday
		sixthDayCheckBox  = (CheckBox) findViewById(R.id.checkbox_day6); // Saturday
		seventhDayCheckBox  = (CheckBox) findViewById(R.id.checkbox_day7);  // Sunday
		Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/poppins_regular.ttf");

		firstDayCheckBox.setTypeface(customFont);
		secondDayCheckBox.setTypeface(customFont);
		thirdDayCheckBox.setTypeface(customFont);
		fourthDayCheckBox.setTypeface(customFont);
		fifthDayCheckBox.setTypeface(customFont);
		sixthDayCheckBox.setTypeface(customFont);
		seventhDayCheckBox.setTypeface(customFont);
	    // One listener is shared by all seven boxes and keeps the save button's enabled state in
	    // step with hasAnyDaySelected.
	    CompoundButton.OnCheckedChangeListener dayCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            updateSaveButton();
	        }
	    };
	    firstDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);
	    secondDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);
	    thirdDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);
	    fourthDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);
	    fifthDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);
	    sixthDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);
	    seventhDayCheckBox.setOnCheckedChangeListener(dayCheckedChangedListener);

		// Must come last: it writes into every view found above and relies on the day listeners
		// already being set.
		loadSchedule();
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
		if (id == R.id.action_cancel) {
			// Cancel finishes without a result intent, so the caller gets no ScheduleInfo back.
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
