/*
 * Collects the home network passphrase as one commissioning step. initResource empties the field
 * and disables the next button, and each text change turns the button on only while the field
 * holds at least one character. Pressing next hands the text to the activity and pushes nextA. The
 * passwordCleared flag makes onResume wipe the field once per attach, and onDetach re-arms it.
 */
package com.ge.comfort.newcommissioning;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;

public class CommissioningHomenetworkPasswordFragment extends CommissioningCommonFragment {
    @BindView(R.id.description_view)
    TextView descriptionView;

    @BindView(R.id.next_button)
    Button nextButtonA;

    @BindView(R.id.password)
    EditText passwordInput;

    protected String tag = getClass().getSimpleName();

    /**
     * True until the first onResume after an attach wipes the field; onDetach sets it back, so
     * resuming again without a new attach keeps whatever was typed.
     */
    boolean passwordCleared = true;

    private MaterialDialog buildProgressDialog() {
        return CommissioningPopupManager.createWaitingDialog(getActivity());
    }

    private void clearPasswordOnce() {
        if (passwordCleared) {
            passwordInput.setText("");
            passwordCleared = false;
        }
    }

    private void setDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);

        if (description != null) {
            descriptionView.setText(description);
        }
    }

    protected void initResource() {
        title_view.setText(title);
        passwordInput.setText("");
        setDescription();

        // Starts disabled because the field was just emptied; onPasswordChanged turns it on once
        // text appears.
        nextButtonA.setEnabled(false);
        nextButtonA.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void onClickNextA() {
        // Stores the typed text on the activity before pushing nextA; since the button is disabled
        // while the field is empty, this path never sends an empty passphrase.
        iCommissioningActivity.setPassphrase(passwordInput.getText().toString());
        iCommissioningActivity.pushFragment(nextA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_password, container, false);
        // Binding has to come before initResource, which writes to the bound views; the returned
        // handle is kept in unbinder.
        unbinder = ButterKnife.bind(this, view);

        initResource();

        return view;
    }

    @Override
    public void onDestroyView() {
        // When the step is replaced, a waiting dialog goes up through the activity and the page
        // shown next dismisses it. A view torn down with its activity shows none.
        if (isRemoving()) {
            iCommissioningActivity.showDialog(buildProgressDialog());
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        passwordCleared = true;
    }

    @OnTextChanged
    void onPasswordChanged(Editable password) {
        // A null or empty Editable keeps next disabled, and a single typed character enables it.
        boolean enabled = password != null && password.length() > 0;
        nextButtonA.setEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();

        clearPasswordOnce();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initResource already ran from onCreateView, so the field, description and button are
        // reset a second time on the same view.
        initResource();
    }
}
