/*
 * About screen: shows the app's version name from PackageManager, the Wi-Fi IPv4 address and a
 * date formatted from a fixed timestamp. It sets the toolbar title, hides the exit action and asks
 * the host to update the debug label. That call casts the host to SettingsMainActivity, so another
 * host throws ClassCastException.
 */
package com.ge.comfort.settings.etc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivityInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsAboutFragment  extends AnalyticsFragmentV4 {


    /**
     * One field reused for all three labels; after onCreateView it points at the build-date label.
     */
    private TextView versionView = null;


    private String getIpAddressText()
    {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipInt = wifiInfo.getIpAddress();
        String ipAddress = ipInt != 0 ? String.format(
                "%d.%d.%d.%d",
                (ipInt & 0xff),
                (ipInt >> 8 & 0xff),
                (ipInt >> 16 & 0xff),
                (ipInt >> 24 & 0xff))
                : "0.0.0.0";


        return ipAddress;

    }


    /**
     * Formats a fixed millisecond constant as abbreviated month, day and four-digit year in the
     * default locale, so the label is the same on every run. Any formatting exception leaves an
     * empty string.
     */
    private String getBuildDate()
    {
        String buildDate = "";
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d yyyy");
            buildDate = simpleDateFormat.format(new Date(1734631281727L));

        }
        catch(Exception e)
        {
            buildDate = "";
        }
        return buildDate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.action_exit);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);

        if(getActivity() instanceof SettingsMainActivityInterface){
            ((SettingsMainActivityInterface)getActivity()).setToolbarTitle(R.string.menu_item_about);
        }
        // The following line casts the host to SettingsMainActivity to call
        // updateDebugLabelVisibility.
        setHasOptionsMenu(true);
        ((SettingsMainActivity)(getActivity())).updateDebugLabelVisibility();



        try {
            // All three labels are set inside the try, so a NameNotFoundException leaves the
            // version, address and date all unset.
            PackageInfo info = (getActivity()).getPackageManager().getPackageInfo((getActivity()).getPackageName(), 0);
            String version = info.versionName;
            versionView = (TextView) view.findViewById(R.id.txtAboutAppVerion);
            versionView.setText(version);

            String ipAddress = getIpAddressText();
            versionView = (TextView) view.findViewById(R.id.lblIpAddress);
            versionView.setText(ipAddress);

            String buildDate = getBuildDate();
            versionView = (TextView) view.findViewById(R.id.lblBuildDate);
            versionView.setText(buildDate);
        }
        catch(PackageManager.NameNotFoundException e)
        {

        }


        return view;
    }

}
