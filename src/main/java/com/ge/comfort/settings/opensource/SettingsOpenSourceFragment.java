/*
 * Shows the open source license screen inside SettingsMainActivity and makes the links in twelve
 * license title views respond to taps. onCreateView inflates the layout, binds the views through
 * ButterKnife, sets the toolbar title and asks for an options menu; onCreateOptionsMenu then hides
 * the share item, and onDestroyView releases the binding.
 */
package com.ge.comfort.settings.opensource;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivityInterface;

import java.util.List;

public class SettingsOpenSourceFragment extends AnalyticsFragmentV4 {
    /**
     * Filled by ButterKnife.bind in onCreateView; each id must exist in
     * fragment_settings_open_source as a TextView or binding throws.
     */
    @BindViews({R.id.opensource_apache_license_title,
            R.id.opensource_bcprov_license_title,
            R.id.opensource_json_license_title,
            R.id.opensource_MPAndroidChart_license_title,
            R.id.opensource_OkHttp_license_title,
            R.id.opensource_RxAndroid_license_title,
            R.id.opensource_bignerdranch_expandable_recyclerview_title,
            R.id.opensource_gifview_title,
            R.id.opensource_exifinterface_title,
            R.id.opensource_butterknife_title,
            R.id.opensource_leakcanary_title,
            R.id.opensource_polaris_excel_title
            })
    List<TextView> licenseLinkViews;

    private Unbinder unbinder;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The menu passed in must already hold the share item, since findItem returns null when
        // the id is absent.
        MenuItem share = menu.findItem(R.id.settings_menu_share_app);
        share.setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The host must be SettingsMainActivity or this cast throws ClassCastException; the action
        // bar must also exist for the up arrow to be enabled.
        SettingsMainActivity settingsMainActivity = (SettingsMainActivity) getActivity();
        settingsMainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View view = inflater.inflate(R.layout.fragment_settings_open_source, parent, false);
        unbinder = ButterKnife.bind(this, view);

        // Set the title of the fragment.
        if ( getActivity() instanceof SettingsMainActivityInterface) {
            ((SettingsMainActivityInterface) getActivity()).setToolbarTitle(R.string.open_source_title);
        }

        // Let the activity know that the fragment will need to inflate an options menu.
        setHasOptionsMenu(true);

        settingsMainActivity.updateDebugLabelVisibility();

        // LinkMovementMethod makes the links inside each title's text open on tap; without it the
        // text still shows but taps do nothing.
        for (TextView textView : licenseLinkViews) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second call from reaching unbind again, which the
        // binding rejects with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
