/*
 * Outgoing Moshi-mapped message for the appliance list: only host must be supplied, and the other
 * fields default to a websocket API GET on the list path.
 */
package com.ge.commonframework.websocket.model.request

import com.ge.commonframework.websocket.WsContains
import com.ge.commonframework.websocket.enums.WsAction
import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.enums.WsMethod
import com.squareup.moshi.Json

/**
 * Every instance carries the same id unless the caller overrides it.
 */
data class AppliancesListRequest(

    @Json(name = "kind")
    val kind: WsKind = WsKind.KIND_WEBSOCKET_API,

    @Json(name = "action")
    val action: WsAction = WsAction.API,

    @Json(name = "host")
    val host: String,

    @Json(name = "method")
    val method: WsMethod = WsMethod.GET,

    @Json(name = "path")
    val path: String = WsContains.PATH_APPLIANCE_LIST,

    @Json(name = "id")
    val id: String = "List-appliances"

)
