/*
 * Collects a model number from the user alongside an image, a description and a next button. setup
 * inflates view_commissioning_model_number, binds it, sets the input hint and tags the view
 * "model_number". Every text change runs onChangedModelNumberInput, which enables the next button
 * only for a non-empty run of ASCII letters and digits. The listener then reads the value through
 * getModelNumber, and setError or clearModelNumber let the caller reject or reset it.
 */
package com.ge.comfort.commissioning.views;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.ge.comfort.R;

/**
 * Model number edit view.
 */
public class CommissioningModelNumberView extends CommissioningView {

    @BindView(R.id.model_number_input)
    EditText modelNumberInput;
    @BindView(R.id.main_image_view)
    ImageView mainImageView;
    @BindView(R.id.description_view)
    TextView descriptionView;
    @BindView(R.id.next_button)
    Button nextButton;

    public CommissioningModelNumberView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commissioning_model_number, this);
        ButterKnife.bind(this);

        modelNumberInput.setHint(R.string.input_model_number);
        // The tag lets code holding this view recognise the model number page through getTag.
        setTag("model_number");
    }

    @Override
    public void setImageResourceId(int resourceId) {
        Glide.with(getContext()).load(resourceId).into(mainImageView);
    }

    @Override
    public void setDescriptionWithGravity(int descriptionId, int gravity) {
        descriptionView.setGravity(gravity);
        setDescription(descriptionId);
    }

    @Override
    public void setDescription(int descriptionId) {
        // Unlike CommissioningCommonView, links are made tappable through the movement method
        // alone, without calling setLinksClickable.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setDescription(Spanned descriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setDescription(String descriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setVisibleShowMeHow(boolean isVisible) {
    }

    @Override
    public void setNextButtonText (int buttonText) {
        nextButton.setText(buttonText);
    }

    @Override
    public void setNextButtonText(String buttonText) {
        nextButton.setText(buttonText);
    }

    @Override
    public void setNextButtonEnable(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
        nextButton.invalidate();
    }

    public String getModelNumber() {
        // Returns the raw text; the letter-and-digit check only gates the button and does not
        // filter what is typed.
        return modelNumberInput.getText().toString();
    }

    public void clearModelNumber() {
        // Setting empty text fires the text watcher, which disables the next button, so a cleared
        // input cannot be submitted until valid text is typed again.
        modelNumberInput.setText("");
    }

    public void setError(@StringRes int messageId) {
        // Resolves the resource to a string, then shows it as the EditText's error popup and icon.
        setError(getContext().getString(messageId));
    }

    public void setError(String message) {
        modelNumberInput.setError(message);
    }

    @OnClick
    public void next() {
        // Reads the listener once into a local, so the null check and the call use the same value.
        OnCommissioningButtonListener listener = this.listener;
        if (listener != null) {
            listener.onClickNextButton(this);
        }
    }

    @OnTextChanged
    void onChangedModelNumberInput(Editable editable) {
        // matches requires the whole string to be letters or digits. "AB12" enables the button,
        // while "AB-12", "AB 12" and an empty string disable it. Accented letters also fail,
        // because the class lists only A-Z, a-z and 0-9.
        setNextButtonEnable(editable != null
                && editable.toString().matches("[A-Za-z0-9]+"));
    }
}
