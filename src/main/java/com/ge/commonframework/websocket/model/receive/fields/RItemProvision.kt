/*
 * Moshi-mapped holder pairing an appliance id with its provision status from received JSON.
 */
package com.ge.commonframework.websocket.model.receive.fields

import com.ge.commonframework.websocket.enums.ProvisionStatus
import com.squareup.moshi.Json

data class RItemProvision(

    @Json(name = "applianceId")
    val applianceId: String,

    @Json(name = "status")
    val status: ProvisionStatus

)
