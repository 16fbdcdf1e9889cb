/*
 * Shows the settings screen for one continuous-flow alert level and returns the chosen time limit
 * to the screen that started it. onCreate reads the level and current limit from the launching
 * intent and fills the toolbar title and texts for level 1, 2 or 3. It then hands the limit to the
 * check view and registers itself as that view's listener. Each change the check view reports
 * overwrites remainingTime, and the save button packs the unchanged level plus the latest limit
 * into a RESULT_OK intent and finishes. The toolbar's cancel icon goes back without calling
 * setResult.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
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

public class WaterFilterFlowAlertSetActivity extends AppCompatActivity implements OnChangedFlowLimitListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindColor(R.color.barColor)
    int color;

    /**
     * Level names used as the toolbar title and, uppercased, as the argument of labelFormat.
     */
    @BindString(R.string.water_filter_flow_low)
    String lowFlow;
    @BindString(R.string.water_filter_flow_medium)
    String medFlow;
    @BindString(R.string.water_filter_flow_high)
    String highFlow;

    @BindView(R.id.top_description)
    TextView topDescription;
    @BindView(R.id.radio_group_label)
    TextView radioGroupLabel;
    @BindView(R.id.radio_group_value_description)
    TextView radioGroupValueDescription;
    @BindView(R.id.check_view)
    WaterFilterFlowAlertCheckView checkView;

    @BindString(R.string.water_filter_flow_label_format)
    String labelFormat;
    @BindString(R.string.water_filter_flow_description_format)
    String descriptionFormat;

    /**
     * Uppercased value words for levels 1, 2 and 3, passed as the second argument of
     * descriptionFormat.
     */
    @BindString(R.string.water_flow_low)
    String low;
    @BindString(R.string.water_filter_flow_med)
    String med;
    @BindString(R.string.water_flow_high)
    String high;

    /**
     * Format for the limit value; onCreate fills it with remainingTime before the result goes into
     * the description.
     */
    @BindString(R.string.water_filter_flow_days)
    String mins;

    /**
     * Alert level, handled as 1 to 3 by the switch in onCreate; it defaults to 1 when the intent
     * has no flow_level extra and is returned unchanged on save.
     */
    private int flowLevel = 1;
    /**
     * Limit sent back on save; it starts from the intent (default 5) and each onFlowLimitChanged
     * call replaces it.
     */
    private int remainingTime = 5;
    private String selectedJid = "";

    @Override
    public void onFlowLimitChanged(int value) {
        // No range check here: whatever the check view reports is what onClickSave returns.
        remainingTime = value;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The navigation icon is the cancel drawable, so this leaves the screen without setting a
        // result.
        onBackPressed();
        return true;
    }

    @OnClick(R.id.button_save)
    void onClickSave() {
        Intent intent = new Intent();
        intent.putExtra("flow_level", flowLevel);
        intent.putExtra("remaining_time", remainingTime);
        // The caller gets both extras; for example, a screen opened with flow_level 2 and
        // remaining_time 10 and left unchanged returns 2 and 10.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_filter_flow_alert_set);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // that was just inflated.
        ButterKnife.bind(this);

        toolbar.setBackgroundColor(color);
        toolbar.setNavigationIcon(R.drawable.white_cancel);
        // The built-in title is blanked so that only the custom toolbar_title view, set in the
        // switch, shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        selectedJid = getIntent().getStringExtra("SelectedJid");
        flowLevel = getIntent().getIntExtra("flow_level", 1);
        remainingTime = getIntent().getIntExtra("remaining_time", 5);

        // With the default limit 5 this formats mins with the string "5"; the result becomes the
        // first argument of descriptionFormat.
        String value = String.format(mins, Integer.toString(remainingTime));

        // A level outside 1 to 3 matches no case and leaves the toolbar title and all three texts
        // untouched here.
        switch (flowLevel) {
            case 1:
                ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(lowFlow);
                topDescription.setText(R.string.water_filter_flow_alert_low_description);
                radioGroupLabel.setText(String.format(labelFormat, lowFlow.toUpperCase()));
                String description = String.format(descriptionFormat, value, low.toUpperCase());
                // Parsed as HTML so that any markup in the format string is shown as styling
                // rather than as tags.
                radioGroupValueDescription.setText(Html.fromHtml(description));
                break;
            case 2:
                ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(medFlow);
                topDescription.setText(R.string.water_filter_flow_alert_med_description);
                radioGroupLabel.setText(String.format(labelFormat, medFlow.toUpperCase()));
                String description2 = String.format(descriptionFormat, value, med.toUpperCase());
                radioGroupValueDescription.setText(Html.fromHtml(description2));
                break;
            case 3:
                ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(highFlow);
                topDescription.setText(R.string.water_filter_flow_alert_high_description);
                radioGroupLabel.setText(String.format(labelFormat, highFlow.toUpperCase()));
                String description3 = String.format(descriptionFormat, value, high.toUpperCase());
                radioGroupValueDescription.setText(Html.fromHtml(description3));
                break;
        }

        checkView.setChangedFlowLimitListener(this);
        // The check view starts at the same limit that onClickSave would return if the user
        // changes nothing.
        checkView.setInitialValue(remainingTime);

    }
}
