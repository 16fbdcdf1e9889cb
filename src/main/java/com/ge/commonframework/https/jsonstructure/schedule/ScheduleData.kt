/*
 * Maps one schedule entry to and from JSON through Gson, tying a user and an appliance to a list
 * of Erd values, a timezone, a time and seven weekday flags.
 */
package com.ge.commonframework.https.jsonstructure.schedule

import com.google.gson.annotations.SerializedName

data class ScheduleData(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("kind")
    var kind: String ="schedule#scheduleListEntry",
    @SerializedName("applianceId")
    val applianceId: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("erds")
    val erds: List<Erd>,
    @SerializedName("name")
    val name: String,
    @SerializedName("timezone")
    val timezone: String,
    @SerializedName("weeklyFriday")
    val weeklyFriday: Boolean,
    @SerializedName("weeklyMonday")
    val weeklyMonday: Boolean,
    @SerializedName("weeklySaturday")
    val weeklySaturday: Boolean,
    @SerializedName("weeklySunday")
    val weeklySunday: Boolean,
    @SerializedName("weeklyThursday")
    val weeklyThursday: Boolean,
    @SerializedName("weeklyTime")
    val weeklyTime: String,
    @SerializedName("weeklyTuesday")
    val weeklyTuesday: Boolean,
    @SerializedName("weeklyWednesday")
    val weeklyWednesday: Boolean
)
