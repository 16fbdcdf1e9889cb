package com.ge.comfort.applianceUi.wac2019.weather;

/**
 * Interface the weather fragment expects its host activity to implement.
 */
public interface IWeatherMainActivity {
    // register weatherlisteners which will receive weatherdata events
    void registerWeatherListener(WeatherClass.WeatherListener listener);
    // unregister weatherlisteners
    void unregisterWeatherListener(WeatherClass.WeatherListener listener);

    /**
     * Results come back through the registered WeatherListeners.
     */
    void requestCurrentWeather();

    void requestWeatherForecast();
}
