/*
 * Keeps one shared time zone selection plus a map of zones loaded from the server. fetchTimezones
 * fills the map, retrying once with a new token on a 401, then loadSavedTimezone applies the saved
 * server preference if it names a known zone. Otherwise syncWithAppliance takes the zone from the
 * schedule of an appliance of type "0a" or "0e", or derives one from the device's own zone, and
 * uploads that choice as the new preference. The getters turn the selection into labels, a
 * Calendar and a list index, using a fixed default zone when nothing is selected.
 */
package com.ge.comfort.applianceUi;

import android.util.ArrayMap;

import com.ge.comfort.timezone.TimezoneInfo;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.utility.HttpRapper;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneItemData;
import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneListData;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClockSyncForComfort {
    /**
     * Created when the class loads and shared by every caller through getInstance, so the map, the
     * selection and the listener are process-wide state.
     */
    private static ClockSyncForComfort instance = new ClockSyncForComfort();

    /**
     * Holds a single listener: setListener replaces any earlier one, and while it is null the
     * completion callbacks are skipped.
     */
    private onTimeZoneReceivedListener listener;

    /**
     * Current selection. It is null until something is applied, and again after clearTimezone;
     * getTimezone and getTimezoneIndex replace null with the default zone on first use.
     */
    protected TimezoneInfo timezone;
    /**
     * Server zones keyed by ID. Each fetch adds entries or replaces them by ID, and nothing here
     * removes them, so a reload keeps zones from earlier lists. ArrayMap index order drives
     * getTimezoneLabels, getTimezoneIndex and selectTimezoneByIndex.
     */
    protected ArrayMap timezones = new ArrayMap();

    /**
     * Scratch values that are written and read only inside findClosestTimezone.
     */
    private int lastOffset = 0;
    private int firstOffset = 0;
    private int rangeLimit = 0;

    public static ClockSyncForComfort getInstance() {
        if (instance == null) instance = new ClockSyncForComfort();
        return instance;
    }

    /**
     * Loads the timezone list from the server, then applies the saved timezone preference.
     * Without a saved preference, the timezone is taken from an appliance schedule
     * or from the local time zone and uploaded to the server.
     */
    public void fetchTimezones() {
        // Reads the cached auth token first. The list request runs on an IO thread and results
        // arrive on the main thread.
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<TimeZoneListData>>() {
                    @Override
                    public Observable call(String accessToken) {
                        return HttpManager.getInstance().getTimeZone(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<TimeZoneListData>>() {
                    @Override
                    public Observable call(Throwable throwable) {
                        // A 401 triggers one fresh token request and one retry. An error from the
                        // retry, or any other status, goes on to onError.
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);

                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<TimeZoneListData>>() {
                                        @Override
                                        public Observable call(String accessToken) {
                                            return HttpManager.getInstance().getTimeZone(accessToken);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimeZoneListData>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed fetch ends here with no further action: the map and the selection
                    // stay as they were, and no listener method is called.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TimeZoneListData timeZoneListData) {
                        List<TimeZoneItemData> list = timeZoneListData.items;

                        // An empty or missing list still leaves one entry, the default zone, so
                        // later lookups have something to return.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                TimeZoneItemData item = list.get(i);
                                TimezoneInfo info = new TimezoneInfo(item);
                                timezones.put(info.timezoneId, info);
                            }

                        } else {
                            TimezoneInfo info = defaultTimezone();
                            timezones.put(info.timezoneId, info);
                        }

                        // Runs only after the map is filled, because the saved preference is
                        // checked against its keys.
                        loadSavedTimezone();
                    }
                });
    }

    /**
     * Returns a new object on every call, with a fixed ID and an offset of -4 hours, so changing
     * one returned copy does not affect later defaults.
     */
    private TimezoneInfo defaultTimezone() {
        TimezoneInfo info = new TimezoneInfo();
        info.timezoneId = "America/New_York";
        info.utcOffset = -4;
        return info;
    }

    /**
     * A saved ID that matches a map key (ignoring case) is applied without upload and reported
     * through onTimezoneApplied. A missing, unknown or failed preference falls through to
     * syncWithAppliance, which does upload.
     */
    public void loadSavedTimezone() {
        HttpRapper.getPreferences("home.timezone")
                .subscribe(new Observer<PreferenceItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        syncWithAppliance();
                    }

                    @Override
                    public void onNext(PreferenceItem item) {
                        if (item != null && hasTimezone(item.value)) {
                            TimezoneInfo info = findTimezone(item.value);
                            applyTimezone(info, false);

                            if (listener != null) {
                                listener.onTimezoneApplied();
                            }

                        } else {
                            syncWithAppliance();
                        }
                    }
                });
    }

    /**
     * Scans the keys in order, ignoring case, and returns the first match. It never returns null,
     * so callers apply its result directly.
     */
    private TimezoneInfo findTimezone(String timezone) {
        Set set = timezones.keySet();

        for (Object key : set) {
            String tz = (String) key;

            if (tz.equalsIgnoreCase(timezone)) {
                return (TimezoneInfo) timezones.get(key);
            }
        }

        // use default timezone if the requested timezone is not included on the list.
        return defaultTimezone();
    }

    /**
     * Tries three steps in order: an exact ID match with the device zone, then the first map entry
     * with the same whole-hour offset, then findClosestTimezone.
     */
    private TimezoneInfo findLocalTimezone() {
        TimeZone current = TimeZone.getDefault();
        String systemTimeZoneId = current.getID();

        int rawOffset = current.getRawOffset();
        // The raw offset ignores daylight saving, and the conversion truncates toward zero:
        // UTC+5:30 (19,800,000 ms) gives 5, and UTC-3:30 gives -3.
        int gmtOffset = (int) TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);

        // find timezone with system timezone ID
        if (hasTimezone(systemTimeZoneId))
            return findTimezone(systemTimeZoneId);

        // find timezone with the same UTC
        for (Object item : timezones.entrySet()) {
            // The first entry in map index order with an equal offset wins, so when several zones
            // share an offset, the one returned depends on ArrayMap ordering.
            Map.Entry pair = (Map.Entry) item;
            TimezoneInfo info = (TimezoneInfo) pair.getValue();

            if (info.utcOffset == gmtOffset) {
                return info;
            }
        }

        // find closest timezone from calculations
        return findClosestTimezone(gmtOffset);
    }

    /**
     * Same case-insensitive scan as findTimezone. It tells a real match apart from findTimezone's
     * default fallback.
     */
    private boolean hasTimezone(String timezone) {
        Set set = timezones.keySet();

        for (Object key : set) {
            String tz = (String) key;

            if (tz.equalsIgnoreCase(timezone)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooses only between the first and last values in map index order.
     */
    private TimezoneInfo findClosestTimezone(int gmtOffset) {
        Object[] array = timezones.values().toArray();

        if (array == null || array.length == 0) {
            return defaultTimezone();
        }

        // ArrayMap orders entries by key hash, not by offset or by insertion, so these two need
        // not hold the smallest and largest offsets.
        TimezoneInfo first = (TimezoneInfo) array[0];
        TimezoneInfo last = (TimezoneInfo) array[timezones.size() - 1];

        firstOffset = first.utcOffset;
        lastOffset = last.utcOffset;

        // offsets strictly between firstOffset and rangeLimit pick the first timezone, all others the last
        int delta = (int) (Math.abs(lastOffset - firstOffset) / 2.0);
        // Example: first -10 and last -4 give delta 3 and rangeLimit -4+3+12 = 11. That is kept
        // because it is not above 12, so a device offset of -7 returns first and 11 returns last.
        rangeLimit = lastOffset + delta + 12;

        // Example: first -5 and last 5 give delta 5 and rangeLimit 22. That exceeds 12, so it
        // becomes 5+5-10 = 0, and then -3 returns first while 2 returns last.
        if (rangeLimit > 12) {
            rangeLimit = lastOffset + delta - 10;
        }

        if (firstOffset < gmtOffset && gmtOffset < rangeLimit) {
            return first;
        }

        return last;
    }

    /**
     * Prefers an appliance of type "0a", then "0e". With neither present, the local device zone is
     * applied and uploaded.
     */
    private void syncWithAppliance() {
        ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();

        Appliance appliance1 = applianceManager.getApplianceByType("0a");
        Appliance appliance2 = applianceManager.getApplianceByType("0e");

        if (appliance1 != null) {
            syncFromAppliance(appliance1);

        } else if (appliance2 != null) {
            syncFromAppliance(appliance2);

        } else {
            TimezoneInfo info = findLocalTimezone();
            applyTimezone(info, true);
        }
    }

    /**
     * Requests schedules by the appliance's product ID and takes the zone of the first schedule
     * item; a zone not in the map falls back to the local device zone. An error or an empty list
     * passes the serial number to syncWithFallback.
     */
    public void syncFromAppliance(final Appliance appliance) {
        String schedule = appliance.getProductId();
        final String sn = appliance.getSerialNumber();

        HttpRapper.getSchedules2(schedule)
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        syncWithFallback(sn);
                    }

                    @Override
                    public void onNext(ScheduleListData response) {
                        if(response != null
                                && response.items != null
                                && response.items.size() > 0){

                            String tz = response.items.get(0).timezone;

                            // check if timezone exist in the server timezones
                            TimezoneInfo info;

                            if(hasTimezone(tz)){
                                info = findTimezone(tz);
                            } else {
                                info = findLocalTimezone();
                            }

                            applyTimezone(info, true);

                        } else {
                            syncWithFallback(sn);
                        }
                    }
                });
    }

    private void syncWithFallback(String sn) {
        // The "0e" appliance is tried next only when the given string equals "0a". In every other
        // case, and when that appliance is absent, the local zone is applied and uploaded.
        if (sn.equals("0a")) {
            Appliance appliance = ApplianceMangerKt.Companion.getInstance().getApplianceByType("0e");

            if (appliance != null) {
                syncFromAppliance(appliance);
                return;
            }
        }

        TimezoneInfo info = findLocalTimezone();
        applyTimezone(info, true);
    }

    /**
     * Null is replaced by the default zone, so timezone is never null after this call. isSync true
     * also uploads the ID as the server preference.
     */
    public void applyTimezone(TimezoneInfo info, boolean isSync) {
        if (info != null)
            timezone = info;
        else
            timezone = defaultTimezone();

        if (isSync)
            uploadTimezone(timezone.timezoneId);
    }

    /**
     * findTimezone returns the default zone for an unknown ID, so an unrecognised ID selects and
     * uploads that default.
     */
    public void selectTimezoneById(String timezoneId){
        TimezoneInfo info = findTimezone(timezoneId);

        if (info == null) {
            Object key = timezones.keyAt(0);
            info = (TimezoneInfo) timezones.get(key);
        }

        applyTimezone(info, true);
    }

    /**
     * An index outside 0..size-1 is replaced by 0; for example, index 7 in a five-entry map
     * selects entry 0. The result is always uploaded.
     */
    public void selectTimezoneByIndex(int index) {
        int i = 0;

        if (0 <= index && index < timezones.size()) {
            i = index;
        }

        TimezoneInfo info = (TimezoneInfo) timezones.valueAt(i);
        applyTimezone(info, true);
    }

    /**
     * Success and failure both end in onTimezoneSyncDone, so the listener learns that the attempt
     * finished but not whether it worked.
     */
    private void uploadTimezone(String timezoneId) {
        HttpRapper.setTimezonePreference(timezoneId)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onTimezoneSyncDone();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onTimezoneSyncDone();
                        }
                    }

                    @Override
                    public void onNext(Void response) {
                    }
                });
    }

    public void setListener(onTimeZoneReceivedListener listener) {
        this.listener = listener;
    }

    public void reloadTimezones() {
        fetchTimezones();
    }

    public void clearListener() {
        listener = null;
    }

    public void clearTimezone() {
        timezone = null;
    }

    /**
     * Calendar instance built from the label of the selected time zone
     *
     * @return Calendar instance
     */
    public Calendar getCalendar() {
        String timezoneId = getTimezoneLabel();
        TimeZone tz = TimeZone.getTimeZone(timezoneId);
        return Calendar.getInstance(tz);
    }

    /**
     * %02d pads to at least two characters: offset 5 gives "GMT05:00", -4 gives "GMT-4:00" and -10
     * gives "GMT-10:00".
     */
    public String getTimezoneLabel() {
        TimezoneInfo info = getTimezone();
        return String.format("GMT%02d:00\n%s", info.utcOffset, info.timezoneId);
    }

    public TimezoneInfo getTimezone() {
        if (timezone == null) {
            timezone = defaultTimezone();
        }
        return timezone;
    }

    /**
     * Tries an exact key lookup first. On a miss, a case-insensitive match rewrites the selected
     * ID to the map's spelling so later exact lookups succeed; with no match at all the index is
     * 0.
     */
    public int getTimezoneIndex() {
        if (timezone == null) {
            timezone = defaultTimezone();
        }

        int index = timezones.indexOfKey(timezone.timezoneId);

        if (index < 0) {
            Set set = timezones.keySet();

            for (Object key : set) {
                String tz = (String) key;

                if (tz.equalsIgnoreCase(timezone.timezoneId)) {

                    timezone.timezoneId = tz;
                    index = timezones.indexOfKey(tz);
                    break;
                }
            }

            if (index < 0) {
                index = 0;
            }
        }

        return index;
    }

    /**
     * Labels are written in map index order, so position i here is the same zone that
     * getTimezoneIndex and selectTimezoneByIndex use. These labels are wrapped in parentheses,
     * unlike getTimezoneLabel.
     */
    public String[] getTimezoneLabels() {
        String[] items = new String[timezones.size()];

        int index = 0;

        for (Object item : timezones.entrySet()) {
            Map.Entry pair = (Map.Entry) item;
            TimezoneInfo info = (TimezoneInfo) pair.getValue();

            String name = String.format("(GMT%02d:00)\n%s", info.utcOffset, info.timezoneId);
            items[index] = name;

            index++;
        }

        return items;
    }

    /**
     * onTimezoneApplied fires only when a saved preference is applied, while onTimezoneSyncDone
     * fires after each upload attempt.
     */
    public interface onTimeZoneReceivedListener {
        void onTimezoneSyncDone();

        void onTimezoneApplied();
    }
}
