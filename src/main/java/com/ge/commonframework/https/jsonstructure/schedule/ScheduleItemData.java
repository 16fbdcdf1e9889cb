/*
 * One named schedule from a getSchedules reply, and the item inside a SchedulePostBodyData. It
 * holds a timezone, an active flag, a weekly time and days, and the erd/value pairs to apply. It
 * crosses an Android Parcel as one JSON string: writeToParcel serializes the whole object with a
 * new Gson and CREATOR parses it back. Every field Gson can handle survives, while the static
 * CREATOR itself is skipped.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/** Parcelable as its JSON text, so screens can hand it on in an Intent. */
public class ScheduleItemData implements Parcelable {
    public String name;
    public String timezone;
    public boolean active;
    public boolean weeklyMonday;
    public boolean weeklyTuesday;
    public boolean weeklyWednesday;
    public boolean weeklyThursday;
    public boolean weeklyFriday;
    public boolean weeklySaturday;
    public boolean weeklySunday;
    public String weeklyTime;
    public ArrayList<ScheduleErdItemData> erds = new ArrayList<>();

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<ScheduleItemData> CREATOR = new Creator<ScheduleItemData>() {
        @Override
        public ScheduleItemData createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), ScheduleItemData.class); }

        @Override
        public ScheduleItemData[] newArray(int size) { return new ScheduleItemData[size]; }
    };
}
