/*
 * Fetches current weather and a forecast through GeoLocationApiRapper, keeps the latest result of
 * each, and pushes every result to the registered listeners. Each fetch subscribes at once and
 * adds its subscription to one shared CompositeSubscription. Each result arrives through onNext,
 * which stores it before calling the listeners in the order they were added. Errors and completion
 * are ignored, so listeners hear only about successful results, and a failed fetch leaves the
 * cached values unchanged.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;

import java.util.ArrayList;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class WeatherClass {
    public String simpleName = WeatherClass.class.getSimpleName();
    private CompositeSubscription subscriptions = new CompositeSubscription();;
    /**
     * Holds WeatherListener objects; addListener skips any listener already present by equals, so
     * each listener is called at most once per result.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Latest results stored by onNext; each stays null until the first fetch of that kind delivers
     * a value.
     */
    WeatherInfo weatherInfo;
    WeatherForecastInfo weatherForecastInfo;

    public void addListener(WeatherListener listener) {
        if(!listeners.contains(listener) ) {
            listeners.add(listener);
        }
    }

    public void removeListener(WeatherListener listener) {
        listeners.remove(listener);
    }

    public void fetchWeatherInfo()
    {
        subscriptions.add(GeoLocationApiRapper.getWeatherInfo2()
                .subscribe(new Observer<WeatherInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WeatherInfo weatherInfo) {
                        WeatherClass.this.weatherInfo = weatherInfo;
                        for (Object listener : listeners) {
                            ((WeatherListener) listener).onWeatherInfo(weatherInfo);
                        }
                    }
                }) );
    }

    public void fetchForecast() {
        subscriptions.add(GeoLocationApiRapper.getWeatherForecast()
                .subscribe(new Observer<WeatherForecastInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WeatherForecastInfo forecastInfo) {
                        WeatherClass.this.weatherForecastInfo = forecastInfo;
                        for (Object listener : listeners) {
                            ((WeatherListener) listener).onForecastInfo(forecastInfo);
                        }
                    }
                }) );
    }

    /**
     * A listener gets onWeatherInfo from fetchWeatherInfo and onForecastInfo from fetchForecast,
     * on whatever thread the source observable emits on, since no scheduler is chosen here.
     */
    public interface WeatherListener {

        public void onWeatherInfo(WeatherInfo weatherInfo);
        public void onForecastInfo(WeatherForecastInfo forecastInfo);

    }
}
