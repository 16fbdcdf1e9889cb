/*
 * Builds the portable air conditioner troubleshooting screen from a layout. It picks a
 * region-specific note and swaps placeholder letters in the two step texts for inline power and AC
 * button icons. Two collapsible detail panels start hidden, and each one opens or closes when its
 * header is tapped. Three launch buttons share one helper that opens the reinstall activity,
 * forwarding the appliance id that the hosting activity received.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ReInstallConnectPlus;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.CommonUtility;

public class PortableAirConditionerTroubleshootingFragment extends AnalyticsFragmentV4 {
    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView noteText;
    private View firstDetailsPanel;
    private View secondDetailsPanel;
    private ImageView firstToggleIcon;
    private ImageView secondToggleIcon;

    /**
     * Reads the "SelectedJid" extra from the hosting activity's intent and passes it unchanged to
     * the reinstall activity. If the extra is absent, null is forwarded. All three launch buttons
     * call this, so they behave the same.
     */
    private void startReInstall() {
        String jid = this.getActivity().getIntent().getStringExtra("SelectedJid");
        Intent serviceIntent = new Intent(this.getActivity(), ReInstallConnectPlus.class);
        serviceIntent.putExtra("SelectedJid", jid);
        this.startActivity(serviceIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on the hosting activity, so it replaces whatever title the previous
        // screen set.
        this.getActivity().setTitle(R.string.title_troubleshooting_connect);
        View rootView = inflater.inflate(R.layout.fragment_air_conditioner_teach_mode_troubleshooting, container, false);
        this.stepOneText = rootView.findViewById(R.id.step_one);
        this.stepTwoText = rootView.findViewById(R.id.step_two);
        this.noteText = rootView.findViewById(R.id.number_item_prefix);
        // The note text comes from the region check rather than the layout, so the layout's own
        // text for this view is always overwritten.
        int noteResource;
        if (CommonUtility.isNorthAmericaCountry(this.getActivity())) {
            noteResource = R.string.troubleshooting_setup_for_north_america_note;
        } else {
            noteResource = R.string.troubleshooting_setup_for_other_countries_note;
        }
        this.noteText.setText(this.getString(noteResource));

        // Replace the 'A' and 'B' placeholders with the power and AC button icons
        String stepOneString = this.stepOneText.getText().toString();
        SpannableString stepOneSpannable = new SpannableString(stepOneString);
        Drawable stepOnePowerIcon = this.getResources().getDrawable(R.drawable.power_button);
        // The icon is a square sized by icon_button_size; an ImageSpan needs its drawable bounds
        // set before it can be drawn.
        stepOnePowerIcon.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.icon_button_size), this.getResources().getDimensionPixelSize(R.dimen.icon_button_size));
        // Only the first occurrence is replaced; any later copies of the letter stay as plain
        // text. If the letter is missing, the index is -1 and no span is added.
        int stepOnePowerIndex = stepOneString.indexOf(65);
        if (stepOnePowerIndex > -1) {
            stepOneSpannable.setSpan(new ImageSpan(stepOnePowerIcon, 1), stepOnePowerIndex, stepOnePowerIndex + 1, 17);
        }
        // Copying the spannable keeps the power span already attached, so the AC span is added on
        // top of it. Both indexes come from the same unchanged text, so they stay valid in the
        // copy.
        SpannableString stepOneWithIcons = new SpannableString(stepOneSpannable);
        Drawable stepOneAcIcon = this.getResources().getDrawable(R.drawable.ac_button);
        stepOneAcIcon.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.icon_button_size), this.getResources().getDimensionPixelSize(R.dimen.icon_button_size));
        int stepOneAcIndex = stepOneString.indexOf(66);
        if (stepOneAcIndex >= 0) {
            stepOneWithIcons.setSpan(new ImageSpan(stepOneAcIcon, 1), stepOneAcIndex, stepOneAcIndex + 1, 17);
        }
        this.stepOneText.setText(stepOneWithIcons);

        // Step two repeats step one's two-pass replacement on its own text. For example, in the
        // text "Press A then B", the power icon covers index 6 and the AC icon covers index 13.
        String stepTwoString = this.stepTwoText.getText().toString();
        SpannableString stepTwoSpannable = new SpannableString(stepTwoString);
        Drawable stepTwoPowerIcon = this.getResources().getDrawable(R.drawable.power_button);
        stepTwoPowerIcon.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.icon_button_size), this.getResources().getDimensionPixelSize(R.dimen.icon_button_size));
        int stepTwoPowerIndex = stepTwoString.indexOf(65);
        if (stepTwoPowerIndex >= 0) {
            stepTwoSpannable.setSpan(new ImageSpan(stepTwoPowerIcon, 1), stepTwoPowerIndex, stepTwoPowerIndex + 1, 17);
        }
        SpannableString stepTwoWithIcons = new SpannableString(stepTwoSpannable);
        Drawable stepTwoAcIcon = this.getResources().getDrawable(R.drawable.ac_button);
        stepTwoAcIcon.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.icon_button_size), this.getResources().getDimensionPixelSize(R.dimen.icon_button_size));
        int stepTwoAcIndex = stepTwoString.indexOf(66);
        if (stepTwoAcIndex >= 0) {
            stepTwoWithIcons.setSpan(new ImageSpan(stepTwoAcIcon, 1), stepTwoAcIndex, stepTwoAcIndex + 1, 17);
        }
        this.stepTwoText.setText(stepTwoWithIcons);

        this.firstDetailsPanel = rootView.findViewById(R.id.back_home_detail_item);
        this.secondDetailsPanel = rootView.findViewById(R.id.add_delay_detail_item);
        this.firstToggleIcon = rootView.findViewById(R.id.back_home_detail_arrow);
        this.secondToggleIcon = rootView.findViewById(R.id.add_delay_detail_arrow);
        // Tapping the header toggles the first panel between VISIBLE and GONE. The arrow points
        // down while the panel is open and right while it is closed.
        rootView.findViewById(R.id.back_home_detail_item_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PortableAirConditionerTroubleshootingFragment.this.firstDetailsPanel.getVisibility() == View.VISIBLE) {
                    PortableAirConditionerTroubleshootingFragment.this.firstDetailsPanel.setVisibility(View.GONE);
                    PortableAirConditionerTroubleshootingFragment.this.firstToggleIcon.setImageResource(R.drawable.icon_arrow_right_black);
                } else {
                    PortableAirConditionerTroubleshootingFragment.this.firstDetailsPanel.setVisibility(View.VISIBLE);
                    PortableAirConditionerTroubleshootingFragment.this.firstToggleIcon.setImageResource(R.drawable.icon_arrow_down_black);
                }

            }
        });
        // Works the same way as the first header, but for the second panel and its arrow.
        rootView.findViewById(R.id.add_delay_detail_item_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PortableAirConditionerTroubleshootingFragment.this.secondDetailsPanel.getVisibility() == View.VISIBLE) {
                    PortableAirConditionerTroubleshootingFragment.this.secondDetailsPanel.setVisibility(View.GONE);
                    PortableAirConditionerTroubleshootingFragment.this.secondToggleIcon.setImageResource(R.drawable.icon_arrow_right_black);
                } else {
                    PortableAirConditionerTroubleshootingFragment.this.secondDetailsPanel.setVisibility(View.VISIBLE);
                    PortableAirConditionerTroubleshootingFragment.this.secondToggleIcon.setImageResource(R.drawable.icon_arrow_down_black);
                }

            }
        });
        // Both panels are forced closed after the listeners are attached, so the first tap on
        // either header always opens its panel, whatever the layout's default was.
        this.secondDetailsPanel.setVisibility(View.GONE);
        this.secondToggleIcon.setImageResource(R.drawable.icon_arrow_right_black);
        this.firstDetailsPanel.setVisibility(View.GONE);
        this.firstToggleIcon.setImageResource(R.drawable.icon_arrow_right_black);
        rootView.findViewById(R.id.block_0_launch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PortableAirConditionerTroubleshootingFragment.this.startReInstall();
            }
        });
        rootView.findViewById(R.id.block_1_launch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PortableAirConditionerTroubleshootingFragment.this.startReInstall();
            }
        });
        rootView.findViewById(R.id.block_2_launch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PortableAirConditionerTroubleshootingFragment.this.startReInstall();
            }
        });
        return rootView;
    }
}
