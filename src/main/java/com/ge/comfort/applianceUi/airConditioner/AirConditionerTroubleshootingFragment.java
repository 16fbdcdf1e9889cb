/*
 * Builds the air conditioner troubleshooting screen: it inflates the step layout and picks a North
 * America or other filter-reset message. In each of two step labels it replaces the first 'A' and
 * 'B' characters with minus and plus icons. Each of the two step rows toggles its own details
 * section and arrow icon, and both start collapsed. Three links all open ReInstallConnectPlus,
 * passing on the SelectedJid extra from the hosting activity's intent.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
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

public class AirConditionerTroubleshootingFragment extends AnalyticsFragmentV4 {
    private TextView firstStatusText;
    private TextView secondStatusText;
    private TextView statusText;
    private View firstDetailsView;
    private View secondDetailsView;
    private ImageView firstArrowIcon;
    private ImageView secondArrowIcon;

    public AirConditionerTroubleshootingFragment() {
        // Required empty public constructor
    }

    /**
     * Forwards the hosting activity's SelectedJid extra unchanged to ReInstallConnectPlus; if the
     * extra is absent, the new intent carries null under the same key.
     */
    private void openReInstall() {
        String jid = this.getActivity().getIntent().getStringExtra("SelectedJid");
        Intent intent = new Intent(getActivity(), ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", jid);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While this fragment's view is created, the hosting activity's title becomes the
        // troubleshooting string.
        Activity parent = getActivity();
        parent.setTitle(R.string.troubleshooting);
        View view = inflater.inflate(R.layout.fragment_air_conditioner_troubleshooting_step, container, false);
        firstStatusText = view.findViewById(R.id.txt_first_status_step);
        secondStatusText = view.findViewById(R.id.txt_second_status_step);
        statusText = view.findViewById(R.id.txt_reset_check_vent);

        // Region decides which filter-reset text is shown; anything not reported as North America
        // gets the _eu string.
        if(CommonUtility.isNorthAmericaCountry(this.getActivity())){
            statusText.setText(getString(R.string.reset_and_check_vent_filter_toast_na));
        } else {
            statusText.setText(getString(R.string.reset_and_check_vent_filter_toast_eu));
        }

        // The label's plain text comes from the layout, so icon positions depend on where the
        // first uppercase 'A' and 'B' occur in that localized string; e.g. in "Press A then B" the
        // A at index 6 becomes a minus icon and the B at index 13 a plus icon, while an earlier
        // capital A inside a word would be replaced instead.
        String firstMessage = firstStatusText.getText().toString();
        SpannableString firstStrSpan = new SpannableString(firstMessage);
        Drawable firstImageDrawable = getResources().getDrawable(R.drawable.ic_troubleshooting_minus);
        // Both bounds use step_padding, so the icon is a square of that pixel size; without
        // setBounds the drawable keeps zero bounds and the ImageSpan draws nothing.
        firstImageDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.step_padding), getResources().getDimensionPixelSize(R.dimen.step_padding));
        int indexFirst = firstMessage.indexOf('A');
        if (indexFirst > -1) {
            // The span covers exactly one character, the letter, and the image is drawn in its
            // place.
            firstStrSpan.setSpan(new ImageSpan(firstImageDrawable, DynamicDrawableSpan.ALIGN_BASELINE), indexFirst, indexFirst + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Copying the span text keeps the minus icon already set, so the plus icon is added on top
        // and the final label shows both.
        SpannableString newSpannable = new SpannableString(firstStrSpan);
        Drawable newDrawable = getResources().getDrawable(R.drawable.ic_troubleshooting_plus);
        newDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.step_padding), getResources().getDimensionPixelSize(R.dimen.step_padding));
        // If 'B' is absent, indexOf gives -1, no plus icon is added, and the label keeps only the
        // minus icon, if any.
        int indexB = firstMessage.indexOf('B');
        if (indexB >= 0) {
            newSpannable.setSpan(new ImageSpan(newDrawable, DynamicDrawableSpan.ALIGN_BASELINE), indexB, indexB + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        firstStatusText.setText(newSpannable);

        // Repeats the same minus and plus substitution for the second step label, with its own
        // fresh drawables.
        String secondMessage = secondStatusText.getText().toString();
        SpannableString secondStrSpan = new SpannableString(secondMessage);
        Drawable secondImageDrawable = getResources().getDrawable(R.drawable.ic_troubleshooting_minus);
        secondImageDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.step_padding), getResources().getDimensionPixelSize(R.dimen.step_padding));
        int indexSecond = secondMessage.indexOf('A');
        if (indexSecond >= 0) {
            secondStrSpan.setSpan(new ImageSpan(secondImageDrawable, DynamicDrawableSpan.ALIGN_BASELINE), indexSecond, indexSecond + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        SpannableString secondNewSpannable = new SpannableString(secondStrSpan);
        Drawable secondNewDrawable = getResources().getDrawable(R.drawable.ic_troubleshooting_plus);
        secondNewDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.step_padding), getResources().getDimensionPixelSize(R.dimen.step_padding));
        int secondIndexB = secondMessage.indexOf('B');
        if (secondIndexB >= 0) {
            secondNewSpannable.setSpan(new ImageSpan(secondNewDrawable, DynamicDrawableSpan.ALIGN_BASELINE), secondIndexB, secondIndexB + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        secondStatusText.setText(secondNewSpannable);

        firstDetailsView = view.findViewById(R.id.section_first_status_step);
        secondDetailsView = view.findViewById(R.id.section_second_status_step);
        firstArrowIcon = view.findViewById(R.id.img_first_step);
        secondArrowIcon = view.findViewById(R.id.img_second_step);
        // Each row toggles only its own section: VISIBLE goes to GONE with the expand arrow, and
        // anything else (GONE or INVISIBLE) becomes VISIBLE with the current arrow.
        view.findViewById(R.id.row_first_status_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstDetailsView.getVisibility() == View.VISIBLE) {
                    firstDetailsView.setVisibility(View.GONE);
                    firstArrowIcon.setImageResource(R.drawable.ic_tshoot_step_current_expand_arrow2);
                } else {
                    firstDetailsView.setVisibility(View.VISIBLE);
                    firstArrowIcon.setImageResource(R.drawable.ic_tshoot_step_current_arrow);
                }
            }
        });
        view.findViewById(R.id.row_second_status_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondDetailsView.getVisibility() == View.VISIBLE) {
                    secondDetailsView.setVisibility(View.GONE);
                    secondArrowIcon.setImageResource(R.drawable.ic_tshoot_step_current_expand_arrow2);
                } else {
                    secondDetailsView.setVisibility(View.VISIBLE);
                    secondArrowIcon.setImageResource(R.drawable.ic_tshoot_step_current_arrow);
                }
            }
        });
        //hide expandable section as default
        secondDetailsView.setVisibility(View.GONE);
        secondArrowIcon.setImageResource(R.drawable.ic_tshoot_step_current_expand_arrow2);
        // The collapsed state is applied after the listeners are attached and before the view is
        // returned, so the first tap on either row always expands it, whatever visibility the
        // layout itself declares.
        firstDetailsView.setVisibility(View.GONE);
        firstArrowIcon.setImageResource(R.drawable.ic_tshoot_step_current_expand_arrow2);

        // Replace filters, status ready and status difficult all lead to the same reinstall flow;
        // none of them changes anything on this screen.
        view.findViewById(R.id.txt_replace_filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReInstall();
            }
        });
        view.findViewById(R.id.txt_status_ready).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReInstall();
            }
        });
        view.findViewById(R.id.txt_status_difficult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReInstall();
            }
        });

        return view;
    }

}
