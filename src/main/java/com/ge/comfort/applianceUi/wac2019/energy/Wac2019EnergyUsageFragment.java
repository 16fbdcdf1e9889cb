/*
 * Shows an air conditioner's energy usage as a panel for today plus a list of daily totals under
 * month headers. onCreateView binds the views, reads the appliance jid from the intent and
 * requests the energy snapshot events. The response is turned into records, sorted, reduced into
 * display entries by buildStructures and addEmptyDays, and handed to the adapter and the today
 * panel. Pull-to-refresh clears the list, zeroes today and repeats the request. When the request
 * completes or fails, the host activity's delegate is re-enabled and the refresh spinner stopped
 * on the UI thread; a failure also shows a popup whose button leaves the page.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerEnergyUsageChartActivity;
import com.ge.comfort.applianceUi.airConditioner.DataModel.AirConditionerEnergyDataRecord;
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.comfort.utility.TimeUtils;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.event.EventData;
import com.ge.commonframework.https.jsonstructure.event.EventItem;
import com.ge.commonframework.utilities.AccountUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class Wac2019EnergyUsageFragment extends AnalyticsFragmentV4 implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.today_panel)
    ConstraintLayout today_panel;

    @BindView(R.id.no_recorded_data_title)
    TextView no_recorded_data_title;

    @BindView(R.id.recyclerViewFailyConsumption)
    RecyclerView recyclerViewFailyConsumption;

    @BindView(R.id.no_recorded_data)
    TextView no_recorded_data;

    @BindView(R.id.txt_today_title)
    TextView txt_today_title;

    @BindView(R.id.txt_usage)
    TextView txt_usage;

    @BindView(R.id.txt_current_date)
    TextView txt_current_date;

    @BindView(R.id.progressBar_usage)
    ProgressBar progressBar_usage;

    @BindView(R.id.title_area)
    LinearLayout title_area;

    @BindView(R.id.history_title_area)
    LinearLayout history_title_area;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;

    /**
     * Group index given to the entries being added. buildStructures and addEmptyDays both write
     * it, and buildStructures compares it before and after addEmptyDays to tell whether a month
     * header was already added.
     */
    int groupIndex = 0;

    private IDelegateMainActivity delegate;
    private DailyEnergyAdapter adapter;
    /**Jid of the selected appliance, read from the activity's intent*/
    private String applianceJid;
    
    private Unbinder binding;

    /**
     * Builds the daily usage entries and their date headers from the sorted records.
     */
    private ArrayList<TempEnergyStructure> buildStructures(ArrayList<AirConditionerEnergyDataRecord> records) {
        AirConditionerEnergyDataRecord lastRecord = null;
        Calendar date;
        Object temp;

        // Reset the shared index; the local counter below counts headers and filler entries and is
        // the value each new header takes.
        this.groupIndex = 0;

        ArrayList<TempEnergyStructure> results = new ArrayList<>();

        int groupIndex = 0;

        // The first record's date opens group 0 with a header, after which the local counter is 1.
        // With no records nothing is added and an empty list is returned.
        if(records.size() > 0) {
            lastRecord = records.get(0);
            this.groupIndex = groupIndex++;
            date = lastRecord.getTimestamp();
            temp = new TempEnergyStructure(getContext(), date, this.groupIndex);
            results.add((TempEnergyStructure) temp);
        }

        /*
         * single pass reduction
         */
        long lastUsage = 0;
        // The loop starts with the first record again, which compares with itself and gives usage
        // 0. Within one day, usage is the cumulative value of the day's first record in list order
        // minus the current one's; e.g. cumulatives 5200 then 4900 on the same day give 300.
        for(AirConditionerEnergyDataRecord record : records) {
            if(record.isSameDay(lastRecord)) {
                lastUsage = lastRecord.getEnergyCumulative().value - record.getEnergyCumulative().value;
            } else {
                // A day change closes the previous day: its entry takes lastRecord's timestamp and
                // the last computed difference.
                results.add(new TempEnergyStructure(getContext(), lastRecord.getTimestamp(), lastUsage, this.groupIndex));

                int lastGroupIndex = this.groupIndex;
                // Gaps of more than one day are filled by addEmptyDays; the calendars are cloned
                // because it truncates them to midnight and walks one backwards, which would
                // otherwise change the records' own timestamps.
                if(!record.isPreviousDay(lastRecord)) {
                	try {
	                    groupIndex = addEmptyDays((Calendar) record.getTimestamp().clone(), (Calendar) lastRecord.getTimestamp().clone(), results, groupIndex);
                	} catch(Exception e) {
                		
                	}
                }

                /*
                 * Start a new group when no month header was added for this record
                 * and it lies in another month.
                 */
                if(lastGroupIndex == this.groupIndex && !record.isSameMonth(lastRecord)) {
                    this.groupIndex = groupIndex;
                    date = record.getTimestamp();
                    temp = new TempEnergyStructure( getContext(), date, this.groupIndex);

                    results.add((TempEnergyStructure) temp);
                    groupIndex++;
                }

                // Restart from this record's cumulative reading; if it is the only record of its
                // day, this raw value is what its entry shows.
                lastUsage = record.getEnergyCumulative().value;
                lastRecord = record;
            }
        }

        // After the loop the last day is still open. A one-element list holds only the header,
        // meaning every record fell on one day; a single record then reports its cumulative value.
        if(results.size() == 1) {
            if(records.size() == 1) {
                lastUsage = lastRecord.getEnergyCumulative().value;
            }

            results.add(new TempEnergyStructure(getContext(), lastRecord.getTimestamp(), lastUsage, this.groupIndex));
        } else if(results.size() > 1) {
            // Otherwise add the final day unless the last entry already carries its day of month.
            TempEnergyStructure ret = results.get(results.size() - 1);
            if(!ret.dayOfMonth.equals(String.valueOf(lastRecord.getTimestamp().get(Calendar.DAY_OF_MONTH)))) {
                results.add(new TempEnergyStructure(getContext(), lastRecord.getTimestamp(), lastUsage, this.groupIndex));
            }
        }

        return results;
    }

    private void resetToday() {
        // Used on refresh: empties the list and shows today's panel with zero usage, dated by the
        // appliance-synced clock so updateTodayPanel treats it as today.
        adapter.clearItems();
        updateTodayPanel(new TempEnergyStructure( getContext(), ClockSyncForComfort.getInstance().getCalendar(), 0f, 0));
    }

    /**
     * Helper function for converting event items into AirConditionerEnergyDataRecord objects
     * @param records event items of the energy snapshot
     * @return an ArrayList of AirConditionerEnergyDataRecord objects in reverse natural order
     * */
    private ArrayList<AirConditionerEnergyDataRecord> toRecords(ArrayList<EventItem> records) {
        ArrayList<AirConditionerEnergyDataRecord> ret = new ArrayList<>();

        for(EventItem rec : records) {
            ret.add(new AirConditionerEnergyDataRecord(rec.time, rec.results));
        }

        // buildStructures walks the list in this order and addEmptyDays steps dates backwards, so
        // records must come out newest first for gaps to be filled.
        Collections.sort(ret, Collections.reverseOrder());
        return ret;
    }

    /**
     * Adds zero-usage entries for the days between the two dates and a header on each month change.
     */
    private int addEmptyDays(Calendar income, Calendar last, ArrayList<TempEnergyStructure> results, int groupIndex) {
        TempEnergyStructure ret = null;
        int lastMonth = 0;

        // Both dates are truncated to midnight so the comparison below counts whole days.
        last.set(Calendar.HOUR_OF_DAY, 0);
        last.set(Calendar.MINUTE, 0);
        last.set(Calendar.SECOND, 0);
        last.set(Calendar.MILLISECOND, 0);

        income.set(Calendar.HOUR_OF_DAY, 0);
        income.set(Calendar.MINUTE, 0);
        income.set(Calendar.SECOND, 0);
        income.set(Calendar.MILLISECOND, 0);

        // Starts at the newer date's month; a header is added each time the walk crosses into
        // another month, and this.groupIndex is updated so the caller sees a header was added.
        lastMonth = last.get(Calendar.MONTH);
        while(true){
            // Step back a day and stop once the income date is reached; e.g. from 10 Mar to 7 Mar
            // it adds 9 and 8 Mar with zero usage, and from 2 Apr to 30 Mar it adds 1 Apr, a March
            // header, then 31 Mar.
            last.add(Calendar.DATE, -1);

            if(income.compareTo(last) == -1){
                if(lastMonth != last.get(Calendar.MONTH)) {
                    lastMonth = last.get(Calendar.MONTH);
                    this.groupIndex = groupIndex;
                    ret =  new TempEnergyStructure(getContext(), last, this.groupIndex);
                    results.add(ret);
                    groupIndex++;
                }

                ret = new TempEnergyStructure( getContext(), last, 0f, this.groupIndex);
                results.add(ret);
                // The counter advances for filler entries as well as headers and is returned for
                // the caller's next header.
                groupIndex++;
            } else {
                break;
            }
        }

        return groupIndex;
    }

    @SuppressWarnings("ConstantConditions")
    private void fetchUsageSnapshot() {
        // The appliance id derived from the jid and the snapshot event name select which events
        // are fetched.
        HashMap<String, String> args = new HashMap<>();
        args.put("APPLIANCE_ID", AccountUtil.toApplianceId(applianceJid));
        args.put("EVENT", "airconditioner-energy-snapshot");

        rx.Observer<Object> observer = new rx.Observer<Object>() {
            @Override
            public void onCompleted() {
                // The fragment may be detached by the time the request finishes; then nothing is
                // touched.
                final Activity activity = getActivity();
                if(activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions here, e.g. getDelegate() returning null when the activity
                        // doesn't implement the delegate interface, are swallowed.
                        try {
                            getDelegate().setEnabled(true);
                            if(swipe_layout.isRefreshing()) {
                                swipe_layout.setRefreshing(false);
                            }
                        } catch(Exception ignored) {
                        }                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                final Activity activity = getActivity();
                if(activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getDelegate().setEnabled(true);
                            // The popup's button sends a back press, so a failed load closes the
                            // page.
                            showErrorPopup();

                            if (swipe_layout.isRefreshing()) {
                                swipe_layout.setRefreshing(false);
                            }
                        } catch(Exception ignored) {
                        }                    }
                });
            }

            @Override
            public void onNext(Object response) {
                ArrayList<EventItem> results = null;

                // A null response or missing item list becomes null, which onDataLoaded shows as
                // no recorded data.
                EventData items = (EventData)response;
                if(items != null && items.items != null) {
                    results = items.items;
                }

                onDataLoaded(results);
            }
        };

        // Each fetch creates a new observer and subscribes right away.
        NetworkUtils.request(9, args).subscribe(observer);
    }

    private IDelegateMainActivity getDelegate() {
        // Caches the host activity on the first successful cast; returns null while there is no
        // activity or it doesn't implement IDelegateMainActivity.
        if(delegate == null) {
            if (getActivity() instanceof IDelegateMainActivity) {
                delegate = (IDelegateMainActivity) getActivity();
            }
        }

        return delegate;
    }

    private void setupRecyclerView() {
        recyclerViewFailyConsumption.setLayoutManager(new LinearLayoutManager(getContext()));
        
        // The adapter starts empty and is filled only by showStructures.
        adapter = new DailyEnergyAdapter(getContext(), new ArrayList<>());
        recyclerViewFailyConsumption.setAdapter(adapter);
    }

    private void initViews() {

        // Must run before fetchUsageSnapshot and updateTitleBackground, which both use the jid.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        markDelegateReady();
        setupRecyclerView();

        swipe_layout.setOnRefreshListener(this);
    }

    private void onDataLoaded(final ArrayList<EventItem> responses) {
        try {
            ArrayList<TempEnergyStructure> summarys = null;
            // Null or empty responses skip the reduction and show the no-data state; an exception
            // during conversion is ignored and leaves the current display.
            if(responses != null && responses.size() > 0) {
                ArrayList<AirConditionerEnergyDataRecord> ret = toRecords(responses);
                summarys = buildStructures(ret);
            }

            showStructures(summarys);
        } catch(Exception ignored) {

        }
    }

    private void updateTitleBackground() {

        // Only when the appliance has a value cached for this ERD is it parsed as an on/off state;
        // both title bars then get the matching background.
        if(!(ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x7a0f").equals("")))
        {
            String erdStrip = "0x7a0f";
            ErdOnOffState onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceJid, erdStrip);

            title_area.setBackground(getResources().getDrawable(onOffState.isOn() ? R.drawable.energy_title_background_on 
                    : R.drawable.energy_title_background_off));

            history_title_area.setBackground(getResources().getDrawable(onOffState.isOn() ? R.drawable.energy_title_background_on 
                    : R.drawable.energy_title_background_off));
        }

    }

    private void updateTodayPanel( TempEnergyStructure today) {


        txt_current_date.setText(TimeUtils.getCurrentDateString());

        Date now = new Date();
        DateFormat dateFormat;

        // Without the clock's time zone today can't be determined, so the error popup is shown and
        // the panel is left as it was.
        TimeZone tz = TimeUtils.getClockTimeZone();
        if(tz == null) {
            showErrorPopup();
            return;
        }

        // Day of month with no leading zero in the clock's time zone, e.g. "7", to match the
        // entry's dayOfMonth string.
        dateFormat = new SimpleDateFormat("d");
        dateFormat.setTimeZone(tz);

        if(today == null) {
            no_recorded_data.setVisibility(View.VISIBLE);
            no_recorded_data_title.setVisibility(View.VISIBLE);

            today_panel.setVisibility(View.GONE);

        } else if(dateFormat.format(now).equals(today.dayOfMonth)){
            no_recorded_data.setVisibility(View.GONE);
            no_recorded_data_title.setVisibility(View.GONE);

            today_panel.setVisibility(View.VISIBLE);

            // Progress takes the rounded usage and the text scales it by 0.001 with one decimal;
            // e.g. 1534 gives progress 1534 and text "1.5".
            final float usage = today.usage;
            progressBar_usage.setProgress(Math.round(usage));
            txt_usage.setText(String.format("%01.01f", usage * 0.001));

        } else {
            // The newest entry is from another day, so today shows zero.
            no_recorded_data.setVisibility(View.GONE);
            no_recorded_data_title.setVisibility(View.GONE);

            today_panel.setVisibility(View.VISIBLE);
            progressBar_usage.setProgress(0);
            txt_usage.setText("0.0");
        }
    }

    private void markDelegateReady() {
        if(getActivity() instanceof IDelegateMainActivity) {
            ((IDelegateMainActivity) getActivity()).setLoading(true);
        }
    }

    private void showErrorPopup() {
        // Closing the error popup leaves the page.
        Wac2019EnergyUsageFragment$2 leaveOnClose = new Wac2019EnergyUsageFragment$2();
        // The callback needs this reference to reach the activity when its button is pressed.
        leaveOnClose.fragment = this;
        PopupWithOneButton errorPopup = new PopupWithOneButton( getContext(),
                getString(R.string.popup_warning_title), getString(R.string.energy_usage_load_error),
                getString(R.string.popup_ok_button), leaveOnClose);

        errorPopup.show();
    }

    private void showStructures(final ArrayList<TempEnergyStructure> res) {
        // Index 0 is always the first month header, so at least two entries are needed; index 1 is
        // the newest day and feeds the today panel.
        if(res == null || res.size()<2) {
            updateTodayPanel(null);
        } else {
            updateTodayPanel(res.get(1));
            adapter.setItems(res);
        }
    }

    @OnClick public void onClickTest(){
        // Opens the chart screen for the same appliance, passing the jid under the extra key this
        // fragment reads.
        Intent intent = new Intent(getActivity(), AirConditionerEnergyUsageChartActivity.class);
        intent.putExtra("SelectedJid", applianceJid);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wac_2019_energy_usage, container, false);
        // Kept so onDestroyView can release the bound views.
        this.binding = ButterKnife.bind(this, view);

        // Requires the host activity to implement IDelegateMainActivity, since the result of
        // getDelegate() is used without a null check.
        getDelegate().showWaitingPopup();

        initViews();

        // Start request to get data
        fetchUsageSnapshot();

        updateTitleBackground();

        return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding twice throws, so the reference is cleared after the first call.
		if(binding != null) {
			binding.unbind();
			binding = null;
		}
	}

	@Override
	public void onRefresh() {
		// Clears the list before the new request so old days aren't shown while it loads.
		resetToday();

		fetchUsageSnapshot();
	}
}
