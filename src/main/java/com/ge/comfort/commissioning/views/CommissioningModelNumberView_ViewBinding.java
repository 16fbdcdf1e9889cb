/*
 * Binds CommissioningModelNumberView's input, image, description and next button to its layout. It
 * attaches a TextWatcher that reports each completed edit to onChangedModelNumberInput, and routes
 * next button clicks to next, with rapid repeats dropped. The input and button views are kept so
 * unbind can detach the watcher and the click listener after nulling the target's fields. A second
 * unbind throws.
 */
package com.ge.comfort.commissioning.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

/**
 * Model number edit view viewing binding.
 */
public class CommissioningModelNumberView_ViewBinding implements Unbinder {

    private CommissioningModelNumberView target;

    private View modelNumberInputView;
    private TextWatcher textWatcher;
    private View nextButtonView;

    @UiThread
    public CommissioningModelNumberView_ViewBinding(CommissioningModelNumberView target) {
        // The view itself is the search root, since it holds the inflated children.
        this(target, target);
    }

    @UiThread
    public CommissioningModelNumberView_ViewBinding(final CommissioningModelNumberView target, View source) {
        this.target = target;

        View view;
        // The input is fetched as a plain View first so it can be cast for the field and also kept
        // for adding and later removing the watcher.
        view = Utils.findRequiredView(source, R.id.model_number_input, "field 'modelNumberInput' and method 'onChangedModelNumberInput'");
        target.modelNumberInput = Utils.castView(view, R.id.model_number_input, "field 'modelNumberInput'", EditText.class);
        modelNumberInputView = view;
        // Only afterTextChanged is used. It receives the input's Editable after each change,
        // including code-driven ones such as clearModelNumber's setText(""). The other two
        // callbacks are required by TextWatcher and are left empty.
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                target.onChangedModelNumberInput(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);

        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.main_image_view, "field 'mainImageView'", ImageView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'next'");
        target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
        nextButtonView = view;
        // DebouncingOnClickListener drops taps that come in quick succession, so a double tap does
        // not call next twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        CommissioningModelNumberView target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modelNumberInput = null;
        target.mainImageView = null;
        target.descriptionView = null;
        target.nextButton = null;

        ((TextView) modelNumberInputView).removeTextChangedListener(textWatcher);
        // The watcher was just removed using this saved instance; removal needs the same object,
        // so the reference is dropped only afterwards.
        textWatcher = null;
        modelNumberInputView = null;

        // Removing the click listener stops the button from calling back into the released target.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
