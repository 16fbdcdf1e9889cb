/*
 * A DialogFragment with a date picker limited to a range. The range runs from tomorrow to the last
 * second of the day reached allowedMaxHours from now. newInstance stores the hour limit and an
 * optional theme in the arguments, and onCreateDialog builds the picker, opened on today, with
 * those limits. onDateSet checks the chosen date against the picker's own limits. It then passes
 * the date to the delegate set with setDelegate, or shows a toast with the allowed range.
 */
package com.ge.comfort.viewUtility;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ge.comfort.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDelegate delegate;

    /**
     * Compares only the largest field that differs: the year if years differ, else the month, else
     * the day of month. The result is c1's value minus c2's. For example, 2 Mar against 5 Mar of
     * the same year gives 2 - 5 = -3. A later year is positive whatever the months. Time of day is
     * ignored.
     */
    private int getDateDifference(Calendar c1, Calendar c2) {
        int calendarType = Calendar.YEAR;
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            calendarType = Calendar.MONTH;
            if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
                calendarType = Calendar.DATE;
            }
        }
        return (c1.get(calendarType) - c2.get(calendarType));
    }

    public interface DatePickerDelegate {
        void onDateChosen(int year, int month, int dayOfMonth);
    }

    /**
     * Pass -1 as theme to use the default device light dialog theme.
     */
    public static DatePickerDialogFragment newInstance(int allowedMaxHours, int theme) {
        DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key_allowed_max_hours", allowedMaxHours);
        if (theme != -1) {
            bundle.putInt("key_dialog_theme", theme);
        }
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int allowedMaxHours = getArguments().getInt("key_allowed_max_hours");
        int theme = getArguments().getInt("key_dialog_theme", android.R.style.Theme_DeviceDefault_Light_Dialog);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                theme,
                this,
                year,
                month,
                day);

        // Minimum date is tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // calendar still holds the current time of day, so the minimum is tomorrow at this time.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

        // Maximum date is the end of the day reached after the allowed hours from now.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.HOUR_OF_DAY, allowedMaxHours);

        // Example: at 10:00 with allowedMaxHours 48, the previous step gives 10:00 two days ahead.
        // This step moves it to 23:59:59 that day. Milliseconds keep their current value.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        return datePickerDialog;
    }

    public void setDelegate(DatePickerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Without a delegate, the chosen date is dropped with no message.
        if (delegate == null) {
            return;
        }

        Calendar minimumDate = Calendar.getInstance();
        // The limits are read back from the picker rather than recomputed from the arguments.
        minimumDate.setTimeInMillis(view.getMinDate());

        Calendar maximumDate = Calendar.getInstance();
        maximumDate.setTimeInMillis(view.getMaxDate());

        Calendar date = Calendar.getInstance();
        date.set(year, month, dayOfMonth);

        // date must be on or after the minimum and on or before the maximum. With the minimum on 1
        // Apr, choosing 31 Mar gives a month difference of 3 - 2 = 1, so it is rejected. Choosing
        // 1 Apr gives 0, so it is accepted.
        if (getDateDifference(minimumDate, date) <= 0 && getDateDifference(maximumDate, date) >= 0) {

           delegate.onDateChosen(year, month, dayOfMonth);
        } else {
            // The pattern is formatted in the default locale. The message is a plain
            // concatenation, so any spaces around min and max must come from the string resources.
            DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String max = sdf.format(maximumDate.getTime());
            String min = sdf.format(minimumDate.getTime());

            Toast.makeText(getContext(), getString(R.string.message_please_choose_date_between) +
                    min + getString(R.string.text_and) + max, Toast.LENGTH_LONG).show();
        }

    }
}
