/*
 * Wires the password fragment's views and handlers to its layout. The constructor first lets the
 * parent binding set the common fields. It then looks up the description, the next button and the
 * password field by id and assigns them to the fragment. It also attaches a debounced click
 * listener and a text watcher. unbind reverses all of that in one pass and may run only once per
 * binding.
 */
package com.ge.comfort.newcommissioning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningHomenetworkPasswordFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    /**
     * Held so unbind can null the fragment's fields; it is set to null inside unbind, which marks
     * the binding as cleared.
     */
    private CommissioningHomenetworkPasswordFragment target;

    /**
     * The next button, kept so unbind can remove its click listener.
     */
    private View view;

    private View passwordInputView;

    /**
     * Kept so unbind can remove exactly this watcher from the password field.
     */
    private TextWatcher passwordInputWatcher;

    @UiThread
    public CommissioningHomenetworkPasswordFragment_ViewBinding(final CommissioningHomenetworkPasswordFragment target,
                                                                View source) {
        super(target, source);

        this.target = target;

        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field \'descriptionView\'", TextView.class);
        // Looked up once as a plain View because both the field cast and the click listener need
        // it; the quoted text names what needed the view in the error raised when the id is
        // missing.
        view = Utils.findRequiredView(source, R.id.next_button, "field \'nextButtonA\' and method \'onClickNextA\'");
        target.nextButtonA = Utils.castView(view, R.id.next_button, "field \'nextButtonA\'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextA();
            }
        });
        passwordInputView = Utils.findRequiredView(source, R.id.password, "field \'passwordInput\' and method \'onPasswordChanged\'");
        target.passwordInput = Utils.castView(passwordInputView, R.id.password, "field \'passwordInput\'", EditText.class);
        passwordInputWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged forwards, so the fragment sees the text as it stands after
                // each edit; the other two callbacks do nothing.
                target.onPasswordChanged(editable);
            }
          
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
          
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        };
        ((TextView) passwordInputView).addTextChangedListener(passwordInputWatcher);
    }

    @Override
    public void unbind() {
        CommissioningHomenetworkPasswordFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.descriptionView = null;
            target.nextButtonA = null;
            target.passwordInput = null;
            // Listeners are detached before their references are dropped, so a later tap or edit
            // can't reach a fragment whose fields are now null.
            this.view.setOnClickListener(null);
            this.view = null;
            ((TextView) this.passwordInputView).removeTextChangedListener(this.passwordInputWatcher);
            this.passwordInputWatcher = null;
            this.passwordInputView = null;
            super.unbind();
        } else {
            // A second unbind lands here because target was already set to null by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
