/*
 * Shows troubleshooting help for the water filter: two HTML texts describing LED states, a
 * region-specific note, two collapsible sections, and several views that open ReInstallConnectPlus
 * for the selected appliance. onCreateView binds the views, renders the texts and collapses both
 * sections. The header click handlers then toggle each section and its arrow image independently.
 */
package com.ge.comfort.applianceUi.waterfilter;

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

public class TroubleShootingFragment extends Fragment {

  @BindView(R.id.flash)
  TextView flash;

  @BindView(R.id.solid)
  TextView solid;

  @BindView(R.id.led_flashing_layout)
  View layoutLedFlashing;

  @BindView(R.id.led_off_layout)
  View layoutLedOff;

  @BindView(R.id.expand_image_flashing)
  ImageView imageExpandFlashing;

  @BindView(R.id.expand_image_off)
  ImageView imageExpandOff;

  /**
   * Found with findViewById rather than bound, so unbind does not clear it.
   */
  private TextView versionTextView;

  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup viewGroup, Bundle savedInstanceState) {
    getActivity().setTitle(R.string.navigation_menu_troubleshooting);
    View v = inflater.inflate(R.layout.fragment_water_filter_troubleshooting, viewGroup, false);
    unbinder = ButterKnife.bind(this, v);
    String source = getString(R.string.water_troubleshooting_led_flashing);
    // The ImageGetter supplies drawables for img tags in the HTML, and the null tag handler leaves
    // unknown tags unhandled.
    flash.setText(Html.fromHtml(source, new ImageGetter(getContext()), null));

    String solidSource = getString(R.string.water_troubleshooting_led_solid);
    solid.setText(Html.fromHtml(solidSource, new ImageGetter(getContext()), null));

    versionTextView = v.findViewById(R.id.tv_version);
    // North American countries get their own note text; all other countries get the international
    // one.
    if (CommonUtility.isNorthAmericaCountry(getActivity())) {
      versionTextView.setText(getString(R.string.water_troubleshooting_note_na));
    } else {
      versionTextView.setText(getString(R.string.water_troubleshooting_note_intl));
    }
    // Both sections start hidden with the collapsed icon, so visibility and icon stay in step for
    // the toggles below.
    layoutLedOff.setVisibility(View.GONE);
    imageExpandOff.setImageResource(R.drawable.ic_troubleshooting_collapsed);
    layoutLedFlashing.setVisibility(View.GONE);
    imageExpandFlashing.setImageResource(R.drawable.ic_troubleshooting_collapsed);
    return v;
  }

  @OnClick({R.id.remove_appliance_title, R.id.remove_appliance_1, R.id.remove_appliance_0,
      R.id.remove_appliance_2})
  void startRemoveAppliance() {
    Activity activity = getActivity();
    if (activity != null) {
      // The "SelectedJid" extra of the host activity's intent is forwarded unchanged; if it is
      // absent, null is passed on.
      String jid = activity.getIntent().getStringExtra("SelectedJid");
      Intent intent = new Intent(activity, ReInstallConnectPlus.class);
      intent.putExtra("SelectedJid", jid);
      startActivity(intent);
    }
  }

  @OnClick(R.id.led_flashing_title)
  void onClickHeaderFlashing() {
    // Visibility is the only state kept: a visible section collapses, and anything else (GONE or
    // INVISIBLE) expands.
    if (layoutLedFlashing.getVisibility() == View.VISIBLE) {
      layoutLedFlashing.setVisibility(View.GONE);
      imageExpandFlashing.setImageResource(R.drawable.ic_troubleshooting_collapsed);
    } else {
      layoutLedFlashing.setVisibility(View.VISIBLE);
      imageExpandFlashing.setImageResource(R.drawable.ic_troubleshooting_expanded);
    }
  }

  @OnClick(R.id.led_off_title)
  void onClickHeaderOff() {
    if (layoutLedOff.getVisibility() == View.VISIBLE) {
      layoutLedOff.setVisibility(View.GONE);
      imageExpandOff.setImageResource(R.drawable.ic_troubleshooting_collapsed);
    } else {
      layoutLedOff.setVisibility(View.VISIBLE);
      imageExpandOff.setImageResource(R.drawable.ic_troubleshooting_expanded);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling the unbinder keeps a repeated onDestroyView from calling unbind twice, which would
    // throw.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }
}
