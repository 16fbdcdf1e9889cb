package com.ge.commonframework.https.jsonstructure

import com.google.gson.annotations.SerializedName

/**
 * General appliance features
 */
data class ApplianceFeature(
        @SerializedName("kind")
        val kind: String,
        @SerializedName("userId")
        val userId: String,
        @SerializedName("applianceId")
        val applianceId: String,
        @SerializedName("features")
        val features: List<String>
)
