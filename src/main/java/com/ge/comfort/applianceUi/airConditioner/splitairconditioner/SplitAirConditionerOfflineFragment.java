/*
 * Shows the offline screen for a split air conditioner, with inline problem icons, and lets the
 * user remove the appliance. The remove button opens a yes/no popup. Its positive button dismisses
 * the popup and calls deleteAppliance, which deletes the appliance on the server. If the server
 * answers 401, deleteAppliance fetches a new token and tries once more. On success the appliance
 * is removed locally and the dashboard is opened. On failure the error status decides between a
 * certificate screen, the welcome screen or a failure dialog shown through the host's delegate.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplitAirConditionerOfflineFragment extends AnalyticsFragmentV4 {
    /**
     * Holds the removal popup only while it is open; dismissPopup sets it back to null.
     */
    private PopupWithTwoButton confirmPopup;
    private UserInterfaceDelegate delegate;

    /**
     * Expects the hosting activity's intent to carry a "SelectedJid" extra. The progress dialog
     * stays up until the request completes or fails.
     */
    private void deleteAppliance() {
        final ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage(this.getString(R.string.removing_appliance));
        progressDialog.show();
        final String selectedJid = this.getActivity().getIntent().getStringExtra("SelectedJid");
        // The server gets the part before the first underscore, but local removal uses the full
        // id. For example, "abc_1" sends "abc" to the server and removes "abc_1" locally. An id
        // with no underscore is used whole in both places.
        final String applianceJid = selectedJid.split("_")[0];
        ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable call(String s) {
                return HttpManager.getInstance().deleteAppliance(s, applianceJid);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable call(Throwable throwable) {
                // Retry once with a fresh token when unauthorized
                return HttpManager.getInstance().getStatusCode(throwable) == 401 ? ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable call(String s) {
                        return HttpManager.getInstance().deleteAppliance(s, applianceJid);
                    }
                }) : Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
                final String applianceJid = selectedJid;
                // Local removal happens even if the fragment has been detached. Only the
                // navigation below is skipped when there is no activity.
                ApplianceMangerKt.Companion.getInstance().removeAppliance(applianceJid);
                if (SplitAirConditionerOfflineFragment.this.getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(SplitAirConditionerOfflineFragment.this.getActivity(), DashboardActivity.class);
                intent.setFlags(268468224);
                SplitAirConditionerOfflineFragment.this.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                if (SplitAirConditionerOfflineFragment.this.getActivity() == null) {
                    return;
                }
                // Status 1000 opens the certificate screen. A 401 here means the retry also failed
                // or the new token could not be fetched, and it opens the welcome screen. Any
                // other failure shows a region-specific message, but only while the delegate is
                // still attached.
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                Intent intent;
                if (statusCode == 1000) {
                    intent = new Intent(SplitAirConditionerOfflineFragment.this.getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                    SplitAirConditionerOfflineFragment.this.startActivity(intent);
                } else if (statusCode == 401) {
                    intent = new Intent(SplitAirConditionerOfflineFragment.this.getActivity().getApplicationContext(), WelcomeActivity.class);
                    SplitAirConditionerOfflineFragment.this.startActivity(intent);
                } else {
                    if (SplitAirConditionerOfflineFragment.this.delegate != null) {
                        int messageResource = CommonUtility.isNorthAmericaCountry(SplitAirConditionerOfflineFragment.this.getContext()) ? R.string.failed_to_remove_appliance_message : R.string.failed_to_remove_appliance_message_EU;
                        String message = SplitAirConditionerOfflineFragment.this.getString(messageResource);
                        SplitAirConditionerOfflineFragment.this.delegate.showConfirmDialog(message, null, null);
                    }

                }
            }
        });
    }

    /**
     * Can be called repeatedly: after the first call the field is null, so later calls do nothing.
     */
    public void dismissPopup() {
        if (this.confirmPopup != null) {
            this.confirmPopup.dismiss();
            this.confirmPopup = null;
        }

    }

    /**
     * Closes the confirmation popup before the progress dialog from deleteAppliance appears.
     */
    public void dismissPopupAndDelete() {
        this.dismissPopup();
        this.deleteAppliance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof UserInterfaceDelegate)) {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        } else {
            this.delegate = (UserInterfaceDelegate) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().setTitle(R.string.appliance_offline_label);
        View rootView = inflater.inflate(R.layout.fragment_offline_thing_split_offline, container, false);
        String applianceProblemText = this.getString(R.string.appliance_offline_message11);
        SpannableString finalApplianceProblemText = new SpannableString(applianceProblemText);
        // One drawable instance is shared by every span, sized by the offline icon width and
        // height dimensions.
        Drawable imgIcon = this.getResources().getDrawable(R.drawable.problem_icon);
        imgIcon.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.offline_icon_width), this.getResources().getDimensionPixelSize(R.dimen.offline_icon_height));

        // Replace each '!' with the problem icon
        for (int index = applianceProblemText.indexOf(33); index >= 0; index = applianceProblemText.indexOf("!", index + 1)) {
            ImageSpan imgSpan = new ImageSpan(imgIcon, 1);
            int end = index + 1;
            finalApplianceProblemText.setSpan(imgSpan, index, end, 17);
        }

        TextView applianceProblem = rootView.findViewById(R.id.how_to_buttons_message);
        applianceProblem.setText(finalApplianceProblemText);
        final Button deleteButton = rootView.findViewById(R.id.btn_offline_remove);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new popup and stores it, so dismissPopup closes the most
                // recent one. Only the positive button is handled here.
                SplitAirConditionerOfflineFragment.this.confirmPopup = new PopupWithTwoButton(SplitAirConditionerOfflineFragment.this.getActivity(), R.string.remove_appliance, R.string.remove_appliance_message, R.string.yes, R.string.no, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        SplitAirConditionerOfflineFragment.this.dismissPopupAndDelete();
                    }
                });
                SplitAirConditionerOfflineFragment.this.confirmPopup.show();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the delegate makes a late onError skip the failure dialog instead of calling
        // into a detached host.
        this.delegate = null;
    }
}
