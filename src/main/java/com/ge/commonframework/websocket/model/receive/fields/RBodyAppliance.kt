package com.ge.commonframework.websocket.model.receive.fields

import com.ge.commonframework.https.jsonstructure.ApplianceItem
import com.squareup.moshi.Json

/**
 * Body of an appliance-list reply: the same items as the REST appliance list.
 */
data class RBodyAppliance(
    @Json(name = "items") val items: List<ApplianceItem>?
)
