/*
 * Holds a pair of schedule entries, one whose name ends in "-ON" and one for any other name, and
 * makes the pair Parcelable so it can be passed between Android components. Callers fill the pair
 * through setSchedule. writeToParcel and the Parcel constructor must handle the two entries in the
 * same order.
 */
package com.ge.comfort.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;

public class AirConditionerScheduleData implements Parcelable {

    public ScheduleItemData onSchedule;
    public ScheduleItemData offSchedule;

    /**
     * Sorts by name suffix: "AC-1-ON" fills onSchedule, and any other name, for example
     * "AC-1-OFF", fills offSchedule. A later item with the same kind of suffix replaces the
     * earlier one. item and item.name must not be null.
     */
    public void setSchedule(ScheduleItemData item){
        if(item.name.endsWith("-ON")){
            onSchedule=item;
        }else{
            offSchedule=item;
        }
    }

    /**
     * Reads the entries in the order writeToParcel wrote them; if either side changed its order,
     * on and off would be swapped.
     */
    protected AirConditionerScheduleData(Parcel in) {
        onSchedule = in.readParcelable(ScheduleItemData.class.getClassLoader());
        offSchedule = in.readParcelable(ScheduleItemData.class.getClassLoader());
    }

    public static final Creator<AirConditionerScheduleData> CREATOR = new Creator<AirConditionerScheduleData>() {
        @Override
        public AirConditionerScheduleData createFromParcel(Parcel in) {
            return new AirConditionerScheduleData(in);
        }

        @Override
        public AirConditionerScheduleData[] newArray(int size) {
            return new AirConditionerScheduleData[size];
        }
    };

    /**
     * Empty constructor for building a pair in code before setSchedule is called.
     */
    public AirConditionerScheduleData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(onSchedule, flags);
        dest.writeParcelable(offSchedule, flags);
    }
}
