package com.ge.commonframework.https.jsonstructure

import com.google.gson.annotations.SerializedName

/**
 * Common data elements for feedback info
 */
data class Feedback(
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("kind")
    val kind: String = "feedback#submit",
    @SerializedName("message")
    val message: String
)
