/*
 * Lets the user pick one of two modes on a two-entry number picker and returns the choice to the
 * caller as an activity result. onCreate binds the views and reads the "SelectedJid" extra. It
 * then fills the picker with the off/on labels, builds the confirm popup and calls updateModeView,
 * so the picker starts at the value parsed from that extra. When scrolling stops, the description
 * is updated. The Set button either finishes at once (index 1) or first shows the confirm popup
 * (index 0), whose buttons finish with a result or cancel.
 */
package com.ge.comfort.applianceUi.watersoftener;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdShutOffValveState;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.comfort.viewUtility.StyledNumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WaterSoftenerModeSetActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mode_picker)
    StyledNumberPicker modePicker;
    @BindView(R.id.description)
    TextView description;

    @BindString(R.string.off)
    String off;
    @BindString(R.string.on)
    String on;

    @BindColor(R.color.toolbar)
    int primaryColor;

    /**
     * Description resources indexed by picker value: index 0 pairs with the "off" label and index
     * 1 with "on", so this array and the displayed labels must stay the same length and order.
     */
    private static final int modeStringIds[] = {
            R.string.defaultValue,
            R.string.upgraded };

    /**
     * Starts empty and is replaced in onCreate by the "SelectedJid" extra, which is null if the
     * launching intent did not carry it.
     */
    private String selectedJid = "";
    PopupWithTwoButton modeConfirmPopup;

    /**
     * The toolbar back arrow behaves like the system back button, so the activity closes without
     * calling setResult.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A parsed value of 1 selects index 0, and any other value, including 0, selects index 1. This
     * must run after onCreate sets the picker range to 0..1, or setValue(1) would be clamped to
     * the default range.
     */
    private void updateModeView() {
        ErdShutOffValveState state = ErdShutOffValveState.parse(selectedJid);

        int descriptionId;

        if (state.value == 1) {
            modePicker.setValue(0);
            descriptionId = modeStringIds[0];
        } else {
            modePicker.setValue(1);
            descriptionId = modeStringIds[1];
        }

        description.setText(descriptionId);
    }

    /**
     * Index 0 sets no result until the user confirms in the popup, while index 1 finishes straight
     * away with "00". Other values do nothing, and the 0..1 range rules them out.
     */
    @OnClick(R.id.set_button)
    void onClickSetButton() {
        switch (modePicker.getValue()) {
            case 0:
                modeConfirmPopup.show();
                break;
            case 1:
                finishWithResult(true);
                break;
        }
    }

    /**
     * Puts "00" for true or "01" for false under the "0x8033" key and closes with RESULT_OK, so
     * the caller reads the chosen value from that extra.
     */
    private void finishWithResult(boolean isUpgradedMode) {
        Intent initialData = new Intent();
        initialData.putExtra("0x8033", isUpgradedMode ? "00" : "01");

        setResult(RESULT_OK, initialData);
        finish();
    }

    /**
     * The negative button closes with RESULT_CANCELED and an empty intent. The positive button
     * returns "01" through finishWithResult(false). Either button finishes the activity.
     */
    private PopupWithTwoButton createConfirmPopup() {
        return new PopupWithTwoButton(this,
                R.string.confirm,
                R.string.warnResetRoHour,
                R.string.okay, R.string.no,
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        Intent initialData = new Intent();
                        setResult(RESULT_CANCELED, initialData);
                        finish();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        finishWithResult(false);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_softener_mode_set_activity);
        ButterKnife.bind(this);

        toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle("");
        ((TextView)toolbar.findViewById(R.id.title)).setText(R.string.mode);
        setSupportActionBar(toolbar);

        // Must be read before updateModeView parses it.
        this.selectedJid = getIntent().getStringExtra("SelectedJid");

        List<String> displayedValues = new ArrayList<>();
        displayedValues.add(off);
        displayedValues.add(on);

        // A range of 0..1 matches the two labels, so getValue() can index modeStringIds directly.
        modePicker.setMinValue(0);
        modePicker.setMaxValue(displayedValues.size() - 1);
        modePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        modePicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Updating only when scrolling stops avoids rewriting the description for every
                // value passed during a fling.
                if (scrollState == SCROLL_STATE_IDLE)
                    description.setText(modeStringIds[modePicker.getValue()]);
            }
        });

        // Built once here and reused on every Set click.
        modeConfirmPopup = createConfirmPopup();

        updateModeView();
    }
}
