/*
 * Converts events to and from the JSON text kept in the Events table. serialize delegates to
 * Event.toJson. deserialize rebuilds a DbEvent carrying the row id. The two known nested objects
 * are turned back into SessionData and InvitationAttributes, so they serialize as nested objects
 * again, and every other key is copied as a plain field. JSON errors are logged rather than
 * thrown, so callers can receive a partial event.
 */
package com.jalsanex.storage.sqlite;

import com.jalsanex.event.DbEvent;
import com.jalsanex.event.Event;
import com.jalsanex.event.EventOrigin;
import com.jalsanex.event.InvitationAttributes;
import com.jalsanex.event.SessionData;
import com.jalsanex.logging.Logger;
import com.jalsanex.storage.EventMapper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventMapper implements EventMapper<Event> {

    @Override
    public String serialize(Event event) {
        // Any failure while rendering is logged and yields "{}", so the caller still gets valid
        // JSON text.
        try {
            return event.toJson();
        } catch (Exception e) {
            Logger.debug("EventMapper | fromObject | Error:  " + e.getMessage());
        }
        return "{}";
    }

    @Override
    public Event deserialize(int id, String data) {
        return toEvent(id, data);
    }

    public Event toEvent(int id, String jsonText) {
        // The origin here is always Sdk, whatever event_type the row holds, because only the JSON
        // text is passed in.
        Event event = new DbEvent(id, EventOrigin.Sdk);

        try {
            String currentKey;

            JSONObject jsonObject = new JSONObject(jsonText);
            Iterator<String> keyIterator = jsonObject.keys();

            while (keyIterator.hasNext()) {
                currentKey = keyIterator.next();

                // Metadata is rebuilt field by field. A missing key makes getString throw, which
                // ends the loop, so the returned event keeps only the keys handled before that
                // point.
                if (currentKey.equals("metadata_attributes")) {
                    JSONObject jsonObjectMetadata = jsonObject.getJSONObject("metadata_attributes");

                    SessionData metadata = new SessionData();
                    metadata.setSessionId(jsonObjectMetadata.getString("nebula_session_id"));
                    metadata.setPropertyId(jsonObjectMetadata.getString("nebula_property_id"));
                    metadata.setOsName(jsonObjectMetadata.getString("nebula_OS_name"));
                    metadata.setSdkVersion(jsonObjectMetadata.getString("nebula_sdk_version"));
                    metadata.setOsVersion(jsonObjectMetadata.getString("nebula_os_version"));
                    metadata.setAppVersion(jsonObjectMetadata.getString("nebula_app_version"));
                    metadata.setAppId(jsonObjectMetadata.getString("nebula_app_id"));
                    metadata.setDeviceId(jsonObjectMetadata.getString("nebula_device_id"));
                    metadata.setDeviceModel(jsonObjectMetadata.getString("nebula_device_model"));

                    event.putNested("metadata_attributes", metadata);
                } else if (currentKey.equals("invitation_attributes")) {
                    InvitationAttributes invitationAttributes = new InvitationAttributes();

                    JSONObject jsonObjectInvitation = jsonObject.getJSONObject("invitation_attributes");

                    invitationAttributes.setPercentage(jsonObjectInvitation.getString("nebula_percentage"));
                    invitationAttributes.setNumOfSessions(jsonObjectInvitation.getString("nebula_num_of_sessions"));
                    invitationAttributes.setLastDeclineTimestamp(jsonObjectInvitation.getString("nebula_last_decline_timestamp"));
                    invitationAttributes.setLastSubmitTimestamp(jsonObjectInvitation.getString("nebula_last_submit_timestamp"));
                    invitationAttributes.setTimeInForeground(jsonObjectInvitation.getString("nebula_time_in_foreground"));
                    invitationAttributes.setCustomParamRuleEval(jsonObjectInvitation.getString("nebula_custom_param_rule_eval"));

                    event.putNested("invitation_attributes", invitationAttributes);

                } else {
                    // Other keys, such as event_name or event_timestamp_epoch, are copied with
                    // their parsed JSON values, so numbers stay numbers.
                    event.putData(currentKey, jsonObject.get(currentKey));
                }
            }

        } catch (JSONException e) {
            // Invalid JSON text leaves an event that holds only its id and origin.
            Logger.debug("EventMapper | toObject | Error:  " + e.getMessage());
        }
        Logger.debug("EventMapper | toObject | " + event.toString());
        return event;
    }
}
