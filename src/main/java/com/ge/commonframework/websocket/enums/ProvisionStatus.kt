/*
 * Lists provisioning states, each carrying the exact text MoshiAdapters reads and writes.
 */
package com.ge.commonframework.websocket.enums

enum class ProvisionStatus(val text: String) {
    NONE("NONE"),
    ADDED("ADDED"),
    REMOVED("REMOVED")
}
