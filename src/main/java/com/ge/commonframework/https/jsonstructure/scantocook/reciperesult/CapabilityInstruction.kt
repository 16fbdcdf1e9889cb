/*
 * Holds one recipe instruction and lets it pass between Android components as a Parcel; the parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.ge.commonframework.https.jsonstructure.scantocook.reciperesult

import android.os.Parcel
import android.os.Parcelable

data class CapabilityInstruction(val id:String?,val label:String?,val cookTimeMins:String?,val requiredCapabilities: List<String>?, val steps:List<String>?):Parcelable{
    /**
     * The reads must mirror writeToParcel: three strings, then two string lists; reordering either
     * side shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeString(cookTimeMins)
        parcel.writeStringList(requiredCapabilities)
        parcel.writeStringList(steps)
    }

    /**
     * It is named CREATOR so the Android framework finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CapabilityInstruction> {
        override fun createFromParcel(parcel: Parcel): CapabilityInstruction {
            return CapabilityInstruction(parcel)
        }

        override fun newArray(size: Int): Array<CapabilityInstruction?> {
            return arrayOfNulls(size)
        }
    }
}
