/*
 * Pairs the ScheduleData entries that turn a mode on and off, and crosses an Android Parcel as one
 * JSON string. Gson writes each ScheduleData with its inherited GeolocationScheduleModeData
 * fields, and CREATOR parses the string back. A null half is left out by this default Gson and
 * reads back as null.
 */
package com.ge.commonframework.https.jsonstructure.scheduleWac2019;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** Parcelable as its JSON text, so screens can hand it on in an Intent. */
public class SchedulePairData implements Parcelable {
    public ScheduleData turnOnSchedule;
    public ScheduleData turnOffSchedule;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<SchedulePairData> CREATOR = new Creator<SchedulePairData>() {
        @Override
        public SchedulePairData createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), SchedulePairData.class); }

        @Override
        public SchedulePairData[] newArray(int size) { return new SchedulePairData[size]; }
    };
}
