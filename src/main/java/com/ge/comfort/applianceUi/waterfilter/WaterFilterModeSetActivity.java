/*
 * Lets the user pick a water filter mode from a wheel and returns it as a two-character code.
 * onCreate fills the picker with off and filtered, adds bypass unless the intent's isFault extra
 * is true, and updates the description when scrolling stops. The set button maps the picker index
 * to a code, puts it under the "0x1167" extra with RESULT_OK and finishes.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.viewUtility.StyledNumberPicker;

import java.util.ArrayList;

public class WaterFilterModeSetActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.mode_picker)
    StyledNumberPicker modePicker;
    @BindView(R.id.description)
    TextView description;

    @BindColor(R.color.barColor)
    int primaryColor;

    @BindString(R.string.washer_cycle_off)
    String off;

    @BindString(R.string.water_filter_filtered)
    String filtered;
    @BindString(R.string.water_filter_bypass)
    String bypass;

    private String selectedJid = "";

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.button_set)
    void onClickSetButton() {
        String mode;

        // Picker index to the mode value returned to the caller
        switch (modePicker.getValue()) {
            case 0:
                mode = "01";
                break;
            case 1:
                mode = "02";
                break;
            case 2:
                mode = "00";
                break;
            default:
                // Only reached if the picker reports a value outside 0 to 2, which the min and max
                // set in onCreate rule out.
                mode = "";
        }

        Intent intent = new Intent();
        intent.putExtra("0x1167", mode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_filter_mode_set);
        ButterKnife.bind(this);

        // Defaults to false, so the bypass entry is shown unless the caller passes true.
        boolean isFault = getIntent().getBooleanExtra("isFault", false);

        toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationIcon(R.drawable.white_cancel);
        toolbar.setTitle("");
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(R.string.water_filter_mode);
        setSupportActionBar(toolbar);
        selectedJid = getIntent().getStringExtra("SelectedJid");

        // The order must match the switch in onClickSetButton: index 0 is off, 1 is filtered and 2
        // is bypass.
        ArrayList<String> list = new ArrayList<>();
        list.add(off);
        list.add(filtered);

        if(!isFault) {
            list.add(bypass);
        }

        // Indexed by picker value in the same order as the list; with isFault the picker stops at
        // 1, so the bypass text is never read.
        final int[] descriptionIds = {R.string.water_filter_off_description, R.string.water_filter_filtered_description,
                R.string.water_filter_bypass_description};

        modePicker.setMinValue(0);
        // Max is 1 with the fault flag and 2 without; for example, three entries give indices 0 to
        // 2.
        modePicker.setMaxValue(list.size() - 1);
        modePicker.setDisplayedValues(list.toArray(new String[0]));
        modePicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // The description changes only once the wheel settles, not for each value passed
                // while scrolling, and nothing here sets it before the first scroll.
                if (scrollState == SCROLL_STATE_IDLE) {
                    description.setText(descriptionIds[modePicker.getValue()]);
                }
            }
        });
    }
}
