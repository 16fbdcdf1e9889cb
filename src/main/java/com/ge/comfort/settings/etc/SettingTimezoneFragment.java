/*
 * Timezone screen that works with ClockSyncForComfort through a listener. On creation it shows a
 * waiting popup, registers itself and asks the singleton to load the saved timezone. The picker is
 * filled when onTimezoneApplied reports back, and either callback dismisses the popup. Saving also
 * shows the popup and passes the picked index to selectTimezoneByIndex, so the popup stays up
 * until a callback arrives. Views are bound with ButterKnife, and the listener stays registered
 * until onDestroy clears it.
 */
package com.ge.comfort.settings.etc;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivityInterface;
import com.ge.comfort.viewUtility.PopupForWaiting;

public class SettingTimezoneFragment extends AnalyticsFragmentV4 implements ClockSyncForComfort.onTimeZoneReceivedListener {

    private String tag = SettingTimezoneFragment.class.getSimpleName();
    /**
     * Created on the first showWaitingPopup and reused after that; null until then, which
     * dismissWaitingPopup checks for.
     */
    PopupForWaiting waitingPopup;

    @BindView(R.id.timezonePicker)
    NumberPicker timezonePicker;
    @BindView(R.id.txtDescription)
    TextView txtDescription;

    /**
     * Holds the binding that ButterKnife returns in onCreateView.
     */
    private Unbinder unbinder;


    private void dismissWaitingPopup(){
        if(this.waitingPopup!=null){
            this.waitingPopup.dismiss();
        }
    }

    /**
     * If no labels are loaded yet, the picker keeps its layout defaults until a later
     * onTimezoneApplied calls this again.
     */
    private void loadTimezones(){
        String []labels = ClockSyncForComfort.getInstance().getTimezoneLabels();
        if(labels.length>0) {
            populateTimezonePicker(labels);
        }
    }

    private void showWaitingPopup(){
        if(waitingPopup == null){
            waitingPopup = new PopupForWaiting(getContext(), getString(R.string.setting_timezone_title),getString(R.string.waiting_popup_description));
        }
        waitingPopup.show();
    }

    /**
     * The range is set before setDisplayedValues so that it matches the label count: 5 labels give
     * 0 to 4. The value is set afterwards, which puts the wheel on the current timezone index.
     */
    private void populateTimezonePicker(String []labels){
        if(labels!=null && labels.length>0) {
            timezonePicker.setMaxValue(labels.length - 1);
            timezonePicker.setMinValue(0);
            timezonePicker.setDisplayedValues(labels);
            timezonePicker.setValue(ClockSyncForComfort.getInstance().getTimezoneIndex());
            timezonePicker.setWrapSelectorWheel(false);
        }
    }

    @Override
    public void onTimezoneApplied() {
        loadTimezones();
        dismissWaitingPopup();
    }

    @Override
    public void onTimezoneSyncDone() {
        dismissWaitingPopup();
    }

    @OnClick(R.id.btnSubmit)
    public void onClickSave(){
        // The popup goes up before the request so the wait is visible; a listener callback closes
        // it.
        showWaitingPopup();
        ClockSyncForComfort.getInstance().selectTimezoneByIndex(timezonePicker.getValue());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In a host other than SettingsMainActivity the menu is left unchanged and super is not
        // called.
        if(!(getActivity() instanceof SettingsMainActivity)){
            return;
        }
        MenuItem menuItem = menu.findItem(R.id.action_exit);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timezone, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Shown before the listener is registered so the popup already exists when
        // loadSavedTimezone reports back.
        showWaitingPopup();

        if(getActivity() instanceof SettingsMainActivityInterface){
            ((SettingsMainActivityInterface)getActivity()).setToolbarTitle(R.string.setting_timezone_title);
        }
        loadTimezones();
        txtDescription.setMovementMethod(new ScrollingMovementMethod());
        setHasOptionsMenu(true);
        // The listener is set before loadSavedTimezone so a callback fired by that call reaches
        // this fragment.
        ClockSyncForComfort.getInstance().setListener(this);
        ClockSyncForComfort.getInstance().loadSavedTimezone();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton's listener stops callbacks into this fragment after it is
        // destroyed.
        ClockSyncForComfort.getInstance().clearListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
