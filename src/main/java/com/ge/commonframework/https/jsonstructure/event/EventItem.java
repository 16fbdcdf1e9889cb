/*
 * One timed entry of an EventData reply, holding named EventResult values, that also crosses an
 * Android Parcel as a single JSON string. writeToParcel serializes the whole object with a new
 * Gson, and CREATOR parses that string back, so the two must stay in step. Any field Gson can
 * handle survives the trip, while the static CREATOR is skipped by Gson.
 */
package com.ge.commonframework.https.jsonstructure.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/** Parcelable as its JSON text, so screens can hand it on in an Intent. */
public class EventItem implements Parcelable {
    public String time;
    public ArrayList<EventResult> results = new ArrayList<>();

    public EventItem() { }

    public EventItem(String time, ArrayList<EventResult> results) {
        this.time = time;
        this.results = results;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), EventItem.class); }

        @Override
        public EventItem[] newArray(int size) { return new EventItem[size]; }
    };
}
