/*
 * Rows and actions are tied only by index: LABELS[i] is the text of row i and ITEMS[i] is what a
 * tap on it does, so both arrays must keep the same length and order. afterViews needs
 * settingsList already bound and a SettingsMainActivity host; the interface check guards only the
 * title call. Sign out sends one request, then on an item or an error wipes the stored session and
 * restarts at Welcome in a new task.
 */
package com.ge.comfort.settings.main;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivity.SettingItems;
import com.ge.comfort.settings.SettingsMainActivityInterface;
import com.ge.comfort.settings.etc.SettingTimezoneFragment;
import com.ge.comfort.settings.etc.SettingsAboutFragment;
import com.ge.comfort.settings.etc.SettingsGeneralFragment;
import com.ge.comfort.settings.etc.SettingsHelpFeedBackFragment;
import com.ge.comfort.settings.etc.SettingsLanguageFragment;
import com.ge.comfort.settings.geolocation.SettingsGeolocationActivity;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.systemUtility.DataManager;

import java.util.HashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The settings list: one row per SettingItems entry that has a page. Each row opens its fragment in
 * the host's frameLayout, or Location sharing and Sign out their own flows. SettingsMainFragment_
 * inflates the list and calls afterViews.
 */
public class SettingsMainFragment extends AnalyticsFragmentV4 {

    /**
     * Seven entries, parallel to LABELS; a tapped position of 0 to 6 indexes this array directly.
     */
    static final SettingItems[] ITEMS = {SettingItems.Location, SettingItems.TimeZone, SettingItems.Language,
            SettingItems.General, SettingItems.About, SettingItems.Help, SettingItems.SignOut};
    /**
     * Resource ids, resolved to text in afterViews; entry i labels ITEMS[i].
     */
    static final int[] LABELS = {R.string.settings_item_location, R.string.menu_item_time_zone, R.string.account_language,
            R.string.menu_item_general, R.string.menu_item_about, R.string.settings_list_option1, R.string.settings_item_sign_out};

    ListView settingsList;

    void afterViews() {
        if (getActivity() instanceof SettingsMainActivityInterface) {
            ((SettingsMainActivityInterface) getActivity()).setToolbarTitle(R.string.settings_title);
        }
        ((SettingsMainActivity) getActivity()).updateDebugLabelVisibility();
        // ArrayAdapter shows strings, so each id is resolved first, e.g. seven ids give seven
        // rows.
        String[] labels = new String[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            labels[i] = getString(LABELS[i]);
        }
        settingsList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The tapped position indexes ITEMS directly, so the list must hold exactly the
                // rows built from LABELS.
                onSettingClicked(ITEMS[position]);
            }
        });
    }

    void onSettingClicked(SettingItems item) {
        switch (item) {
            case Location:
                // Location sharing opens its own activity instead of a page in frameLayout.
                startActivity(new Intent(getActivity(), SettingsGeolocationActivity.class));
                break;
            case TimeZone:
                showPage(new SettingTimezoneFragment());
                break;
            case Language:
                showPage(new SettingsLanguageFragment());
                break;
            case General:
                showPage(new SettingsGeneralFragment());
                break;
            case About:
                showPage(new SettingsAboutFragment());
                break;
            case Help:
                showPage(new SettingsHelpFeedBackFragment());
                break;
            case SignOut:
                signOut();
                break;
        }
    }

    private void showPage(Fragment page) {
        // replace swaps the list out of frameLayout, and addToBackStack lets Back bring it back.
        getParentFragmentManager().beginTransaction().replace(R.id.frameLayout, page).addToBackStack(null).commit();
    }

    /**
     * Logs out at the cloud (request 10), forgets the stored session and returns to the Welcome
     * screen, whether or not the cloud answered.
     */
    private void signOut() {
        // Request 10 is sent with an empty map on the io thread; replies come on the main thread
        // because leave starts an activity.
        NetworkUtils.request(10, new HashMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Only onNext or onError leads out; a completion that emits nothing leaves the
                    // screen as it is.
                    @Override
                    public void onError(Throwable e) {
                        leave();
                    }

                    @Override
                    public void onNext(Object o) {
                        leave();
                    }
                });
    }

    private void leave() {
        // The answer can arrive after the fragment is detached, when getContext() would be null,
        // so nothing is cleared then.
        if (getActivity() == null) {
            return;
        }
        // Both keys are overwritten with empty strings, not removed.
        DataManager.StoreDataToLocal(getContext(), "mdt", "");
        DataManager.StoreDataToLocal(getContext(), "xmppCredential", "");
        // Splash tells a signed-in start by the mdt in memory, not the stored one; the token goes too.
        GlobalConfig.locale = "";
        // Locale and region are reset in memory as well, so the next sign-in starts without them.
        GlobalConfig.region = "";
        ComfortApplication.getInstance().clearUserInfo();
        Intent welcome = new Intent(getActivity(), WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity of the current task, so Back cannot
        // return to the settings.
        welcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(welcome);
    }
}
