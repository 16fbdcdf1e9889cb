/*
 * Turns the server's JSON configuration text into a FormConfig. It reads the top-level settings,
 * then a list of FormModel entries, each with optional invitation styling and a map of trigger
 * rules, then an event-logger config and a retry config. Most keys are read only when present and
 * non-null. A missing "forms" array, or a missing required field inside a present rule or logger
 * block, throws JSONException and aborts the whole parse. Logger and retry settings fall back to
 * builder defaults, and enabled QAConfig values replace the server values afterwards.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.config.LoggerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for parsing config
 * */

class ConfigParser {

    /**
     * Produces a two-key JSON string with the property id under "token" and the device object
     * nested under "deviceData", e.g. {"token":"p1","deviceData":{...}}.
     */
    String buildTokenPayload(String propertyId, JSONObject deviceData) throws JSONException {
        JSONObject jsonInput = new JSONObject();
        jsonInput.put("token", propertyId);
        jsonInput.put("deviceData", deviceData);
        return jsonInput.toString();
    }

    /**
     * Throws JSONException for text that is not a JSON object, has no "forms" array, or has a
     * present block lacking a field read with a get call. An invalid formType or rule condition is
     * logged and handled locally instead.
     */
    FormConfig parseConfig(String jsonContent) throws JSONException {

        FormConfig config = new FormConfig();
        JSONObject formConfig = new JSONObject(jsonContent);

        if (formConfig.has("sessionInactivityTime") && !formConfig.isNull("sessionInactivityTime")) {
            config.setFormId(formConfig.getInt("sessionInactivityTime"));
        }

        // getJSONArray throws when "forms" is absent, so this array is mandatory even though the
        // other top-level keys are optional.
        JSONArray jsonArray = formConfig.getJSONArray("forms");
        List<FormModel> forms = new ArrayList<>();

        for (int index = 0; index < jsonArray.length(); index++) {

            JSONObject currentFormJson = jsonArray.getJSONObject(index);
            FormModel currentForm = new FormModel();

            // formId is read first because the error logs and the TimeInForeground and Generic
            // rules below use it. A form without it keeps FormModel's default id.
            if (currentFormJson.has("formId") && !currentFormJson.isNull("formId")) {
                currentForm.setFormId(currentFormJson.getInt("formId"));
            }

            if (currentFormJson.has("formHtmlUrl") && !currentFormJson.isNull("formHtmlUrl")) {
                // The URL is passed through ServerConfigLoader.route before it is stored.
                currentForm.setFormHtmlUrl(ServerConfigLoader.route(currentFormJson.getString("formHtmlUrl")));
            }

            if (currentFormJson.has("formType") && !currentFormJson.isNull("formType")) {

                // valueOf needs an exact, case-sensitive FormType constant name. Any other value
                // drops the whole form through continue, so it is never added to the list. A form
                // with no formType is still added with FormModel's default type.
                try {
                    currentForm.setType(FormType.valueOf(currentFormJson.getString("formType")));
                } catch (Exception e) {
                    NebulaLogger.log(("ConfigMapper | Form | FormID: " + currentForm.getFormId() + ", formType received: " + currentFormJson.getString("formType")), LogPriority.ERROR);
                    NebulaLogger.log(("ConfigMapper | Form | FormID: " + currentForm.getFormId() + ",  formType expected: " + FormType.code.name() + " OR " + FormType.mobileInvitation.name()), LogPriority.ERROR);
                    continue; // skip this form
                }
            }

            if (currentFormJson.has("title") && !currentFormJson.isNull("title")) {
                currentForm.setTitle(currentFormJson.getString("title"));
            }

            if (currentFormJson.has("titleTextColor") && !currentFormJson.isNull("titleTextColor")) {
                currentForm.setDescription(currentFormJson.getString("titleTextColor"));
            }

            if (currentFormJson.has("titleBackgroundColor") && !currentFormJson.isNull("titleBackgroundColor")) {
                currentForm.setSuccessMessage(currentFormJson.getString("titleBackgroundColor"));
            }

            // parsing invitation data
            if (currentFormJson.has("inviteData") && !currentFormJson.isNull("inviteData")) {
                // Each invitation key is optional and only present keys are set. The FormStyle is
                // attached to the form even when none of its keys are present.
                JSONObject invitationData = currentFormJson.getJSONObject("inviteData");

                FormStyle invitationModel = new FormStyle();

                if (invitationData.has("invitationHeadline") && !invitationData.isNull("invitationHeadline")) {
                    invitationModel.setTitle(invitationData.getString("invitationHeadline"));
                }

                if (invitationData.has("invitationText") && !invitationData.isNull("invitationText")) {
                    invitationModel.setSubtitle(invitationData.getString("invitationText"));
                }

                if (invitationData.has("provideButtonText") && !invitationData.isNull("provideButtonText")) {
                    invitationModel.setButtonText(invitationData.getString("provideButtonText"));
                }

                if (invitationData.has("declineButtonText") && !invitationData.isNull("declineButtonText")) {
                    invitationModel.setCloseText(invitationData.getString("declineButtonText"));
                }

                if (invitationData.has("laterButtonText") && !invitationData.isNull("laterButtonText")) {
                    invitationModel.setFooterText(invitationData.getString("laterButtonText"));
                }

                if (invitationData.has("doSkipInvitation") && !invitationData.isNull("doSkipInvitation")) {
                    invitationModel.setShowCloseButton(invitationData.getBoolean("doSkipInvitation"));
                }

                currentForm.setStyle(invitationModel);

            }

            if (currentFormJson.has("triggerData") && !currentFormJson.isNull("triggerData")) {
                JSONObject trigger = currentFormJson.getJSONObject("triggerData");

                // The map holds one rule per RuleType, so later code can fetch a kind directly,
                // e.g. RuleType.Generic.
                HashMap<RuleType, ConfigSource> rules = new HashMap();

                if (trigger.has("percentageOfSessions") && !trigger.isNull("percentageOfSessions")) {
                    JSONObject rule = trigger.getJSONObject("percentageOfSessions");
                    // Once percentageOfSessions is present, "prec" is required: getDouble throws
                    // if it is missing and the whole parse fails.
                    PercentageOfSessionRule percentageRule = new PercentageOfSessionRule(rule.getDouble("prec"));
                    rules.put(RuleType.PercentageOfSession, percentageRule);
                }

                if (trigger.has("timeInForeground") && !trigger.isNull("timeInForeground")) {
                    JSONObject rule = trigger.getJSONObject("timeInForeground");

                    TimeInForegroundRule timeInForegroundRule = new TimeInForegroundRule(rule.getInt("time"), currentForm.getFormId());
                    // An unknown or missing compareString falls back to ComparisonResult.equals
                    // rather than dropping the rule. optString in the log avoids a second
                    // exception when the key is absent.
                    try {
                        timeInForegroundRule.setCondition(ComparisonResult.valueOf(rule.getString("compareString")));
                    } catch (Exception e) {
                        NebulaLogger.log(("ConfigMapper | Form | FormID: " + currentForm.getFormId() + ", timeInForeground rule have wrong condition: " + rule.optString("compareString")), LogPriority.ERROR);
                        timeInForegroundRule.setCondition(ComparisonResult.equals); // default value
                    }
                    rules.put(RuleType.TimeInForeground, timeInForegroundRule);
                }

                if (trigger.has("numberOfAppSession") && !trigger.isNull("numberOfAppSession")) {
                    JSONObject rule = trigger.getJSONObject("numberOfAppSession");

                    NumberOfAppSessionsRule numberOfAppSessionsRule = new NumberOfAppSessionsRule(rule.getInt("number"));
                    try {
                        numberOfAppSessionsRule.setCondition(ComparisonResult.valueOf(rule.getString("compareString")));
                    } catch (Exception e) {
                        NebulaLogger.log(("ConfigMapper | Form | FormID: " + currentForm.getFormId() + ", numberOfAppSession rule has wrong condition: " + rule.optString("compareString")), LogPriority.ERROR);
                        numberOfAppSessionsRule.setCondition(ComparisonResult.equals); // default value
                    }

                    rules.put(RuleType.NumberOfAppSessions, numberOfAppSessionsRule);
                }

                if (trigger.has("submitted") && !trigger.isNull("submitted")) {
                    JSONObject rule = trigger.getJSONObject("submitted");

                    // Both cooling rules read a required "days" value and get a new
                    // CoolingPeriodModule. That module stores the period start per RuleType, so
                    // submit and decline periods are tracked under separate keys.
                    SubmitPeriodRule submitPeriodRule = new SubmitPeriodRule(rule.getInt("days"), new CoolingPeriodModule());
                    rules.put(RuleType.SubmitPeriod, submitPeriodRule);
                }

                if (trigger.has("declined") && !trigger.isNull("declined")) {
                    JSONObject rule = trigger.getJSONObject("declined");

                    DeclinePeriodModel declineRule = new DeclinePeriodModel(rule.getInt("days"), new CoolingPeriodModule());
                    rules.put(RuleType.DeclinePeriod, declineRule);
                }

                if (trigger.has("genericRule") && !trigger.isNull("genericRule")) {

                    // genericRule arrives as a string holding JSON, and each backslash-quote pair
                    // is turned into a plain quote before parsing. Malformed JSON throws
                    // JSONException here, which is not caught below and aborts the whole parse.
                    String rule = trigger.getString("genericRule");
                    rule = rule.replace("\\\"", "\"");

                    JSONObject genericRule = new JSONObject(rule);
                    GenericRule genericRuleModel = null;

                    // Only RuleParseException is caught, so the form is kept but has no Generic
                    // rule.
                    try {
                        genericRuleModel = new GenericRule(currentForm.getFormId(), genericRule);
                        rules.put(RuleType.Generic, genericRuleModel);
                    } catch (RuleParseException e) {
                        NebulaLogger.log(("ConfigMapper | Form | FormID: " + currentForm.getFormId() + ", genericRule rule error: " + e.getMessage()), LogPriority.ERROR);
                    }
                }

                // Forms without triggerData keep whatever rules FormModel starts with.
                currentForm.setRules(rules);
            }

            forms.add(currentForm);
        }

        config.setRules(forms);

        if (formConfig.has("provisions") && !formConfig.isNull("provisions")) {
            // The provisions object is kept as its raw JSON text.
            config.setTitle(formConfig.getJSONObject("provisions").toString());
        }

        LoggerConfig configFromServer;
        if (formConfig.has("eventLoggerContract") && !formConfig.isNull("eventLoggerContract")) {
            // When this block is present, all seven keys read below are required, and a missing
            // one throws JSONException.
            JSONObject jsonObject = formConfig.getJSONObject("eventLoggerContract");

            LoggerConfig.LoggerConfigBuilder loggerConfigBuilder = new LoggerConfig.LoggerConfigBuilder();

            loggerConfigBuilder.withSendTimerTime(jsonObject.getInt("sendTimerTime"));
            loggerConfigBuilder.withDropQueueToDbTimerTime(jsonObject.getInt("dropQueueToDbTimerTime"));
            loggerConfigBuilder.withSizeEventsQueue(jsonObject.getInt("sizeEventsQueue"));
            loggerConfigBuilder.withSizeEventsDB(jsonObject.getInt("sizeEventsDB"));
            loggerConfigBuilder.withSendEventsCount(jsonObject.getInt("sendEvenetsCount"));
            loggerConfigBuilder.withTag(ServerConfigLoader.route(jsonObject.getString("loggerUrl")));
            loggerConfigBuilder.withEnable(jsonObject.getBoolean("isEnabled"));

            configFromServer = loggerConfigBuilder.build();
        } else {
            // set default config if no config from server (or config is null)
            LoggerConfig.LoggerConfigBuilder loggerConfigBuilder = new LoggerConfig.LoggerConfigBuilder();
            configFromServer = loggerConfigBuilder.build();
        }
        config.setForm(configFromServer);

        // override config from server
        if (QAConfig.getInstance().isEventLoggerEnabled()) {
            // The QA config replaces the server or default logger config as a whole, not field by
            // field.
            LoggerConfig configFromQA = QAConfig.getInstance().getEventLoggerConfig();
            config.setForm(configFromQA);
        }

        RetryConfig retryConfig;
        // Inside loadConfig, "preload" and "open" are each optional, but each requires both
        // "retries" and "timeout" when present. Anything not set keeps the builder's defaults.
        if (formConfig.has("loadConfig") && !formConfig.isNull("loadConfig")) {
            JSONObject retryConfigJSON = formConfig.getJSONObject("loadConfig");
            RetryConfig.RetryConfigBuilder retryConfigBuilder = new RetryConfig.RetryConfigBuilder();

            if (retryConfigJSON.has("preload") && !retryConfigJSON.isNull("preload")) {
                JSONObject preloadJSON = retryConfigJSON.getJSONObject("preload");

                retryConfigBuilder.setPreloadRetriesCount(preloadJSON.getInt("retries"));
                retryConfigBuilder.setPreloadRetriesTimeout(preloadJSON.getLong("timeout"));
            }

            if (retryConfigJSON.has("open") && !retryConfigJSON.isNull("open")) {
                JSONObject openJSON = retryConfigJSON.getJSONObject("open");

                retryConfigBuilder.setShowRetriesCount(openJSON.getInt("retries"));
                retryConfigBuilder.setShowRetriesTimeout(openJSON.getLong("timeout"));
            }

            retryConfig = retryConfigBuilder.build();
        } else { // set default config if no config from server (or config is null)
            RetryConfig.RetryConfigBuilder retryConfigBuilder = new RetryConfig.RetryConfigBuilder();
            retryConfig = retryConfigBuilder.build();
        }
        config.setInvitationData(retryConfig);

        // override config from server
        if (QAConfig.getInstance().isRetryEnabled()) {
            // As with the logger, the QA retry config replaces the one built above entirely.
            RetryConfig configFromQA = QAConfig.getInstance().getRetryConfig();
            config.setInvitationData(configFromQA);
        }

        // These logs run after the QA overrides, so despite their wording they show the config
        // actually in effect.
        NebulaLogger.log(("ConfigMapper | EventLoggerConfig | Config from server: " + config.getForm().toString()), LogPriority.DEBUG);
        NebulaLogger.log(("ConfigMapper | RetryConfig | Config from server: " + config.getInvitationData().toString()), LogPriority.DEBUG);

        return config;
    }
}
