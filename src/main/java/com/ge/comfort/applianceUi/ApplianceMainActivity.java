/*
 * Hosts an appliance's screens under a toolbar and navigation drawer, styled and titled from the
 * launching intent's SelectedTheme, SelectedColor and SelectedJid extras. It implements
 * UserInterfaceDelegate, so screens can show one- and two-button popups and switch the toolbar
 * between loading and normal states. A privacy policy check is coordinated by two flags: onPause
 * re-arms them, checkPrivacyPolicy runs the check only when both are set and the main fragment is
 * visible, and onPrivacyPolicyChanged reopens popupReady. Drawer menu picks are forwarded to one
 * OnSwitchNavigationMenu listener.
 */
package com.ge.comfort.applianceUi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.Interface.IPrivacyPolicy;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.applianceUi.navigation.NavigationDrawerFragment;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.PrivacyPolicy;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class ApplianceMainActivity extends XmppBaseActivity implements UserInterfaceDelegate, IPrivacyPolicy {
    /**
     * getClass() is the runtime class, so each subclass gets its own name here.
     */
    protected final String className = this.getClass().getSimpleName();
    protected NavigationDrawerFragment navigationDrawer;

    public Toolbar toolbar;
    protected ArrayList items;

    protected int selectedColor;
    /**
     * True when no privacy popup is pending; cleared when a check starts and set again by
     * onPrivacyPolicyChanged or resetPrivacyState.
     */
    protected boolean popupReady = true;
    /**
     * Set in onPause so that the next checkPrivacyPolicy call runs a check; cleared as soon as one
     * starts.
     */
    protected boolean checkRequested = false;

    /**
     * Must be set before onNavigationMenuSelected is called, which uses it without a null check.
     */
    private OnSwitchNavigationMenu navigationMenuListener;
    /**
     * Country failure popup; non-null while shown, which stops showCountryPopup from opening a
     * second one.
     */
    private PopupWithOneButton dialog;

    PrivacyPolicy privacyPolicy = new PrivacyPolicy();
    public interface OnSwitchNavigationMenu {
        void onMenuItemSelected(int menu);
    }

    protected String statusText = "";

    /**
     * Filled in onCreate from the SelectedJid extra; getStringExtra gives null when the extra is
     * absent.
     */
    public String applianceJid = "";

    protected ArrayList fragments = null;

    protected CompositeSubscription subscriptions = new CompositeSubscription();


    protected BroadcastReceiver receiver = null;
    protected boolean active = true;

    protected PopupForWaiting waitingPopup = null;
    protected PopupWithOneButton noConnectionPopup = null;
    /**
     * Kept so that further schedule failures arriving while it is still open do not stack more
     * popups.
     */
    private PopupWithOneButton scheduleErrorPopup = null;

    protected static PopupWithOneButton popup;

    /**
     * The tag is a string resource; false when that fragment is not added or is hidden.
     */
    private boolean isMainFragmentVisible() {
        // Check if we are at the main screen
        Fragment f = getSupportFragmentManager().findFragmentByTag(getString(R.string.fmgMainFragment));
        return f != null && f.isVisible();
    }

    /**
     * Dismisses open privacy popups and sets both flags, so the next checkPrivacyPolicy call on
     * the main screen runs the check again.
     */
    protected void resetPrivacyState() {
        privacyPolicy.dismissPopups();
        popupReady = true;
        checkRequested =  true;
    }

    public void setNavigationMenuListener(OnSwitchNavigationMenu listener) {
        navigationMenuListener = listener;
    }

    /**
     * The stored country information is loaded before the North America test picks between the two
     * failure texts; OK dismisses the popup and closes the activity.
     */
    public void showCountryPopup() {
        DataManager.LoadDataFromLocal(this, "user_country_information");

        String errorMessage = CommonUtility.isNorthAmericaCountry(this) ? this.getString(R.string.updateAvailabilityRequestFail)
                                                                        : this.getString(R.string.updateAvailabilityRequestFailOnEmea);

        if(dialog == null){
            dialog = new PopupWithOneButton(this,
                    getResources().getString(R.string.update_availability_api_fail),
                    errorMessage,
                    getResources().getString(R.string.ok),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissPopup();
                            finish();
                        }
                    });

            dialog.show();
        }
    }

    public void closeDrawer() {
        navigationDrawer.refreshHeader();
    }

    public void refreshNavigationDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigationDrawer.updateMenuSelection();
            }
        });
    }

    /**
     * One OK button; the callback receives its press.
     */
    @Override
    public void showConfirmDialog(String title, String message, MaterialDialog.ButtonCallback callback) {
        // A text passed alone (message null) is shown as the body.
        PopupWithOneButton popup = message == null
                ? new PopupWithOneButton(this, null, title, getString(R.string.ok), callback)
                : new PopupWithOneButton(this, title, message, getString(R.string.ok), callback);
        popup.show();
    }

    @Override
    public void showAlertDialog(String title, String message, MaterialDialog.ButtonCallback callback) {
        // Two buttons, Retry and Cancel, both reported to the one callback.
        PopupWithTwoButton popup = new PopupWithTwoButton(this,title,message,getString(R.string.retry),getString(R.string.cancel),callback);
        popup.show();
    }

    @Override
    public void showLoading() {
        // Turns the drawer indicator on and sets the back icon; hideLoading turns the indicator
        // off and shows the menu icon as the up indicator.
        ActionBarDrawerToggle toggle = getDrawerToggle();
        toggle.setDrawerIndicatorEnabled(true);

        toolbar.setNavigationIcon(R.drawable.menu_back);
    }

    @Override
    public void hideLoading() {
        ActionBarDrawerToggle toggle = getDrawerToggle();
        toggle.setDrawerIndicatorEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.setHomeAsUpIndicator(R.drawable.menu_icon);
    }

    @Override
    public void showErrorMessage(int colorId) {
        Resources res = getResources();
        // colorId is a colour resource id, resolved against the current theme before it paints the
        // action bar.
        int colorIdResult = ResourcesCompat.getColor(res, colorId, getTheme());

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorIdResult));
    }

    @Override
    public void onPrivacyPolicyChanged(boolean isChanged) {
        // The flag argument is ignored; any report re-enables later checks.
        popupReady = true;
    }

    protected void checkPrivacyPolicy() {
        // All three must hold: a pause has happened since the last check, no check is pending, and
        // the main fragment is on screen.
        if (checkRequested && popupReady && isMainFragmentVisible()) {
            // Clearing both flags before the call keeps repeated calls from starting a second
            // check until onPause and the callback re-arm them.
            checkRequested = false;
            popupReady = false;
            privacyPolicy.checkTermsStatus(this, false);
        }
    }

    /**
     * Tells the user that a schedule change did not reach the cloud, once for the changes that
     * fail together.
     */
    protected void showScheduleSaveError() {
        // Returns without a new popup while one is showing or the activity is closing.
        if (isFinishing() || (scheduleErrorPopup != null && scheduleErrorPopup.isShowing())) {
            return;
        }
        scheduleErrorPopup = new PopupWithOneButton(this, R.string.ac_error_title,
                R.string.ac_apply_setting_failed, R.string.popup_ok_button, null);
        scheduleErrorPopup.show();
    }

    public void dismissPopup() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling the field lets showCountryPopup create a new popup later.
            dialog = null;
        }
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return navigationDrawer.getDrawerToggle();
    }

    public String getApplianceJid() { return applianceJid; }

    public void onNavigationMenuSelected(int resId) {
        navigationMenuListener.onMenuItemSelected(resId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context newContext = LocaleHelper.wrapContextWithLanguage(newBase);
        super.attachBaseContext(newContext);
        // Labels are refreshed with the language-wrapped context so that the drawer shows the
        // chosen language.
        NavigationManager.getInstance().refreshLabels(newContext);
        refreshNavigationDrawer();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With two entries, one is popped; with one or none the activity finishes instead of
        // popping to an empty container.
        if(fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent preIntent = getIntent();
        // The theme comes from the caller, defaulting to LightThemeWaterHeatNavigation, and is set
        // before setContentView so the layout inflates with it.
        int selectedTheme = preIntent.getIntExtra("SelectedTheme",R.style.LightThemeWaterHeatNavigation);
        setTheme(selectedTheme);

        setContentView(R.layout.activity_appliance_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        // The built-in title stays empty; setTitle below writes into the toolbar's own TextView
        // instead.
        toolbar.setTitle("");
        if(!GlobalConfig.isLogoHidden()) {
            toolbar.setLogo(R.drawable.big_logo);
        }
        // Must come before getSupportActionBar, which is used just below.
        setSupportActionBar(toolbar);

        // The extra holds a colour resource id, not a colour value; it is resolved on the next
        // lines.
        int colorId = preIntent.getIntExtra("SelectedColor", R.color.appliance_blue);
        Resources res = getResources();
        int colorIdResult = ResourcesCompat.getColor(res,colorId,getTheme());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorIdResult));

        // The drawer fragment is declared in the layout, so it can be found only after
        // setContentView.
        navigationDrawer = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setupDrawer(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout),toolbar);

        applianceJid = preIntent.getStringExtra("SelectedJid");

        // Runs after the toolbar is set, because the setTitle override reads its TextView.
        setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appliance_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Goes to the parent activity declared for this one.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-arms the privacy check so that it can run again after the user returns.
        resetPrivacyState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks LegacyManager for cached data of this appliance every time the screen comes back.
        LegacyManager.getInstance().requestCache(applianceJid);
    }

    /**
     * Puts the title in the toolbar's custom TextView rather than the action bar title.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.user_input_window_title);
        tvTitle.setText(title);
    }

}
