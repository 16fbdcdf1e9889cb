/*
 * Binds CommissioningCheckModelValidationFragment to its layout. After the base binding, the
 * constructor assigns the required views to the fragment's fields and sends debounced clicks on
 * next button A to onClickNextButtonA. A TextWatcher forwards every completed text change in the
 * input to checkPassword, and the two colour fields are resolved from the view's context. unbind
 * nulls those fields, removes the click listener and the watcher, and then releases the base
 * binding.
 */
package com.ge.comfort.newcommissioning;

import com.ge.comfort.R;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommissioningCheckModelValidationFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    /**
     * Non-null while bound; unbind uses it to refuse a second call.
     */
    private CommissioningCheckModelValidationFragment target4;
    private View nextButtonAView;
    private View passwordInputView;
    /**
     * The exact watcher instance is kept so that unbind can remove it.
     */
    private TextWatcher passwordTextWatcher;

    @Override
    public void unbind()  {
        CommissioningCheckModelValidationFragment target4 = this.target4;
        // Calling unbind twice throws rather than touching views that were already released.
        if (target4 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target4 = null;
            target4.mainImageView = null;
            target4.nextButtonA = null;
            target4.nextButtonB = null;
            target4.passwordInput = null;
            target4.descriptionView = null;
            // Both listeners are detached before their views are dropped, so no click or text
            // change reaches the unbound fragment.
            this.nextButtonAView.setOnClickListener(null);
            this.nextButtonAView = null;
            ((TextView) this.passwordInputView).removeTextChangedListener(this.passwordTextWatcher);
            this.passwordTextWatcher = null;
            this.passwordInputView = null;
            super.unbind();
        }
    }

    @UiThread
    public CommissioningCheckModelValidationFragment_ViewBinding(final CommissioningCheckModelValidationFragment target, View source) {
        super(target, source);
        this.target4 = target;
        target.mainImageView = (ImageView) Utils.findRequiredViewAsType(source, R.id.general_ClientID_mainImage, "field 'mainImageView'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.general_ClientID_nextButtonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
        target.nextButtonA = (Button) Utils.castView(view, R.id.general_ClientID_nextButtonA, "field 'nextButtonA'", Button.class);
        this.nextButtonAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextButtonA();
            }
        });
        target.nextButtonB = (Button) Utils.findRequiredViewAsType(source, R.id.general_ClientID_nextButtonB, "field 'nextButtonB'", Button.class);
        view = Utils.findRequiredView(source, R.id.modelValidationPasswordInput, "field 'passwordInput' and method 'checkPassword'");
        target.passwordInput = (EditText) Utils.castView(view, R.id.modelValidationPasswordInput, "field 'passwordInput'", EditText.class);
        this.passwordInputView = view;
        // Only afterTextChanged acts, so checkPassword sees the Editable after each edit is
        // applied; the other two callbacks do nothing.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                target.checkPassword(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        };
        this.passwordTextWatcher = watcher;
        ((TextView) view).addTextChangedListener(watcher);
        target.descriptionView = (TextView) Utils.findRequiredViewAsType(source, R.id.general_ClientID_description_view, "field 'descriptionView'", TextView.class);
        // Colours are read once from the inflated view's context, so they reflect that context's
        // resources at bind time.
        Context context = source.getContext();
        target.warningColor = ContextCompat.getColor(context, R.color.red);
        target.normalColor = ContextCompat.getColor(context, R.color.darkCyan);
    }
}
