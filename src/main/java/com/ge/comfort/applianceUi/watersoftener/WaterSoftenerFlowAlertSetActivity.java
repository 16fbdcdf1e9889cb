/*
 * Lets the user set the time limit for one flow alert level and returns it to the caller. onCreate
 * reads the level and current time from the intent, then fills the toolbar title and texts for
 * that level. It gives the starting time to WaterFilterFlowAlertCheckView, which reports each
 * change through onFlowLimitChanged. Saving puts the level and the last reported time in the
 * result under the same keys onCreate reads, then finishes; leaving through the back arrow sets no
 * result.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.waterfilter.OnChangedFlowLimitListener;
import com.ge.comfort.applianceUi.waterfilter.WaterFilterFlowAlertCheckView;

public class WaterSoftenerFlowAlertSetActivity extends AppCompatActivity implements OnChangedFlowLimitListener {

    // Bound views
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.top_description) TextView topDescription;
    @BindView(R.id.radio_group_label) TextView radioGroupLabel;
    @BindView(R.id.radio_group_value_description) TextView radioGroupValueDescription;
    @BindView(R.id.flow_alert_check_view) WaterFilterFlowAlertCheckView checkView;

    // Bound resources
    @BindColor(R.color.primaryText) int color;
    @BindString(R.string.flow_alert_low) String lowFlow;
    @BindString(R.string.flow_alert_med) String medFlow;
    @BindString(R.string.flow_alert_high) String highFlow;
    @BindString(R.string.flow_alert_label_format) String labelFormat;
    @BindString(R.string.flow_alert_low_uc) String low;
    @BindString(R.string.flow_alert_med_uc) String med;
    @BindString(R.string.flow_alert_high_uc) String high;
    @BindString(R.string.flow_alert_explanation_format) String descriptionFormat;
    @BindString(R.string.water_filter_gpm_value_format) String mins;

    /**
     * Defaults match the intent fallbacks in onCreate: level 1 and a time of 5.
     */
    private int flowLevel = 1;
    private int remainingTime = 5;
    private String selectedJid = "";

    /**
     * Called when the user changes the time limit
     * @param newFlowLimit the new time limit
     */
    @Override
    public void onFlowLimitChanged(int newFlowLimit) {

        // Only stored here; the value reaches the caller when save is pressed.
        remainingTime = newFlowLimit;
    }

    @Override
    public boolean onSupportNavigateUp() {

        // This path never calls setResult, so the caller sees the activity as cancelled.
        onBackPressed();
        return true;
    }

    @OnClick(R.id.save_button)
    void onClickSave() {

        Intent returnIntent = new Intent();

        returnIntent.putExtra("flow_level", flowLevel);
        returnIntent.putExtra("remaining_time", remainingTime);
        // RESULT_OK marks the two extras as a saved choice for the launching activity.
        setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_water_filter_flow_alert_set);

        // Binds before the toolbar and text views are touched below.
        ButterKnife.bind(this);

        toolbar.setBackgroundColor(color);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        selectedJid = getIntent().getStringExtra("SelectedJid");
        flowLevel = getIntent().getIntExtra("flow_level", 1);
        remainingTime = getIntent().getIntExtra("remaining_time", 5);

        // Formatted once with the starting time, so 5 fills the format with "5"; the description
        // does not change as the check view changes.
        String remainingTimeString = String.format(mins, Integer.toString(remainingTime));

        // Levels 1, 2 and 3 pick the low, medium and high texts; any other level leaves the
        // toolbar title empty and the other texts as the layout has them.
        switch (flowLevel) {

            case 1:

                TextView myTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
                myTitleView.setText(lowFlow);

                topDescription.setText(R.string.flow_alert_top_description_low);
                radioGroupLabel.setText(String.format(labelFormat, lowFlow.toUpperCase()));

                // The format takes the time string first and the upper-case level word second, and
                // the result is parsed as HTML so any markup in it is rendered.
                String lowDisplayText = String.format(descriptionFormat, remainingTimeString, low.toUpperCase());

                Spanned lowValueHtml = Html.fromHtml(lowDisplayText);

                radioGroupValueDescription.setText(lowValueHtml);

                break;

            case 2:

                TextView myTitleView1 = (TextView) toolbar.findViewById(R.id.toolbar_title);
                myTitleView1.setText(medFlow);

                topDescription.setText(R.string.flow_alert_top_description_med);
                radioGroupLabel.setText(String.format(labelFormat, medFlow.toUpperCase()));

                String medDisplayText = String.format(descriptionFormat, remainingTimeString, med.toUpperCase());

                Spanned medValueHtml = Html.fromHtml(medDisplayText);

                radioGroupValueDescription.setText(medValueHtml);

                break;

            case 3:

                TextView myTitleView2 = (TextView) toolbar.findViewById(R.id.toolbar_title);
                myTitleView2.setText(highFlow);

                topDescription.setText(R.string.flow_alert_top_description_high);
                radioGroupLabel.setText(String.format(labelFormat, highFlow.toUpperCase()));

                String highDisplayText = String.format(descriptionFormat, remainingTimeString, high.toUpperCase());

                Spanned highValueHtml = Html.fromHtml(highDisplayText);

                radioGroupValueDescription.setText(highValueHtml);

                break;

            default:
        }

        // Registered so later changes in the check view update remainingTime; the check view
        // starts from the time read from the intent.
        checkView.setChangedFlowLimitListener(this);

        checkView.setInitialValue(remainingTime);
    }
}
