/*
 * One string key-value pair, serialized by Gson as "key" and "value".
 */
package com.ge.commonframework.https.jsonstructure

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
)
