package com.ge.comfort.settings.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ge.comfort.R;

/**
 * The generated half of SettingsMainFragment: inflates its layout, binds its views, then calls
 * afterViews.
 */
public final class SettingsMainFragment_ extends SettingsMainFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
        settingsList = view.findViewById(R.id.settings_list);
        afterViews();
        return view;
    }
}
