/*
 * Shows the current weather and a daily forecast list for the appliance named by the activity's
 * "SelectedJid" extra, on a pull-to-refresh screen. When the host activity implements
 * IWeatherMainActivity, it supplies the data: the fragment registers itself as a WeatherListener
 * and asks for current weather and forecast, and the activity answers through onWeatherInfo and
 * onForecastInfo. Views must be bound and set up in onCreateView before any refresh, because the
 * refresh and both callbacks write to the bound views and the adapter. The top background switches
 * between the normal and idle colour according to the appliance's on/off ERD state.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.Weather;
import com.ge.comfort.viewUtility.WeatherInfoViewBig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.weather.DailyForecast;
import com.ge.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;

import java.util.ArrayList;

public class Wac2019WeatherForecastFragment extends AnalyticsFragmentV4 implements WeatherClass.WeatherListener, SwipeRefreshLayout.OnRefreshListener {
    //region view variable
    private Unbinder unbinder;
    // The delegate main activity
    private IDelegateMainActivity delegateActivity;

    // Current Weather Info View
    @BindView(R.id.currentWeather) WeatherInfoViewBig currentWeather;
    // The weather forecast RecyclerView
    @BindView(R.id.weather_forecast_recycler_view) RecyclerView weatherForecastRecyclerView;
    // The top screen background view
    @BindView(R.id.lyAddressBackground) LinearLayout backgroundArea;
    // SwipeRefreshLayout
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    // Label for city name
    @BindView(R.id.weather_location_textview) TextView txtWeatherLocation;

    //endregion

    //region misc variable
    private String selectedJid;
    /**
     * Set in onAttach only when the host activity implements IWeatherMainActivity, and left null
     * otherwise; each use in this class checks it for null first.
     */
    IWeatherMainActivity weatherMainActivity;
    // Adapter for RecyclerView
    WeatherForcastRecyclerAdapter forecastAdapter;

    //endregion

    //region override methods
    @Override
    public void onStart() {
        // Register self to IWeatherMainActivity
        if (weatherMainActivity != null) {
            // onStop unregisters, so no weather callbacks reach the fragment after it stops until
            // the next onStart registers it again.
            weatherMainActivity.registerWeatherListener(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // UnRegister self from IWeatherMainActivity
        if (weatherMainActivity != null) {
            weatherMainActivity.unregisterWeatherListener(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // After unbinding, the bound view fields are cleared, so nothing may touch them past this
        // point.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate layout
        View v = inflater.inflate(R.layout.wac2019_weather_forecast_page, container, false);
        // Bind view
        unbinder = ButterKnife.bind(this, v);
        // Setup view
        setupViews();
        // Refresh weather info
        refreshWeather();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        // Get WeatherActivity
        if (getActivity() instanceof IWeatherMainActivity) {
            // Registering at attach time lets replies to the requests made in onCreateView arrive
            // before onStart runs.
            weatherMainActivity = (IWeatherMainActivity) getActivity();
            // Register to WeatherActivity
            weatherMainActivity.registerWeatherListener(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
       super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (weatherMainActivity != null) {
            // Clear out weather display
            forecastAdapter.clear();
            currentWeather.showPlaceholder();

            // Update with new weather info
            weatherMainActivity.requestCurrentWeather();
            weatherMainActivity.requestWeatherForecast();
        }
    }

    @Override
    public void onWeatherInfo(WeatherInfo weatherInfo) {
        showCurrentWeather(weatherInfo);
        // Each reply stops the refresh spinner, so it disappears when the first of the two
        // responses arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onForecastInfo(WeatherForecastInfo weatherForecastInfo) {
        showForecast(weatherForecastInfo);
        swipeRefreshLayout.setRefreshing(false);
    }
    //endregion

    //region UI events handler.
    /**
     * View click event handler.
     */
    @OnClick
    public void onClickChangingLocation() {
        delegateActivity.showFragment(new Wac2019WeatherLocationAddressFragment());
    }
    //endregion

    //region private methods.
    /**
     * View tree initialization.
     */
    private void setupViews() {
        // This jid is passed to the current weather view and to the adapter with every update.
        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        // The default background is set first; updateBackgroundColor at the end of this method may
        // replace it with the idle colour.
        backgroundArea.setBackgroundColor(
                getResources().getColor(R.color.app_background_color));

        weatherForecastRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        forecastAdapter = new WeatherForcastRecyclerAdapter(getContext());
        weatherForecastRecyclerView.setAdapter(forecastAdapter);
        forecastAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(this);

        if (getActivity() instanceof IDelegateMainActivity) {
            delegateActivity = (IDelegateMainActivity) getActivity();
            // delegateActivity stays null if the host does not implement IDelegateMainActivity;
            // onClickChangingLocation relies on this assignment.
            delegateActivity.setLoading(true);
        }

        updateBackgroundColor();
    }

    /**
     * Refresh the weather information.
     */
    private void refreshWeather() {
        // Show loading
        swipeRefreshLayout.setRefreshing(true);

        // Update with new weather info
        if (weatherMainActivity != null) {
            // Both requests go out together, and their answers come back separately through
            // onWeatherInfo and onForecastInfo.
            weatherMainActivity.requestCurrentWeather();
            weatherMainActivity.requestWeatherForecast();
        }

    }

    /**
     * Update the background based on Machine status
     */
    private void updateBackgroundColor() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        int colorId;
        // The colour changes only when getErd returns a non-empty value for the selected
        // appliance; otherwise the default from setupViews stays. When it does change, an on state
        // gives the normal background and an off state gives the idle one.
        if (!ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x7a0f").equals("")) {
            ErdOnOffState state = (ErdOnOffState) ErdStrip.parseFromAppliance(jid, "0x7a0f");
            colorId = state.isOn() ? R.color.app_background_color : R.color.app_background_idle_color;
            backgroundArea.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    /**
     * Populate current temperature, weather description and city name.
     *
     * @param info The retrieved weather info
     */
    private void showCurrentWeather(WeatherInfo info) {
        currentWeather.updateCurrentWeather(selectedJid, info);
        // The city label text is info.mCity passed through Weather.stripLastSegment.
        txtWeatherLocation.setText(Weather.stripLastSegment(info.mCity));
    }

    /**
     * Update the weather forecast.
     *
     * @param info The retrieved weather forecast info
     */
    private void showForecast(WeatherForecastInfo info) {
        final ArrayList<DailyForecast> forecasts = info.mDailyForecast;
        // The list update runs on the UI thread because it changes the adapter and notifies the
        // RecyclerView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DailyForecast today;
                // The first entry goes to the current weather view.
                if ((forecasts != null) && (forecasts.size() > 1)) {
                    today = forecasts.remove(0);
                    currentWeather.updateForecast(selectedJid, info.mTemperatureUnits, today);
                }
                forecastAdapter.setForecast(forecasts, selectedJid, info.mTemperatureUnits);
                forecastAdapter.notifyDataSetChanged();
            }
        });
    }
    //endregion
}
