/*
 * Binds and clears WeatherInfoViewBig's six view fields. The two-argument constructor looks up
 * each one by id in the source view and casts it to TextView or ImageView. unbind sets them all to
 * null and drops the target, so a second call throws. ButterKnife.bind locates this class from the
 * target's name and hands it the inflated layout; the one-argument constructor searches the target
 * itself.
 */
package com.ge.comfort.viewUtility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ge.comfort.R;

public class WeatherInfoViewBig_ViewBinding implements Unbinder {
    private WeatherInfoViewBig target;

    @UiThread
    public WeatherInfoViewBig_ViewBinding(WeatherInfoViewBig target) {
        this(target, target);
    }

    @UiThread
    public WeatherInfoViewBig_ViewBinding(WeatherInfoViewBig target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or holds another view type, so the layout and
        // these ids must change together. A failed lookup leaves the fields set before it in
        // place.
        target.txtCurrentTemp = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtCurrentTemp, "field 'txtCurrentTemp'", TextView.class);
        target.temperatureHighTxt = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.temperatureHighTxt, "field 'temperatureHighTxt'", TextView.class);
        target.temperatureLowTxt = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.temperatureLowTxt, "field 'temperatureLowTxt'", TextView.class);
        target.currentWeatherImg = (ImageView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.currentWeatherImg, "field 'currentWeatherImg'", ImageView.class);
        target.currentWeatherTxt = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.currentWeatherTxt, "field 'currentWeatherTxt'", TextView.class);
        target.currentWeatherApparent = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.currentWeatherApparent, "field 'currentWeatherApparent'", TextView.class);
    }

    @Override
    public void unbind() {
        WeatherInfoViewBig target = this.target;
        // A null target means unbind already ran. The check comes before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the view's showPlaceholder and update methods must not run, because
        // they write through these fields.
        target.txtCurrentTemp = null;
        target.temperatureHighTxt = null;
        target.temperatureLowTxt = null;
        target.currentWeatherImg = null;
        target.currentWeatherTxt = null;
        target.currentWeatherApparent = null;
    }
}
