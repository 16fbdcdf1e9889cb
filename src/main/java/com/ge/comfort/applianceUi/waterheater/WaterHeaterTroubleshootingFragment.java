/*
 * Builds a troubleshooting screen with a regional note and two step texts whose letters 'A' and
 * 'B' are drawn as icons. It also has two collapsible sections and three rows that open the
 * reinstall activity for the appliance named by the "SelectedJid" extra. All setup happens in
 * onCreateView. The view fields are kept so the click listeners can toggle the sections after
 * onCreateView returns.
 */
package com.ge.comfort.applianceUi.waterheater;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ReInstallConnectPlus;
import com.ge.comfort.utility.CommonUtility;

public class WaterHeaterTroubleshootingFragment extends Fragment {
    private TextView step1TextView;
    private TextView step2TextView;
    private View expandedLayout1, expandedLayout2;
    private ImageView expandIcon1, expandIcon2;
    private TextView unitTextView;


    /**
     * Show reinstall screen.
     */
    private void openReinstallScreen() {
        // Passes the same extra on to ReInstallConnectPlus, so the reinstall flow works on the
        // appliance this screen was opened for. A missing extra is passed on as null.
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        Intent intent = new Intent(getActivity(), ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", applianceJid);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.navigation_menu_troubleshooting);
        View myView = inflater.inflate(R.layout.fragment_water_heater_troubleshooting, container, false);
        step1TextView = (TextView) myView.findViewById(R.id.step1TextView);
        step2TextView = (TextView) myView.findViewById(R.id.step2TextView);
        TextView download = (TextView)myView.findViewById(R.id.download);
        // LinkMovementMethod makes link spans in the download text respond to taps.
        download.setMovementMethod(LinkMovementMethod.getInstance());
        unitTextView = (TextView) myView.findViewById(R.id.unit_textview);
        // Picks one of two unit strings by region (North America or elsewhere), as the water filter does.
        if (CommonUtility.isNorthAmericaCountry(getActivity())) {
            unitTextView.setText(getString(R.string.water_troubleshooting_note_na));
        } else {
            unitTextView.setText(getString(R.string.water_troubleshooting_note_intl));
        }

        //Display icon A and B
        String actualText = step1TextView.getText().toString();
        // The spans are built over the text from the layout. The index searches below use the same
        // characters, so the positions match.
        Spannable spannableString1 = (Spannable) new SpannableString(actualText);
        Drawable iconA1 = getResources().getDrawable(R.drawable.ic_troubleshooting_icon_a);
        // A Drawable needs bounds before an ImageSpan can draw it. Both sides use the same
        // dimension, so the icon is square.
        iconA1.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size),
                getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size));
        // Only the first 'A' is replaced, and text without an 'A' gets no icon. For "Press A then
        // B", 'A' is at index 6 and the span covers [6, 7).
        int indexA1 = actualText.indexOf('A');
        if (indexA1 > -1) {
            spannableString1.setSpan(new ImageSpan(iconA1, ImageSpan.ALIGN_BASELINE), indexA1, indexA1 + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Copying a Spannable into a new SpannableString keeps the spans already set, so the 'A'
        // icon stays when the 'B' icon is added.
        spannableString1 = new SpannableString(spannableString1);
        Drawable iconB = getResources().getDrawable(R.drawable.ic_troubleshooting_icon_b);
        iconB.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size),
                getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size));
        // Like the 'A' search, this replaces only the first 'B', using its index in the unchanged
        // text.
        int indexB = actualText.indexOf('B');
        if (indexB >= 0)
            spannableString1.setSpan(new ImageSpan(iconB, ImageSpan.ALIGN_BASELINE), indexB, indexB + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        step1TextView.setText(spannableString1);

        // The second step goes through the same steps with its own drawables, whose bounds are set
        // separately.
        actualText = step2TextView.getText().toString();
        Spannable spannableString2 = (Spannable) new SpannableString(actualText);
        Drawable iconA2 = getResources().getDrawable(R.drawable.ic_troubleshooting_icon_a);
        iconA2.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size),
                getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size));
        int indexA2 = actualText.indexOf('A');
        if (indexA2 >= 0) {
            spannableString2.setSpan(new ImageSpan(iconA2, ImageSpan.ALIGN_BASELINE), indexA2, indexA2 + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        spannableString2 = new SpannableString(spannableString2);
        // The variable iconC holds the same resource as iconB, so the second step shows the 'B'
        // icon at its 'B'.
        Drawable iconC = getResources().getDrawable(R.drawable.ic_troubleshooting_icon_b);
        iconC.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size),
                getResources().getDimensionPixelSize(R.dimen.water_heater_step_icon_size));
        int indexC = actualText.indexOf('B');
        if (indexC >= 0) {
            spannableString2.setSpan(new ImageSpan(iconC, ImageSpan.ALIGN_BASELINE), indexC, indexC + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        step2TextView.setText(spannableString2);
        expandedLayout1 = myView.findViewById(R.id.layoutLedFlashing);
        expandedLayout2 = myView.findViewById(R.id.layoutLedOff);
        expandIcon1 = (ImageView) myView.findViewById(R.id.imageExpandFlashing);
        expandIcon2 = (ImageView) myView.findViewById(R.id.imageExpandOff);
        // A visible section becomes GONE with the collapsed arrow. A section in any other state
        // becomes VISIBLE with the expanded arrow.
        myView.findViewById(R.id.layoutHeaderFlashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedLayout1.getVisibility() == View.VISIBLE) {
                    expandedLayout1.setVisibility(View.GONE);
                    expandIcon1.setImageResource(R.drawable.ic_troubleshooting_collapsed);
                } else {
                    expandedLayout1.setVisibility(View.VISIBLE);
                    expandIcon1.setImageResource(R.drawable.ic_troubleshooting_expanded);
                }
            }
        });
        myView.findViewById(R.id.layoutHeaderOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedLayout2.getVisibility() == View.VISIBLE) {
                    expandedLayout2.setVisibility(View.GONE);
                    expandIcon2.setImageResource(R.drawable.ic_troubleshooting_collapsed);
                } else {
                    expandedLayout2.setVisibility(View.VISIBLE);
                    expandIcon2.setImageResource(R.drawable.ic_troubleshooting_expanded);
                }
            }
        });

        // Both sections start collapsed each time the view is created, whatever their earlier
        // state.
        expandedLayout1.setVisibility(View.GONE);
        expandIcon1.setImageResource(R.drawable.ic_troubleshooting_collapsed);
        expandedLayout2.setVisibility(View.GONE);
        expandIcon2.setImageResource(R.drawable.ic_troubleshooting_collapsed);

        // The three reinstall rows all open the same screen through openReinstallScreen.
        myView.findViewById(R.id.reinstallLayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReinstallScreen();
            }
        });

        myView.findViewById(R.id.reinstallLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReinstallScreen();
            }
        });
        myView.findViewById(R.id.reinstallLayout5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReinstallScreen();
            }
        });


        return myView;
    }


}
