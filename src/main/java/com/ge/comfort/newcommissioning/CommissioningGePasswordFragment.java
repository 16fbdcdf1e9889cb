/*
 * Asks for an eight-letter password and, when the first button is tapped, stores it in the host
 * activity and pushes nextA. checkPassword runs on every text change and enables that button only
 * for exactly eight characters from the allowed consonant set, colouring the text normal or
 * warning. initResource runs after binding in onCreateView: it disables the button, limits input
 * to eight upper-case characters, shows the optional QR area and clears the host's selected
 * network. The first resume after each attach empties the field, and onDetach sets that up again.
 */
package com.ge.comfort.newcommissioning;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ge.comfort.R;
import com.ge.comfort.commissioning.showmehow.ShowMeHowActivity;

public class CommissioningGePasswordFragment extends CommissioningCommonFragment {

    protected String simpleClassName = this.getClass().getSimpleName();

    @BindView(R.id.title_view)
    TextView title_view;
    @BindView(R.id.main_area_inc)
    ImageView mainImageView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.nextButtonA)
    Button nextButtonA;
    @BindView(R.id.nextButtonB)
    Button nextButtonB;
    @BindView(R.id.link_show_me_how)
    TextView showMeHowButton;
    @BindView(R.id.password_edit_text)
    EditText passwordInput;
    @BindView(R.id.qr_area)
    RelativeLayout qrArea;
    @BindView(R.id.qr_img)
    ImageView qrImage;

    @BindColor(R.color.ge_ene_fc)
    int normalColor;
    @BindColor(R.color.supportDanger)
    int warningColor;

    /**
     * getTagName returns this fixed tag instead of the class name, so every instance of this page
     * carries the same tag.
     */
    public static String passwordInputTag = "PasswordInputFragment";
    /**
     * True after creation and after each detach; clearInitialPassword empties the field once and
     * then turns this off.
     */
    boolean passwordNeedsClear = true;

    private MaterialDialog createPopupDialog() {
        return CommissioningPopupManager.createWaitingDialog(getActivity());
    }

    private void showQrArea() {
        qrArea.setVisibility(View.VISIBLE);
    }

    private void clearInitialPassword() {
        if (passwordNeedsClear) {
            // setText fires checkPassword through the text watcher, so the empty field disables
            // the button and gets the warning colour.
            passwordInput.setText("");
            passwordNeedsClear = false;
        }
    }

    public void setPasswordError(String error) {
        passwordInput.setError(error);
    }

    private void setDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(this.description);
    }

    @OnTextChanged(R.id.password_edit_text)
    void checkPassword(Editable passwordText) {
        // Only the letters B to Z, leaving out A, E, I, O and U, can pass. For example, BCDFGHJK
        // enables the button, while BCDAFGHJ or a seven-letter entry does not. The error is
        // cleared on success but is not set on failure here.
        if (passwordText != null && passwordText.length() == 8 && passwordText.toString().matches("[B-DF-HJ-NP-TV-Z]+")) {
            passwordInput.setTextColor(normalColor);
            nextButtonA.setEnabled(true);
            setPasswordError(null);
        } else {
            passwordInput.setTextColor(warningColor);
            nextButtonA.setEnabled(false);
        }
    }

    @Override
    public String getTagName() {
        return passwordInputTag;
    }

    protected void initResource() {
        setDescription();
        this.title_view.setText(this.title);
        nextButtonA.setEnabled(false);
        // Each button is shown only when its text was set through setNextA or setNextB.
        nextButtonA.setVisibility(buttonAText == null ? View.GONE : View.VISIBLE);
        nextButtonB.setVisibility(buttonBText == null ? View.GONE : View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        // AllCaps turns typed lower-case letters into capitals before the check, so bcdfghjk
        // becomes BCDFGHJK and passes. LengthFilter stops input at eight characters, so the length
        // test means a full field.
        InputFilter[] filterList = new InputFilter[2];
        filterList[0] = new InputFilter.AllCaps();
        filterList[1] = new InputFilter.LengthFilter(8);
        passwordInput.setFilters(filterList);
        Glide.with(this.getContext()).load(this.resourceId).into(mainImageView);
        // The QR area is made visible only when setNeedQrPassword was called.
        if(needQrPassword) {
            showQrArea();
        }
        iCommissioningActivity.setSelectedNetwork(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick({R.id.nextButtonA})
    public void onClickNextButtonA() {
        // The typed password is handed to the host as its host value before any navigation.
        iCommissioningActivity.setHost(passwordInput.getText().toString());
        // When the host reports that it was cancelled, a waiting dialog is shown. The next page is
        // pushed either way, and onResume dismisses the host's dialog whenever this page comes
        // back.
        if (iCommissioningActivity.isCancelled()) {
            iCommissioningActivity.showDialog(createPopupDialog());
        }
        iCommissioningActivity.pushFragment(nextA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commonering_password, container, false);

        this.unbinder = ButterKnife.bind(this, view);

        initResource();
        return view;
    }


    @Override
    public void onDetach(){
        super.onDetach();
        // Resets the one-time clear, so the next attach starts with an empty field.
        passwordNeedsClear = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        iCommissioningActivity.dismissDialog();
        clearInitialPassword();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.link_show_me_how)
    public void showMeHow() {
        this.getActivity().startActivity(new Intent(this.getActivity() , ShowMeHowActivity.class ));
    }

}
