/*
 * Gson model of one mode entry; keys absent from the JSON keep the empty-string defaults.
 */
package com.ge.commonframework.https.jsonstructure.wac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModeItem {
    @SerializedName("mode")
    @Expose
    val mode: String = ""

    @SerializedName("descritpion")
    @Expose
    val descritpion: String = ""
}
