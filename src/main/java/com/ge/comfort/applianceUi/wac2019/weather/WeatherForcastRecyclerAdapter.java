/*
 * Shows a list of daily forecasts as cards, one row per DailyForecast, with the day name, month
 * and day, condition text and icon, high and low temperatures and an optional summary. setForecast
 * replaces the list along with the units and region used to format temperatures, then redraws;
 * clear empties the list. Rows are inflated once per view holder and refilled in onBindViewHolder
 * through the holder's cached view references.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.utility.Weather;
import com.ge.commonframework.https.jsonstructure.weather.DailyForecast;

import java.util.ArrayList;

public class WeatherForcastRecyclerAdapter extends RecyclerView.Adapter<WeatherForcastRecyclerAdapter.WeatherForecastViewHolder> {

  private final LayoutInflater inflater;
  /**
   * Holds DailyForecast objects; setForecast stores the caller's list itself, so clear empties
   * that same list object.
   */
  private ArrayList items = new ArrayList();
  /**
   * Both are passed to Weather.formatTemperature and stay empty until setForecast supplies them.
   */
  private String units = "";
  private String region = "";

  public void clear() {
    this.items.clear();
    this.notifyDataSetChanged();
  }

  /**
   * Finds each row view once so that binding a row does no repeated lookups.
   */
  static class WeatherForecastViewHolder extends RecyclerView.ViewHolder {

    LinearLayout summaryContainer;
    TextView summaryView;
    TextView lowTempView;
    TextView highTempView;
    ImageView iconView;
    TextView conditionView;
    TextView dateView;
    TextView dayNameView;
    CardView cardView;

    WeatherForecastViewHolder(View view) {
      super(view);

      dayNameView = view.findViewById(R.id.dayName);
      dateView = view.findViewById(R.id.date);
      conditionView = view.findViewById(R.id.conditionText);
      iconView = view.findViewById(R.id.weatherIcon);
      highTempView = view.findViewById(R.id.tempHigh);
      lowTempView = view.findViewById(R.id.tempLow);
      summaryView = view.findViewById(R.id.summary);
      summaryContainer = view.findViewById(R.id.weatherSummaryContainer);
      cardView = view.findViewById(R.id.weatherCardView);
    }
  }

  public WeatherForcastRecyclerAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public WeatherForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.weather_forecast_row, parent, false);
    return new WeatherForecastViewHolder(view);
  }

  @Override
  public void onBindViewHolder(WeatherForecastViewHolder holder, int position) {

    DailyForecast item = (DailyForecast) items.get(position);
    // One weather type drives both the condition string and the icon resource, so the text and the
    // icon always agree.
    Weather.WeatherType type = Weather.parseWeatherType(item.mIcon);

    holder.dayNameView.setText(item.mWeekdayName);
    // Joins the month name and the day with a space, as "<month> <day>".
    holder.dateView.setText(String.format("%s %s", item.mMonthName, item.mDayOfMonth));
    holder.conditionView.setText(Weather.getWeatherStringRes(type));
    holder.iconView.setImageResource(Weather.getWeatherIconRes(type));

    String highTemp = Weather.formatTemperature(units, region, item.mTemperatureHigh);
    String lowTemp = Weather.formatTemperature(units, region, item.mTemperatureLow);

    holder.highTempView.setText(String.format("%s\u00B0", highTemp));
    holder.lowTempView.setText(String.format("%s\u00B0", lowTemp));

    // Rows are reused, so the empty-summary branch must hide the container and clear the text;
    // otherwise a recycled row would keep the summary of the forecast it showed before.
    if (item.mSummary != null && !item.mSummary.isEmpty()) {
      holder.summaryContainer.setVisibility(View.VISIBLE);
      holder.summaryView.setText(item.mSummary);
    } else {
      holder.summaryContainer.setVisibility(View.GONE);
      holder.summaryView.setText("");
    }
  }

  @Override
  public int getItemCount() {
    // If setForecast is given null, the list shows no rows.
    return items == null ? 0 : items.size();
  }

  public void setForecast(ArrayList newItems, String newUnits, String newRegion) {
    this.items = newItems;
    this.units = newUnits;
    this.region = newRegion;
    this.notifyDataSetChanged();
  }
}
