/*
 * General settings screen with four rows. Three rows open fixed web pages through an ACTION_VIEW
 * intent. The fourth shows the open-source licence list in the host's frameLayout and adds it to
 * the back stack. It sets the title, turns on the up arrow, hides the exit action and asks the
 * host to update the debug label.
 */
package com.ge.comfort.settings.etc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivityInterface;
import com.ge.comfort.settings.opensource.SettingsOpenSourceListFragment;

public class SettingsGeneralFragment  extends AnalyticsFragmentV4{

    /**
     * Fixed page addresses, one per row, parsed into a Uri only when that row is tapped.
     */
    private final String privacyPolicyUrl =  "https://static.vendor.example/policies/privacy_policy_sg.html";
    private final String connectedPrivacyUrl = "http://www.vendor.example/privacy/privacy_policy_connected.htm";
    private final String eulaUrl =  "https://static.vendor.example/policies/eula_sg.html";


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.action_exit);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(getActivity() instanceof SettingsMainActivityInterface){
            ((SettingsMainActivityInterface)getActivity()).setToolbarTitle(R.string.menu_item_general);
        }
        // The next line casts the host to SettingsMainActivity, so this fragment needs that
        // activity and throws ClassCastException in any other host.
        setHasOptionsMenu(true);
        ((SettingsMainActivity)(getActivity())).updateDebugLabelVisibility();

        View view = inflater.inflate(R.layout.fragment_settings_general, container, false);

        view.findViewById(R.id.itemPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(privacyPolicyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException if no installed app handles
                // viewing the link.
                startActivity(intent);
            }
        });

        view.findViewById(R.id.itemConnectedPrivacy).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(connectedPrivacyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.itemEUL).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(eulaUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //Open Source Licenses
        view.findViewById(R.id.itemOpenSource).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same frame and back stack as the root settings fragment, so back or up
                // returns to this screen.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout, new  SettingsOpenSourceListFragment()).addToBackStack(null).commit();
            }
        });

        return view;
    }
}
