/*
 * Activity that shows a preloaded form web view under a toolbar and reports its lifecycle to the
 * app's show listener for the form type. onCreate reads the form type from the intent, takes the
 * matching FormRequest from FormManager, wraps its container with a toolbar and posts onFormShown.
 * A back press posts onFormSubmitted before closing, while a close event from the web view only
 * closes. The static display state and form type hold the values written by the most recent
 * instance. onDestroy detaches the container and asks PreloadWebViewModule to load the form again.
 */
package com.jalsanex.nebulacxsdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.FormClosedEvent;
import com.jalsanex.event.ShowFormCallbackEvent;

@SuppressWarnings("deprecation")
public class NebulaActivity extends Activity implements FormWebView.Listener {

	/**
	 * Set to DISPLAYING in onCreate and back to NOT_DISPLAYING in onDestroy; other classes read it
	 * through isNotDisplaying.
	 */
	private static DisplayState displayState = DisplayState.NOT_DISPLAYING;
	/**
	 * Form type of the most recently created instance, used to look up and clear the per-type show
	 * listener.
	 */
	private static FormType formType;

	enum DisplayState {
		DISPLAYING,
		NOT_DISPLAYING
	}

	private FormWebView formController;
	private ViewGroup formContainer;
	private FormModel form;
	private Toolbar toolbar;

	static DisplayState getDisplayState() {
		return displayState;
	}

	private static void setDisplayState(DisplayState displayState) {
		NebulaActivity.displayState = displayState;
	}

	/**
	 * A FormClosedEvent is logged on every call, but onFormSubmitted is posted only when a show
	 * listener exists for this form type.
	 */
	private void notifyFormSubmitted(final FormModel formModel) {
		final NebulaFormShowListener listener = CallbacksManager.getFormShowListener(formType);
		EventLoggerService logger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");

		logger.logEvent(EventBuilder.build(new FormClosedEvent(formModel.getFormId())));
		if (listener != null ) {
			CallbackExecutor executor = (CallbackExecutor) ServiceRegistry.lookup("CallBackExecutorService");
			MainThreadTask task = new MainThreadTask() {
				@Override
				public void run() {
					listener.onFormSubmitted(formModel.getFormId());
				}
			};
			executor.post(task);
		}
	}

	static FormType getFormType() {
		return formType;
	}

	public static boolean isNotDisplaying() {
		return NebulaActivity.getDisplayState() == DisplayState.NOT_DISPLAYING;
	}

	private void closeForm() {
		// The listener is cleared before the finishing check, so it is dropped even when the
		// activity is already finishing.
		CallbacksManager.clearFormShowListener(formType);

		// Guarded so that a second close, such as a back press after a close event, does not reset
		// form state or call finish again.
		if (!isFinishing()) {
			SdkState.setFormShowing(false);
			finish();
		}
	}

	private void sendFormResult() {
		// Unless a submission is pending, the form is loaded again for its type with no listener.
		// A NebulaException from that load goes to notifyLoadError and does not leave onDestroy.
		if (FormStatusTracker.getStatus() != FormStatusTracker.FormStatus.SUBMIT_PENDING) {
			try {
				PreloadWebViewModule.loadForm(form.getFormId(), formType, null);
			} catch (final NebulaException e) {
				PreloadWebViewModule.notifyLoadError(form.getFormId(), e, null);
			}
		}
	}

	@Override
	public void handleWebViewEvent(int eventType) {
		NebulaLogger.log("NebulaActivity | WebView send event", LogPriority.DEBUG);

		/* 1 = close activity */
		if (eventType == 1) {
			NebulaLogger.log("NebulaActivity | WebView send event: CLOSE_ACTIVITY", LogPriority.DEBUG);

			/* Clear focus before closing */
			View focused = getCurrentFocus();
			// Focus is cleared before closing; unlike the back button, this path posts no
			// onFormSubmitted.
			if (focused != null) {
				focused.clearFocus();
			}
			closeForm();
		}
	}

	@SuppressWarnings("deprecation")
	private View buildContentView(View formContent) {
		// The platform action bar is hidden because the Toolbar built here becomes the first child
		// of the layout.
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.hide();
		}

		toolbar = new Toolbar(this);
		DensityIconProvider iconProvider = new DensityIconProvider(this);

		Drawable drawable = iconProvider.createDrawable();

		// The back icon and its handler are added only when DensityIconProvider returns a
		// drawable; the click goes through onBackPressed, so it also notifies submission.
		if(drawable != null) {
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationContentDescription("Back");
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		String formTitle = form.getTitle();
		// The form's description is used as the title and icon color string, and its success
		// message as the toolbar background color string.
		String fontColorStr = form.getDescription();
		String bgColorStr = form.getSuccessMessage();

		// Without a title the toolbar title stays unset, but "Form" becomes the text used below,
		// so a font color alone still shows "Form" in that color.
		if(formTitle != null && !TextUtils.isEmpty(formTitle)) {
			toolbar.setTitle(formTitle);
		} else {
			formTitle = "Form";
		}

		// Color.parseColor throws on a string it cannot parse; the exception is caught and logged
		// as a warning, leaving the plain title and an untinted icon.
		if (!TextUtils.isEmpty(fontColorStr)) {
			try {
				Spannable str = new SpannableString(formTitle);
				str.setSpan(new ForegroundColorSpan(Color.parseColor(fontColorStr)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				toolbar.setTitle(str);

				Drawable tempDrawable = toolbar.getNavigationIcon();
				if(tempDrawable != null) {
					// The navigation icon is tinted with the same color using MULTIPLY.
					tempDrawable.setColorFilter(Color.parseColor(fontColorStr), PorterDuff.Mode.MULTIPLY);
				}
			} catch (Exception e) {
				NebulaLogger.log("NebulaActivity | error on set title  font or back button color", LogPriority.WARNING);
			}
		}
		if (!TextUtils.isEmpty(bgColorStr)) {
			try {
				toolbar.setBackgroundColor(Color.parseColor(bgColorStr));
			} catch (Exception e) {
				NebulaLogger.log("NebulaActivity | error on set title background color", LogPriority.WARNING);
			}
		}

		// A vertical layout that fills the window, with the toolbar on top and the form container
		// below it.
		LinearLayout rootView = new LinearLayout(this);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.addView(toolbar);
		rootView.addView(formContent);

		return rootView;
	}

	@Override
	public void finish() {
		// Right after finishing, the transition is overridden with SdkState's enter and exit
		// animations when a transition type is set.
		super.finish();

		TransitionType transitionType = SdkState.getTransitionType();
		if (transitionType != null) {
			overridePendingTransition(transitionType.getEnterAnimation(), transitionType.getExitAnimation());
		}
	}

	@Override
	public void onBackPressed() {
		notifyFormSubmitted(form);
		closeForm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setDisplayState(DisplayState.DISPLAYING);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Stored statically before the FormRequest lookup, and used by every later listener lookup
		// in this class.
		formType = (FormType) getIntent().getSerializableExtra("com.jalsanex.nebulacxsd.EXTRA_KEY_FORM_TYPE");
		FormRequest formRequest = FormManager.getInstance().getFormRequest(formType);

		// The web view, its form and its container come from the FormRequest held by FormManager
		// and are not created here.
		formController = formRequest.getFormWebView();
		form = formController.getForm();
		formContainer = formRequest.getContainer();

		this.setContentView(buildContentView(formContainer));

		// The activity registers for web view events such as close (type 1), and the form is made
		// visible only after the content view is set.
		formController.setListener(this);
		formController.setVisible(true);

		final NebulaFormShowListener listener = CallbacksManager.getFormShowListener(formType);
		if (listener != null) {
			CallbackExecutor executor = (CallbackExecutor) ServiceRegistry.lookup("CallBackExecutorService");
			MainThreadTask task = new MainThreadTask() {
				@Override
				public void run() {
					// A ShowFormCallbackEvent is logged only for FormType.code, before onFormShown
					// receives the form id.
					if (FormType.code == formType) {
						EventLoggerService logger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
						logger.logEvent(EventBuilder.build(new ShowFormCallbackEvent("onFormShowSuccess")));
					}
					listener.onFormShown(form.getFormId());
				}
			};
			executor.post(task);
		}

	}

	@Override
	protected void onDestroy() {
		// The container belongs to the FormRequest, so it is removed from this layout; an Android
		// view can have only one parent, and detaching it lets it be added elsewhere later.
		ViewGroup formParent = (ViewGroup)formContainer.getParent();
		formParent.removeView(formContainer);

		super.onDestroy();
		// The display state is reset before the reload below, so anything called from that reload
		// sees NOT_DISPLAYING.
		setDisplayState(DisplayState.NOT_DISPLAYING);
		sendFormResult();
		formController.removeListener(this);
	}

}
