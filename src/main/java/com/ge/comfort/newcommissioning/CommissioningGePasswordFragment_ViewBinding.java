/*
 * Binds the views and colours of CommissioningGePasswordFragment after the base binding sets the
 * inherited title. Clicks on nextButtonA and on the show-me-how link go to onClickNextButtonA and
 * showMeHow, and a TextWatcher forwards each finished text change to checkPassword. The two
 * colours are resolved once from the layout view's context. Unbind nulls every bound view field,
 * detaches both click listeners and the watcher, and then calls the base unbind.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningGePasswordFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    private CommissioningGePasswordFragment target7;

    private View nextButtonAView;
    private View showMeHowView;
    private View passwordInputView;
    private TextWatcher passwordTextWatcher;

    @UiThread
    public CommissioningGePasswordFragment_ViewBinding(final CommissioningGePasswordFragment target7, View source) {
        super(target7, source);

        this.target7 = target7;

        View view;
        // Fills the subclass's own title_view, which hides the inherited field that the base
        // constructor bound.
        target7.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'",
                TextView.class);

        target7.mainImageView = Utils.findRequiredViewAsType(source, R.id.main_area_inc, "field 'mainImageView'",
                ImageView.class);

        target7.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'",
                TextView.class);

        view = Utils.findRequiredView(source, R.id.nextButtonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
        target7.nextButtonA = Utils.castView(view, R.id.nextButtonA, "field 'nextButtonA'",
                Button.class);

        nextButtonAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target7.onClickNextButtonA();
            }
        });

        // nextButtonB is bound only as a field; no click listener is attached to it here.
        target7.nextButtonB = Utils.findRequiredViewAsType(source, R.id.nextButtonB, "field 'nextButtonB'",
                Button.class);

        view = Utils.findRequiredView(source, R.id.link_show_me_how, "field 'showMeHowButton' and method 'showMeHow'");
        target7.showMeHowButton = Utils.castView(view, R.id.link_show_me_how, "field 'showMeHowButton'",
                TextView.class);

        showMeHowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target7.showMeHow();
            }
        });

        view = Utils.findRequiredView(source, R.id.password_edit_text, "field 'passwordInput' and method 'checkPassword'");
        target7.passwordInput = Utils.castView(view, R.id.password_edit_text, "field 'passwordInput'",
                EditText.class);

        passwordInputView = view;
        // Only afterTextChanged forwards to checkPassword, so the check sees the final Editable
        // after each edit, including programmatic setText calls.
        passwordTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                target7.checkPassword(editable);
            }

            // The other two callbacks are required by TextWatcher and do nothing.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int p, int p0, int p1) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int p, int p0, int p1) {
            }
        };

        ((TextView) view).addTextChangedListener(passwordTextWatcher);

        target7.qrArea = Utils.findRequiredViewAsType(source, R.id.qr_area, "field 'qrArea'", RelativeLayout.class);

        target7.qrImage = Utils.findRequiredViewAsType(source, R.id.qr_img, "field 'qrImage'", ImageView.class);

        // The colours come from the source view's context, so they follow that context's theme and
        // configuration.
        Context context = source.getContext();

        // These fill the BindColor fields that checkPassword uses for invalid and valid input.
        target7.warningColor = ContextCompat.getColor(context, R.color.supportDanger);

        target7.normalColor = ContextCompat.getColor(context, R.color.ge_ene_fc);
    }

    @Override
    public void unbind() {
        CommissioningGePasswordFragment target7 = this.target7;
        // Throws on a second call, because target7 is cleared on the first.
        if (target7 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target7 = null;

        target7.title_view = null;
        target7.mainImageView = null;
        target7.descriptionView = null;
        target7.nextButtonA = null;
        target7.nextButtonB = null;
        target7.showMeHowButton = null;
        target7.passwordInput = null;
        target7.qrArea = null;
        target7.qrImage = null;

        this.nextButtonAView.setOnClickListener(null);
        this.nextButtonAView = null;
        this.showMeHowView.setOnClickListener(null);
        this.showMeHowView = null;
        ((TextView) this.passwordInputView).removeTextChangedListener(this.passwordTextWatcher);
        // The watcher reference is dropped only after it has been removed from the view, because
        // removal needs the same instance.
        this.passwordTextWatcher = null;
        this.passwordInputView = null;

        // The base unbind runs last and clears the inherited title field.
        super.unbind();
    }
}
