/*
 * Adds multi-button state to a NotificationData; every constructor leaves the status map and the
 * button list empty.
 */
package com.ge.commonframework.https.jsonstructure.notification

class NotificationForViewCollection :NotificationData{
    constructor(){}

    constructor(sequence: String, name: String, displayName: String, description: String, defaultValue: Boolean) : super(sequence, name, displayName, description, defaultValue) {}

    /**
     * Copies the five base fields from an existing NotificationData.
     */
    constructor(data: NotificationData) : super(
        data.sequence,
        data.name,
        data.displayName,
        data.description,
        data.defaultValue
    ) {

    }

    var multiButtonStatus: HashMap<String, Boolean> = HashMap()

    var multiButtonData: List<NotificationData> =
        emptyList()
}
