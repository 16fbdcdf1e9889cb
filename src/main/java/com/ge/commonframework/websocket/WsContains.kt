/*
 * Holds path and subscription templates for the WebSocket API, with helpers that fill them in.
 * Each template is built once by String.format, which inserts a literal placeholder token such as
 * {MAC_ID}. The helpers later swap that token for a real value with String.replace. The templates
 * are vars, so a helper uses whatever value a template holds at the moment it is called.
 */
package com.ge.commonframework.websocket

internal object WsContains {

    /**
     * Placeholder tokens stay as literal text inside the templates and only disappear when a
     * helper replaces them.
     */
    val TARGET_MAC_ID = "{MAC_ID}"
    val TARGET_ERD = "{ERD}"
    val TARGET_RESULT = "{RESULT}"
    val TARGET_EVENT = "{EVENT}"

    var PATH_APPLIANCE_LIST = String.format("v1/appliance")
    var PATH_TARGET_MAC_ALL_ERD = String.format("v1/appliance/%s/erd", TARGET_MAC_ID)
    var PATH_TARGET_MAC_TARGET_ERD = String.format("v1/appliance/%s/erd/%s", TARGET_MAC_ID, TARGET_ERD)
    /**
     * Subscription topics use "*" as a wildcard for every appliance, ERD, result or event.
     */
    var SUBSCRIPTION_MODE = "/mode"
    var SUBSCRIPTION_APPLIANCE = "/appliance/*"
    var SUBSCRIPTION_PRESENCE_ALL = "/appliance/*/presence"
    var SUBSCRIPTION_PRESENCE_TARGET = String.format("/appliance/%s/presence", TARGET_MAC_ID)
    var SUBSCRIPTION_ERD_ALL = "/appliance/*/erd/*"
    var SUBSCRIPTION_ERD_TARGET = String.format("/appliance/*/erd/%s", TARGET_ERD)
    var SUBSCRIPTION_MACTARGET_ERDALL = String.format("/appliance/%s/erd/*", TARGET_MAC_ID)
    var SUBSCRIPTION_MACTARGET_ERDTARGET = String.format("/appliance/%s/erd/%s", TARGET_MAC_ID, TARGET_ERD)
    var SUBSCRIPTION_MACALL_RESULTALL = "/appliance/*/result/*"
    var SUBSCRIPTION_MACALL_RESULTTARGET = String.format("/appliance/*/result/%s",TARGET_RESULT)
    var SUBSCRIPTION_MACTARGET_ALLRESULT = String.format("/appliance/%s/result/*",TARGET_MAC_ID)
    var SUBSCRIPTION_MACTARGET_RESULTTARGET = String.format("/appliance/%s/result/%s",TARGET_MAC_ID,TARGET_RESULT)
    var SUBSCRIPTION_MACALL_EVENTALL = "/appliance/*/event/*"
    var SUBSCRIPTION_MACALL_EVENTTARGET = String.format("/appliance/*/event/%s",TARGET_EVENT)
    var SUBSCRIPTION_MACTARGET_EVENTALL = String.format("/appliance/%s/event/*",TARGET_MAC_ID)
    var SUBSCRIPTION_MACTARGET_EVENTTARGET = String.format("/appliance/%s/event/%s",TARGET_MAC_ID,TARGET_EVENT)

    /**
     * Given an empty MAC ID, the default, this returns the all-appliances presence topic.
     * Otherwise it returns a single-appliance topic, so "M1" gives "/appliance/M1/presence".
     */
    fun getPresenceSubscriptionMsg(targetMacId: String = ""): String {
        return if (targetMacId.isEmpty()) {
            SUBSCRIPTION_PRESENCE_ALL
        } else {
            SUBSCRIPTION_PRESENCE_TARGET.replace(TARGET_MAC_ID, targetMacId)
        }
    }

    /**
     * Fills the MAC first and then the ERD, so "M1" and "E1" give "v1/appliance/M1/erd/E1".
     */
    fun getApplianceErdPath(targetMacId: String, erd: String): String {
        return PATH_TARGET_MAC_TARGET_ERD.replace(TARGET_MAC_ID, targetMacId).replace(TARGET_ERD, erd)
    }

    fun getAllErdPath(targetMacId: String): String {
        return PATH_TARGET_MAC_ALL_ERD.replace(TARGET_MAC_ID, targetMacId)
    }

    fun getAllErdSubscriptionMsg(targetMacId: String = ""): String {
        return if (targetMacId.isEmpty()) {
            SUBSCRIPTION_ERD_ALL
        } else {
            SUBSCRIPTION_MACTARGET_ERDALL.replace(TARGET_MAC_ID, targetMacId)
        }
    }
}
