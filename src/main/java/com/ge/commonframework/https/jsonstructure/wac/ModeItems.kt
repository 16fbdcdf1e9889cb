/*
 * Gson model for the mode-list response: three identifying strings plus a list of ModeItem
 * entries, each left empty when its key is absent.
 */
package com.ge.commonframework.https.jsonstructure.wac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModeItems {

    @SerializedName("kind")
    @Expose
    val kind: String = ""
    @SerializedName("userId")
    @Expose
    val userId: String = ""
    @SerializedName("applianceId")
    @Expose
    val applianceId: String = ""
    @SerializedName("items")
    @Expose
    val items: List<ModeItem>  = emptyList()
}
