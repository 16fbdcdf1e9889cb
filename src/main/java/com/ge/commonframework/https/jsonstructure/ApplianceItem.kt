package com.ge.commonframework.https.jsonstructure

import com.squareup.moshi.Json

/**
 * One appliance of the cloud's appliance list, read from REST (Gson) and from the websocket
 * (Moshi). Every field is required, so a websocket reply whose items lack them is not taken for
 * an appliance list.
 */
class ApplianceItem(
    @Json(name = "applianceId") @JvmField val applianceId: String,
    @Json(name = "jid") @JvmField val jid: String,
    @Json(name = "nickname") @JvmField val nickname: String,
    @Json(name = "online") @JvmField val online: String,
    @Json(name = "type") @JvmField val type: String
) {
    fun getApplianceId() = applianceId
    fun getJid() = jid
    fun getNickname() = nickname
    fun getOnline() = online
    fun getType() = type
}
