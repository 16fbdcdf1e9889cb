/*
 * Pairs an erd key with its string value for Gson.
 */
package com.ge.commonframework.https.jsonstructure.schedule

import com.google.gson.annotations.SerializedName

data class Erd(
    @SerializedName("erd")
    val erd: String,
    @SerializedName("value")
    val value: String
)
