/*
 * Builds the softener's troubleshooting screen. Butter Knife binds the views and click handlers.
 * onCreateView renders two LED explanations from HTML string resources with inline images, sets
 * the regional note and collapses both sections. Header taps toggle the sections, and reinstall
 * rows open ReInstallConnectPlus with the host's "SelectedJid" extra. onDestroyView unbinds once
 * and then clears the Unbinder.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ReInstallConnectPlus;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.ImageGetter;

/**
 * Troubleshoot FAQ screen fragment
 */

public class TroubleShootingFragment extends Fragment {
    @BindView(R.id.flash)
    TextView flash;
    @BindView(R.id.solid)
    TextView solid;
    @BindView(R.id.layoutLedOff)
    View layoutLedOff;
    @BindView(R.id.layoutLedFlashing)
    View layoutLedFlashing;
    @BindView(R.id.imageExpandFlashing)
    ImageView imageExpandFlashing;
    @BindView(R.id.imageExpandOff)
    ImageView imageExpandOff;
    /**
     * Set in onCreateView and cleared after unbinding, so onDestroyView unbinds at most once per
     * bind.
     */
    private Unbinder unbinder;
    private TextView unitTextView;

    @OnClick
    void startRemoveAppliance() {
        // A tap that arrives while no activity is attached does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            String applianceJid = activity.getIntent().getStringExtra("SelectedJid");
            Intent intent = new Intent(activity, ReInstallConnectPlus.class);
            intent.putExtra("SelectedJid", applianceJid);
            startActivity(intent);
        }
    }

    @OnClick
    void onClickHeaderFlashing() {
        // A visible section becomes GONE with the collapsed arrow. A section in any other state
        // becomes VISIBLE with the expanded arrow.
        if (layoutLedFlashing.getVisibility() == View.VISIBLE) {
            layoutLedFlashing.setVisibility(View.GONE);
            imageExpandFlashing.setImageResource(R.drawable.ic_troubleshooting_collapsed);
        } else {
            layoutLedFlashing.setVisibility(View.VISIBLE);
            imageExpandFlashing.setImageResource(R.drawable.ic_troubleshooting_expanded);
        }

    }

    @OnClick
    void onClickHeaderOff() {
        // Same toggle as the flashing section, applied to the LED-off section and its arrow.
        if (layoutLedOff.getVisibility() == View.VISIBLE) {
            layoutLedOff.setVisibility(View.GONE);
            imageExpandOff.setImageResource(R.drawable.ic_troubleshooting_collapsed);
        } else {
            layoutLedOff.setVisibility(View.VISIBLE);
            imageExpandOff.setImageResource(R.drawable.ic_troubleshooting_expanded);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.navigation_menu_troubleshooting);
        View view = inflater.inflate(R.layout.fragment_water_softener_troubleshooting, container, false);
        // The bound fields are usable only after this call, so everything below depends on it.
        unbinder = ButterKnife.bind(this, view);

        String textWithCheckmark = getString(R.string.water_troubleshooting_led_flashing);
        // ImageGetter turns image tags in the HTML into drawables. With no tag handler, unknown
        // tags are dropped.
        flash.setText(Html.fromHtml(textWithCheckmark, new ImageGetter(getContext()), null));

        textWithCheckmark = getString(R.string.water_troubleshooting_led_solid);
        solid.setText(Html.fromHtml(textWithCheckmark, new ImageGetter(getContext()), null));

        // This view is looked up directly, not through the binding, so unbind does not clear it.
        unitTextView = (TextView) view.findViewById(R.id.unit_textview);
        // Chooses between two unit strings by region (North America or elsewhere), as the water filter does.
        if (CommonUtility.isNorthAmericaCountry(getActivity())) {
            unitTextView.setText(getString(R.string.water_troubleshooting_note_na));
        } else {
            unitTextView.setText(getString(R.string.water_troubleshooting_note_intl));
        }

        // Both sections start collapsed each time the view is created.
        layoutLedOff.setVisibility(View.GONE);
        imageExpandOff.setImageResource(R.drawable.ic_troubleshooting_collapsed);
        layoutLedFlashing.setVisibility(View.GONE);
        imageExpandFlashing.setImageResource(R.drawable.ic_troubleshooting_collapsed);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the Unbinder after use keeps a repeated call from reaching unbind again, which
        // would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
