/*
 * Decides when an invitation form may be shown and drives its display. init stores each form's
 * rule map by form id, and evaluateFormById asks every rule of a form to evaluate itself.
 * displayFormById shows the form only when every rule then reports ready. Display is posted to the
 * UI thread: the form is preloaded, then an invitation dialog is shown whose buttons log events
 * and may open the form or start the decline cooling period. interceptEnabled is shared state that
 * the first dialog clears, so later attempts are only logged.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.jalsanex.event.BaseEvent;
import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.InterceptAcceptEvent;
import com.jalsanex.event.InterceptDeclineEvent;
import com.jalsanex.event.InterceptFiredEvent;
import com.jalsanex.event.InterceptFormOpenedEvent;
import com.jalsanex.event.InterceptIgnoredEvent;
import com.jalsanex.event.InterceptMaybeLaterEvent;
import com.jalsanex.event.InterceptTriggerCallbackEvent;
import com.jalsanex.event.InterceptTriggerEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RuleEvaluationManager {
    /**
     * Both flags must be true for a display attempt to go ahead. interceptEnabled is cleared just
     * before a dialog opens, which stops further invitations until setInterceptEnabled(true) is
     * called.
     */
    private boolean interceptEnabled = true;
    private boolean invitationEnabled = true;
    /**
     * displayAllPending is raised by displayAllForms, and formDisplayed is raised just before the
     * invitation dialog is shown. Both are package-visible and are never reset in this class.
     */
    boolean displayAllPending = false;
    boolean formDisplayed = false;

    //rules of each form, keyed by form id
    private HashMap rulesByFormId = new HashMap();

    /**
     * Lazily created singleton. The posted task reaches it through getInstance and the dialog code
     * through RuleEvaluationManager.this, which is the same object when the manager came from
     * getInstance.
     */
    private static RuleEvaluationManager instance;

    /**
     * Runs isEnabled on every rule of the form so each rule records its outcome for a later
     * isReady check; the results here are only logged. Unknown ids and empty rule maps are
     * skipped.
     */
    void evaluateFormById(int formId){

        NebulaLogger.log("RuleEvaluationManager | evaluateFormById | Evaluate form with id = " + formId ,LogPriority.DEBUG );

        // The stored value is the form's rule map keyed by RuleType; the int id is boxed to an
        // Integer for the lookup.
        HashMap rulesForm = (HashMap) rulesByFormId.get(formId);
        if (rulesForm == null || rulesForm.isEmpty()){
            NebulaLogger.log("RuleEvaluationManager | evaluateFormById | There no intercept rules for form with id = " + formId, LogPriority.DEBUG);
            return;
        }

        Set entries = rulesForm.entrySet();
        Iterator it = entries.iterator();


        while(it.hasNext()){

            final Map.Entry<RuleType, ConfigSource> entry = (Map.Entry<RuleType, ConfigSource>) it.next();

            evaluateRule(entry.getValue());
        }
    }

    /**
     * isEnabled can have side effects, such as scheduling a timer, so calling this again for the
     * same rule can start that work again.
     */
    void evaluateRule(final ConfigSource rule){

        NebulaLogger.log("RuleEvaluationManager | evaluateRule | Evaluate rule: " + rule.getConfig().name() ,LogPriority.DEBUG );

        final boolean result = rule.isEnabled();

        NebulaLogger.log("RuleEvaluationManager | evaluateRule | Evaluate rule result: " + result ,LogPriority.DEBUG );
    }

    /**
     * Replaces the whole table, so rules from an earlier init are dropped. A form whose rules are
     * null is left out, so later evaluate and display calls for its id do nothing. A later form
     * with the same id overwrites the earlier one's rules.
     */
    void init(List<FormModel> form){

        rulesByFormId = new HashMap();

        for (FormModel formModel : form) {

            if (formModel.getRules() == null ){
                NebulaLogger.log("RuleEvaluationManager | init | No rules for form with id = " + formModel.getFormId() + ". Skip.",LogPriority.DEBUG );
                continue;
            }

            rulesByFormId.put(formModel.getFormId(), formModel.getRules());
        }
    }

    void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    /**
     * Displays only when the form has at least one rule and every rule reports ready: with two
     * rules answering true and false, nothing is shown. The ready check runs on the caller's
     * thread, and the actual display is posted to the UI handler.
     */
    void displayFormById(final int formId){
        NebulaLogger.log("RuleEvaluationManager | displayFormByID | Display form with id = " + formId ,LogPriority.DEBUG );

        final HashMap rulesForm = (HashMap) rulesByFormId.get(formId);
        if (rulesForm == null || rulesForm.isEmpty()){
            NebulaLogger.log("RuleEvaluationManager | displayFormByID | There no intercept rules for form with id = " + formId, LogPriority.DEBUG);
            return;
        }

        Set entries = rulesForm.entrySet();
        Iterator it = entries.iterator();

        // Starts true and is ANDed with each answer, so one not-ready rule blocks display. isReady
        // is still called and logged for every rule.
        boolean isAllRulesReady = true;
        while(it.hasNext()){

            final Map.Entry<RuleType, ConfigSource> entry = (Map.Entry<RuleType, ConfigSource>) it.next();

            NebulaLogger.log("RuleEvaluationManager | displayFormByID | Check rule: " + entry.getValue().getConfig().name() ,LogPriority.DEBUG );

            final  boolean ruleResult = entry.getValue().isReady();

            NebulaLogger.log("RuleEvaluationManager | displayFormByID | Check rule result: " + ruleResult ,LogPriority.DEBUG );

            isAllRulesReady = isAllRulesReady && ruleResult;
        }

        NebulaLogger.log("RuleEvaluationManager | displayFormByID | Result check for form: " + isAllRulesReady,LogPriority.DEBUG );
        if (!isAllRulesReady){
            NebulaLogger.log("RuleEvaluationManager | displayFormByID | Can't display form by id " + formId,LogPriority.DEBUG);
            return;
        }

        NebulaLogger.log("RuleEvaluationManager | displayFormByID | Displaying form by id " + formId,LogPriority.DEBUG);

        Runnable runnableTask = new Runnable() {
            @Override
            public void run() {

                // An uninitialized SDK is only logged; the task carries on regardless.
                final boolean initialized = FormStatusTracker.isInitialized();
                if(!initialized){
                    NebulaLogger.log("RuleEvaluationManager | runnableTask | " + "SDK not init;" ,LogPriority.DEBUG );
                }


                // The enabled flags are read again when the task runs rather than when it was
                // posted, so a change in between is honoured.
                String mes = ( RuleEvaluationManager.getInstance().isInterceptEnabled() && RuleEvaluationManager.getInstance().isInvitationEnabled()) ? "RuleEvaluationManager | runnableTask | Start display form with id " + formId:
                        "RuleEvaluationManager | runnableTask | Intercept disabled. FormId: " + formId;

                LogPriority priority = ( RuleEvaluationManager.getInstance().isInterceptEnabled() && RuleEvaluationManager.getInstance().isInvitationEnabled()) ? LogPriority.DEBUG: LogPriority.INFO;

                NebulaLogger.log(mes, priority );

                if (RuleEvaluationManager.getInstance().isInterceptEnabled() && RuleEvaluationManager.getInstance().isInvitationEnabled()) {

                    // Without a form model there is no style for the dialog, so the task stops
                    // before any event is logged.
                    final FormModel form = FormManager2.getFormById(formId);

                    if (form == null) {
                        NebulaLogger.log("RuleEvaluationManager | runnableTask | Can't find form with id " + formId + ". So we can get invitation data and as a result we don't display intercept and invitation dialog", LogPriority.DEBUG);
                        return;
                    }

                    final FormStyle style = form.getStyle();

                    // The event logger must have been registered under this name; every callback
                    // below captures it.
                    final EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");

                    // The trigger event is logged before loading starts, whatever the load
                    // outcome.
                    eventLogger.logEvent(EventBuilder.build(new InterceptTriggerEvent(formId)));

                    final NebulaFormLoadListener callback = new NebulaFormLoadListener() {
                        // From here on, formId is the id passed to this callback, which shadows
                        // the outer one in every event logged below.
                        @Override
                        public void onFormLoaded(final int formId) {
                            // Clears the invitation load-listener slot, as onFormLoadFailed also
                            // does.
                            CallbacksManager.putFormLoadListener(FormType.mobileInvitation, null);

                            eventLogger.logEvent(EventBuilder.build(new InterceptTriggerCallbackEvent("onFormLoadSuccess", SdkState.getFormIdByType(FormType.mobileInvitation))));

                            // Gives up if another form is already on screen, leaving
                            // interceptEnabled on so a later attempt can still succeed.
                            if (!NebulaActivity.isNotDisplaying()) {
                                NebulaLogger.log("RuleEvaluationManager | runnableTask | Some form already displaying. We can't display invitation " + formId, LogPriority.DEBUG);
                                return;
                            }

                            // The dialog needs the current activity; without one nothing is shown
                            // and the flags stay as they were.
                            final Context context = ContextManager.getInstance().getCurrentActivity();

                            if (context == null) {
                                NebulaLogger.log("RuleEvaluationManager | runnableTask | Can't display Form/Invitation dialog because Context in NULL", LogPriority.DEBUG);
                                return;
                            }

                            // Checked a third time because loading finishes later and another
                            // attempt may have opened a dialog in the meantime.
                            if (RuleEvaluationManager.getInstance().isInterceptEnabled() && RuleEvaluationManager.getInstance().isInvitationEnabled()) {

                                // Cleared before the dialog opens, so any other load that finishes
                                // afterwards sees the flag off and shows nothing; only
                                // setInterceptEnabled turns it back on.
                                RuleEvaluationManager.this.setInterceptEnabled(false);

                                // Any orientation other than portrait, including undefined, is
                                // reported as landscape.
                                String rotation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";

                                BaseEvent intercept = new InterceptFiredEvent(formId, rotation);
                                intercept.setInvitationProvider(new SessionStatsAdapter(formId));
                                eventLogger.logEvent(EventBuilder.build(intercept));

                                RuleEvaluationManager.this.formDisplayed = true;
                                // Each dialog outcome logs its own event with session stats for
                                // this form. Ok opens the form, the sure button records
                                // maybe-later, no-thanks declines, and dismissal records an
                                // ignored invitation.
                                AlertDialogManager.getInstance().showInvitationAlert(
                                        context, style.getTitle(), style.getSubtitle(),
                                        style.getButtonText(), style.getCloseText(),
                                        style.getFooterText(), new AlertDialogManager.AlertDialogCallback() {
                                            @Override
                                            public void onOkClick() {
                                                NebulaLogger.log("RuleEvaluationManager | InvitationAlert | onPositiveButtonClick", LogPriority.DEBUG);

                                                BaseEvent accept = new InterceptAcceptEvent(formId);
                                                accept.setInvitationProvider(new SessionStatsAdapter(formId));
                                                eventLogger.logEvent(EventBuilder.build(accept));

                                                NebulaFormShowListener showListener = new NebulaFormShowListener() {
                                                    @Override
                                                    public void onFormShown(int formId) {
                                                        // The transition type can be absent; the opened
                                                        // event then carries a null name.
                                                        TransitionType transitionType = SdkState.getTransitionType();

                                                        BaseEvent event = new InterceptFormOpenedEvent(formId, transitionType != null ? transitionType.getName(): null);
                                                        event.setInvitationProvider(new SessionStatsAdapter(formId));
                                                        eventLogger.logEvent(EventBuilder.build(event));
                                                    }

                                                    @Override
                                                    public void onFormClosed(int formId) {
                                                    }

                                                    @Override
                                                    public void onFormShowFailed(int formId, NebulaError error) {
                                                    }

                                                    @Override
                                                    public void onFormSubmitted(int formId) {
                                                    }
                                                };

                                                // A NebulaException thrown while starting the
                                                // display goes to notifyShowListener with the same
                                                // listener instead of escaping the click handler.
                                                try {
                                                    ShowWebViewModule.showForm(formId, FormType.mobileInvitation, showListener);
                                                } catch (NebulaException e) {
                                                    ShowWebViewModule.notifyShowListener(formId, FormType.mobileInvitation, e, showListener);
                                                }
                                            }

                                            @Override
                                            public void onSureClick() {
                                                NebulaLogger.log("RuleEvaluationManager | InvitationAlert | onNegativeButtonClick", LogPriority.DEBUG);

                                                BaseEvent maybeLater = new InterceptMaybeLaterEvent(formId);
                                                maybeLater.setInvitationProvider(new SessionStatsAdapter(formId));
                                                eventLogger.logEvent(EventBuilder.build(maybeLater));
                                            }

                                            @Override
                                            public void onNoThanksClick() {
                                                NebulaLogger.log("RuleEvaluationManager | InvitationAlert | onNeutralButtonClick", LogPriority.DEBUG);

                                                BaseEvent decline = new InterceptDeclineEvent(formId);
                                                decline.setInvitationProvider(new SessionStatsAdapter(formId));
                                                eventLogger.logEvent(EventBuilder.build(decline));

                                                NebulaLogger.log("RuleEvaluationManager | InvitationAlert | Setup Decline rule", LogPriority.DEBUG);

                                                //start the decline cooling period
                                                CoolingRule.startCoolingPeriod(RuleType.DeclinePeriod);

                                                //re-evaluate the Decline rule of every invitation form
                                                List<FormModel> forms = FormManager2.getFormsByType(FormType.mobileInvitation);

                                                // Runs only after the cooling period has started, so
                                                // each form's DeclinePeriod rule is recomputed
                                                // against it. Forms with no rules, or with no such
                                                // rule, are logged and skipped.
                                                for (FormModel formModel : forms) {
                                                    NebulaLogger.log("RuleEvaluationManager | InvitationAlert | Try to re-evaluate Decline rule to form with id " +
                                                                    formModel.getFormId(),
                                                            LogPriority.DEBUG);

                                                    if (formModel.getRules() == null || formModel.getRules().isEmpty()) {
                                                        NebulaLogger.log("RuleEvaluationManager | InvitationAlert | There is no rules for form with id " +
                                                                        formModel.getFormId(),
                                                                LogPriority.DEBUG);
                                                        continue;
                                                    }

                                                    final ConfigSource rule = formModel.getRule(
                                                            RuleType.DeclinePeriod
                                                    );

                                                    if (rule != null) {
                                                        NebulaLogger.log("RuleEvaluationManager | InvitationAlert | Re-evaluate Decline rule for form with id " +
                                                                        formModel.getFormId(),
                                                                LogPriority.DEBUG);
                                                        // Only the side effect matters: the return value is
                                                        // dropped, and readiness is read later through
                                                        // isReady.
                                                        rule.isEnabled();
                                                        continue;
                                                    }

                                                    NebulaLogger.log("RuleEvaluationManager | InvitationAlert | There isn't Decline rule for form with id " +
                                                                    formModel.getFormId(),
                                                            LogPriority.DEBUG);
                                                }
                                            }

                                            @Override
                                            public void onCancelled() {
                                                NebulaLogger.log("RuleEvaluationManager | InvitationAlert | onDialogDismissed", LogPriority.DEBUG);

                                                BaseEvent ignored = new InterceptIgnoredEvent(formId);
                                                ignored.setInvitationProvider(new SessionStatsAdapter(formId));
                                                eventLogger.logEvent(EventBuilder.build(ignored));
                                            }
                                        });
                            } else
                                NebulaLogger.log("RuleEvaluationManager | runnableTask | Intercept disabled. Step 2. FormId: " + formId, LogPriority.INFO);
                        }

                        @Override
                        public void onFormLoadFailed(int formId, NebulaError error) {
                            NebulaLogger.log("RuleEvaluationManager | runnableTask | Intercept. onFormLoadFailed: " + error, LogPriority.DEBUG);
                            CallbacksManager.putFormLoadListener(FormType.mobileInvitation, null);

                            // Logs the failure with the error's code and message. Nothing is
                            // retried and interceptEnabled stays on, so a later display attempt
                            // can try again.
                            eventLogger.logEvent(EventBuilder.build(new InterceptTriggerCallbackEvent("onFormLoadFailed", error.getErrorCode(), error.getErrorMessage(), SdkState.getFormIdByType(FormType.mobileInvitation))));
                        }
                    };

                    // Loading starts with the callback above. A NebulaException thrown up front is
                    // passed to notifyLoadError with the same callback instead of escaping the UI
                    // task.
                    try {
                        PreloadWebViewModule.loadForm(formId, FormType.mobileInvitation, callback);
                    } catch (NebulaException e) {
                        PreloadWebViewModule.notifyLoadError(formId, e, callback);
                    }
                }
            }
        };

        // Moves the display work onto the UI handler's thread whichever thread called this method;
        // displayFormById returns before the task runs.
        ContextManager.getInstance().getUiHandler().post(runnableTask);

    }

    boolean isInterceptEnabled(){
        return interceptEnabled;
    }

    boolean isInvitationEnabled(){
        return invitationEnabled;
    }

    /**
     * Evaluates each stored form and checks it straight away. A rule whose outcome arrives later
     * may not be ready on this pass; the foreground-time rule calls displayFormById itself when
     * its timer fires.
     */
    void evaluateAndDisplayAll(){

        Set entries = rulesByFormId.entrySet();
        Iterator it = entries.iterator();

        while(it.hasNext()){

            final Map.Entry<Integer, HashMap<RuleType, ConfigSource>> entry = (Map.Entry<Integer, HashMap<RuleType, ConfigSource>>) it.next();

            evaluateFormById(entry.getKey());

            displayFormById(entry.getKey());
        }
    }

    /**
     * Display pass only: rules are not re-evaluated, so it relies on outcomes stored by earlier
     * evaluations.
     */
    void displayAllForms() {

        displayAllPending = true;

        Set entries = rulesByFormId.entrySet();
        Iterator it = entries.iterator();

        while (it.hasNext()){
            final Map.Entry<Integer, HashMap<RuleType, ConfigSource>> entry = (Map.Entry<Integer, HashMap<RuleType, ConfigSource>>) it.next();
            displayFormById(entry.getKey());
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two managers.
     */
    public static synchronized RuleEvaluationManager getInstance(){

        if (instance == null)
            instance = new RuleEvaluationManager();

        return instance;
    }

}
