/*
 * Describes one weekly schedule entry: name, description, mode, timezone, a time of day and seven
 * day flags. toJson turns it into the JSON body of a schedule list entry for one appliance. It is
 * Parcelable: writeToParcel and readFromParcel list the fields in the same order, and each day
 * flag travels as one byte. getScheduleIndex takes a zero-based slot number from the entry's name.
 */
package com.ge.comfort.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleInfo implements Parcelable{
    private final String defaultApplianceId = "0046";
    private final String defaultTime="8:00";

    public String name;
    public String description;
    public String mode;
    public String timezone;

    public String weeklyTime;
    public boolean weeklyMonday;
    public boolean weeklyTuesday;
    public boolean weeklyWednesday;
    public boolean weeklyThursday;
    public boolean weeklyFriday;
    public boolean weeklySaturday;
    public boolean weeklySunday;

    /**
     * Each flag comes back from a byte written as 1 or 0, so any byte other than 1 reads as false.
     */
    private void readFromParcel(Parcel in) {
        name = in.readString();
        description = in.readString();
        mode = in.readString();
        timezone = in.readString();
        weeklyTime = in.readString();
        weeklyMonday = in.readByte() == 1;
        weeklyTuesday = in.readByte() == 1;
        weeklyWednesday = in.readByte() == 1;
        weeklyThursday = in.readByte() == 1;
        weeklyFriday = in.readByte() == 1;
        weeklySaturday = in.readByte() == 1;
        weeklySunday = in.readByte() == 1;
    }

    /**
     * applianceId is expected as appliance_user@suffix. For "ab12_user7@host" the userId becomes
     * "user7" and the applianceId "AB12". A value with no underscore makes split("_")[1] throw
     * ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    public JSONObject toJson(String applianceId){
        JSONObject ob=new JSONObject();

        try {
            ob.put("kind","schedule#scheduleListEntry");
            ob.put("userId",applianceId.split("_")[1].split("@")[0]);
            ob.put("applianceId",applianceId.split("_")[0].toUpperCase());
            ob.put("name",name);
            ob.put("description",description);
            // The erds array holds two entries in this order: the mode value under erd 0x7003,
            // then the constant "02" under 0x7A01.
            JSONArray erdArray=new JSONArray();
            JSONObject item=new JSONObject();
            item.put("erd","0x7003");
            item.put("value",mode);
            erdArray.put(item);
            item=new JSONObject();
            item.put("erd","0x7A01");
            item.put("value","02");
            erdArray.put(item);
            ob.put("erds",erdArray);
            ob.put("timezone",timezone);
            ob.put("weeklyTime",weeklyTime);
            ob.put("weeklyMonday",weeklyMonday);
            ob.put("weeklyTuesday",weeklyTuesday);
            ob.put("weeklyWednesday",weeklyWednesday);
            ob.put("weeklyThursday",weeklyThursday);
            ob.put("weeklyFriday",weeklyFriday);
            ob.put("weeklySaturday",weeklySaturday);
            ob.put("weeklySunday",weeklySunday);

        } catch (JSONException e) {

        }

        // If a put throws JSONException, the object is still returned, holding only the fields put
        // before the failure.
        return ob;
    }

    /**
     * Splits the name on '-', takes the third part and turns it from one-based to zero-based.
     * "SCHED-AC-3" gives "3", so index 2. A name with fewer than two dashes throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public int getScheduleIndex(){
        String val=name.split("-")[2];
        return Integer.parseInt(val)-1;
    }

    public ScheduleInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android rebuilds instances from a parcel through this CREATOR, which hands the parcel to the
     * constructor above.
     */
    public static final Creator CREATOR = new Creator() {
        public ScheduleInfo createFromParcel(Parcel in) {
            return new ScheduleInfo(in);
        }

        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(mode);
        dest.writeString(timezone);
        dest.writeString(weeklyTime);
        dest.writeByte((byte) (weeklyMonday?1:0));
        dest.writeByte((byte) (weeklyTuesday?1:0));
        dest.writeByte((byte) (weeklyWednesday?1:0));
        dest.writeByte((byte) (weeklyThursday?1:0));
        dest.writeByte((byte) (weeklyFriday?1:0));
        dest.writeByte((byte) (weeklySaturday?1:0));
        dest.writeByte((byte) (weeklySunday?1:0));
    }
}
