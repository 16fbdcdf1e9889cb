/*
 * Lets the user choose which appliance type to commission from a list filtered by the stored
 * country code. A tap saves the choice in a static field and in local storage, then opens
 * NewCommissioningActivity with the appliance's localized display name. The display names of the
 * Appliance constants are first read from application resources and then re-read by each activity
 * in attachBaseContext through its language-wrapped context. onCreate disconnects LegacyManager if
 * it is connected, binds the views and picks the transition direction. Both the exit button and
 * back press open a leave/stay dialog, and Leave restarts DashboardActivity in a cleared task.
 */
package com.ge.comfort.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.commissioning.selectList.ApplianceListAdapter;
import com.ge.comfort.newcommissioning.NewCommissioningActivity;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.viewUtility.ActivityTransitionEffect;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;

/**
 * This activity is designed to capture the NEW Device Type selected by user.
 */
public class CommissioningSelectApplianceActivity extends Activity {
    /**
     * toString returns the display name, which the list adapter can show, while name() still
     * returns the constant's identifier, which is what gets stored, so ComfortWAC.name() is
     * "ComfortWAC" whatever the language.
     */
    public enum Appliance {
        /**
         * The strings are read when the enum class initialises, through the ComfortApplication
         * instance, so that instance must exist by then.
         */
        ComfortWAC(ComfortApplication.getInstance().getResources().getString(R.string.appliance_comfortWAC)),
        WaterHeater(ComfortApplication.getInstance().getResources().getString(R.string.appliance_waterHeater)),
        ComfortSplitAC(ComfortApplication.getInstance().getResources().getString(R.string.appliance_comfortSplitAC)),
        PoeWaterFilter(ComfortApplication.getInstance().getResources().getString(R.string.appliance_poeWFTA)),
        WaterSoftener(ComfortApplication.getInstance().getResources().getString(R.string.appliance_waterSoftener)),
        PortableAC(ComfortApplication.getInstance().getResources().getString(R.string.appliance_portableAC));

        /**
         * Mutable and shared by every user of the enum, so a call to localizeNames changes the
         * labels app-wide.
         */
        private String name;

        Appliance(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * Maps the position in values() to a string resource, so the cases must follow declaration
         * order: values()[2] is ComfortSplitAC and gets appliance_comfortSplitAC, and a sixth or
         * later constant falls to default and keeps its name.
         */
        public static void localizeNames(Context context) {
            int index = 0;
            for (Appliance device : Appliance.values()) {
                switch (index) {
                    case 0:
                        device.name = context.getString(R.string.appliance_comfortWAC);
                        break;
                    case 1:
                        device.name = context.getString(R.string.appliance_waterHeater);
                        break;
                    case 2:
                        device.name = context.getString(R.string.appliance_comfortSplitAC);
                        break;
                    case 3:
                        device.name = context.getString(R.string.appliance_poeWFTA);
                        break;
                    case 4:
                        device.name = context.getString(R.string.appliance_waterSoftener);
                        break;
                    case 5:
                        device.name = context.getString(R.string.appliance_portableAC);
                        break;
                    default:
                        break;
                }
                index++;
            }
        }

        /**
         * This is called to set list of appliances based on country code.
         *
         * @param userCountryCode - country abbreviation
         * @return - list of corresponding appliances based on country code.
         */
        public static ArrayList getAppliancesForCountry(String userCountryCode) {
            ArrayList<Appliance> applianceList = new ArrayList<Appliance>();
            // The code must be non-null. "US", the empty string or the text "null" (any case) give
            // all six appliances; "CA" gives the same six with PoeWaterFilter before
            // WaterSoftener; any other code gives only ComfortSplitAC.
            if (userCountryCode.equalsIgnoreCase("US") || userCountryCode.equalsIgnoreCase("") || userCountryCode.equalsIgnoreCase("null")) {
                applianceList.add(ComfortWAC);
                applianceList.add(WaterHeater);
                applianceList.add(ComfortSplitAC);
                applianceList.add(WaterSoftener);
                applianceList.add(PoeWaterFilter);
                applianceList.add(PortableAC);
            } else if (userCountryCode.equalsIgnoreCase("CA")) {
                applianceList.add(ComfortWAC);
                applianceList.add(WaterHeater);
                applianceList.add(ComfortSplitAC);
                applianceList.add(PoeWaterFilter);
                applianceList.add(WaterSoftener);
                applianceList.add(PortableAC);
            } else {
                applianceList.add(ComfortSplitAC);
            }
            return applianceList;
        }
    }

    @BindView(R.id.total_appliances_list)
    ListView totalApplianceList;

    @BindView(R.id.testTxt)
    TextView testTxt;


    // true when the activity was opened through a back navigation; selects the transition direction
    public boolean backPressed = false;
    private ArrayAdapter applianceAdapter;
    /**
     * A static cache shared by all instances; it outlives this activity and is filled lazily by
     * loadSelectedAppliance.
     */
    public static Appliance selectedAppliance;
    private PopupWithTwoButton exitPopup;

    /**
     * Storage is read only while the cache is null; an empty stored value leaves the result null,
     * and valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    public static Appliance loadSelectedAppliance(Context context) {
        if ((selectedAppliance == null))
        {
            String applianceName = DataManager.LoadDataFromLocal(context, "applianceName");
            if (!applianceName.isEmpty())
                selectedAppliance = Appliance.valueOf(applianceName);
        }
        return selectedAppliance;
    }
    public static void saveSelectedAppliance(Context context, Appliance appliance) {
        selectedAppliance = appliance;
        // Stores the constant name, which loadSelectedAppliance reads back, or an empty string for null.
        DataManager.StoreDataToLocal(context, "applianceName", appliance!=null?appliance.name():"");
    }

    private void openNewCommissioning(Appliance selectedAppliance) {
        Intent intent = new Intent(CommissioningSelectApplianceActivity.this, NewCommissioningActivity.class);
        // Sends the localized display name from toString, not the constant name, so the value
        // depends on the current language.
        intent.putExtra("productType", selectedAppliance.toString());
        startActivity(intent);
    }

    // stores the tapped appliance and opens commissioning for it
    public class ListViewClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter items are Appliance constants, and the choice is saved before
            // commissioning is opened.
            Appliance selectedListApplianceItem = (Appliance) applianceAdapter.getItem(position);
            saveSelectedAppliance(getBaseContext(),selectedListApplianceItem);
            switch (selectedListApplianceItem){
                case ComfortWAC:
                    break;
                case WaterHeater:
                    break;
                case ComfortSplitAC:
                    break;
                case PoeWaterFilter:
                case WaterSoftener:
                    break;
                case PortableAC:
            }
            openNewCommissioning(selectedListApplianceItem);
        }
    }

    @OnClick(R.id.exit_btn)
    void onClickExit() {
        showExitDialog();
    }


    public void showExitDialog() {
        exitPopup = new PopupWithTwoButton(this,
                R.string.com_new_userDecideLeavePrompt,
                R.string.com_new_userDecideLeaveTxt,
                R.string.com_leaveBtn, R.string.com_stayBtn,
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent mainIntent = new Intent(CommissioningSelectApplianceActivity.this, DashboardActivity.class);
                        mainIntent.putExtra("fromCommissioning", true);
                        // NEW_TASK with CLEAR_TASK removes this activity and the rest of the
                        // stack, leaving the dashboard as the only screen; it is told it came from
                        // commissioning. Only the positive button has a callback.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                    }
                });

        exitPopup.show();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context localizedContext = LocaleHelper.wrapContextWithLanguage(newBase);
        super.attachBaseContext(localizedContext);

        // Runs once the localized context exists, so the enum labels follow the language set by
        // LocaleHelper.
        Appliance.localizeNames(localizedContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK result for request code 1018 closes this screen; every other result goes to
        // the default handling.
        if (requestCode == 1018 && resultCode == Activity.RESULT_OK) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes directly; it asks for confirmation through the same dialog as the
        // exit button.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appliance_selection);
        // Binding must come before the list view is used below, because ButterKnife assigns
        // totalApplianceList.
        ButterKnife.bind(this);
        backPressed = getIntent().getBooleanExtra("back_pressed", false);

        // The extra defaults to false, so a normal start uses the backward transition.
        if (backPressed) {
            ActivityTransitionEffect.applyForwardTransition(this);
        } else {
            ActivityTransitionEffect.applyBackwardTransition(this);
        }

        // Any open LegacyManager connection is closed before a new appliance is chosen.
        if (LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().disconnect();
        }

        String userCountryCode = DataManager.LoadDataFromLocal(
                getApplicationContext(), "user_country_information");

        // The country code stored under "user_country_information" decides which appliances the
        // list shows and in what order.
        ArrayList<Appliance> applianceList = Appliance.getAppliancesForCountry(userCountryCode);
        applianceAdapter = new ApplianceListAdapter(this, applianceList);
        ApplianceListAdapter totalAppliancesListAdapter = (ApplianceListAdapter) applianceAdapter;
        totalApplianceList.setAdapter(totalAppliancesListAdapter);
        totalApplianceList.setOnItemClickListener(new CommissioningSelectApplianceActivity.ListViewClick());

    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed and released first.
        if (this.exitPopup != null) {
            this.exitPopup.dismiss();
            this.exitPopup = null;
        }
        super.onDestroy();
    }
}
