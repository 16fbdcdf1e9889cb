/*
 * Commissioning page that collects an eight-letter password. setup() inflates the password layout
 * into this view, binds its widgets and tags the page "password". Every text change runs
 * checkPassword, which colours the input and enables the next button only when the entry has the
 * valid form. The next button reports to the listener held by CommissioningView, and the
 * description, button-text and image setters write straight to the bound widgets.
 */
package com.ge.comfort.commissioning.views;

import com.ge.comfort.R;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;

public class CommissioningPasswordView extends CommissioningView {
    @BindView(R.id.commissioning_main_image)
    ImageView mainImageView;

    @BindView(R.id.commissioning_description)
    TextView descriptionView;

    @BindView(R.id.commissioning_next_button)
    Button nextButton;

    @BindView(R.id.upload_password_input)
    EditText passwordInput;

    /**
     * Both colours are resolved when the view is bound; checkPassword switches the input text
     * between them.
     */
    @BindColor(R.color.error_mm)
    int warningColor;
    @BindColor(R.color.ge_blue_dark)
    int normalColor;

    @Override
    void setup() {
        LayoutInflater.from( getContext()).inflate(R.layout.view_upload_moduleapp_password, this);
        ButterKnife.bind(this);
        // This tag is the value that CommissioningPageAdapter.findPageIndexByTag matches against.
        setTag("password");
    }

    public CommissioningPasswordView( Context context, AttributeSet attr ) {
        super(context, attr);
    }

    @OnTextChanged(R.id.upload_password_input)
    void checkPassword( Editable editable ) {
        // Requires exactly 8 characters, each an uppercase letter other than A, E, I, O or U.
        // "BCDFGHJK" passes. "BCDFGHJA" fails because of the A, and a 7-letter entry fails on
        // length. An invalid entry keeps any error message set earlier; only a valid one clears
        // it.
        if( editable!= null && editable.length() == 8 && editable.toString().matches("[B-DF-HJ-NP-TV-Z]+") ) {
            passwordInput.setTextColor( normalColor);
            setNextButtonEnable(true);
            setError(null);
        } else {
            passwordInput.setTextColor( warningColor);
            setNextButtonEnable(false);
        }
    }


    @Override
    public void setDescriptionWithGravity(int strId, int gravity) {
        descriptionView.setGravity(gravity);
        setDescription(strId);
    }


    public void clearPassword() {
        // Setting empty text fires the bound text watcher, so checkPassword runs and disables the
        // next button.
        passwordInput.setText("");
    }

    @Override
    public void setDescription(int strId) {
        // LinkMovementMethod makes links inside the description text clickable, as in the other
        // two setDescription overloads.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(strId);
    }

    public void setError(@StringRes int strId){
        // Resolves the string resource and passes it to the String overload, which shows it as the
        // input field's error.
        setError(getContext().getString(strId));
    }

    @Override
    public void setNextButtonText(int strId) {
        nextButton.setText(strId);
    }

    @Override
    public void setDescription(Spanned sp) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(sp);
    }

    public void setError(String str){
        passwordInput.setError(str);
    }

    @Override
    public void setNextButtonText(String str) {
        nextButton.setText(str);
    }

    @Override
    public void setDescription(String str) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(str);
    }


    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @OnClick(R.id.commissioning_next_button)
    public void next() {
        // Does nothing when no listener has been set.
        if (listener != null)
            listener.onClickNextButton(this);
    }
    @Override
    public void setVisibleShowMeHow(boolean bVisible) {
        /* ignore */
    }


    @Override
    public void setImageResourceId(int imageResourceId) {
        // Glide loads the resource asynchronously into the main image.
        Glide.with( getContext()).load(imageResourceId).into(mainImageView);
    }


    @Override
    public void setNextButtonEnable(boolean bEnable) {
        nextButton.setEnabled(bEnable);
        // Forces a redraw so the enabled state shows at once.
        nextButton.invalidate();
    }

}
