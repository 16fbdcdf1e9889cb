/*
 * Butter Knife binding for ProductInfoFragment. The constructor finds six text views and three
 * buttons in the inflated layout and assigns the text views to the fragment's package-private
 * fields. It wires each button to its handler through a debouncing listener and loads two string
 * resources. unbind undoes this by clearing the view fields and listeners. It may run once, and a
 * second call throws.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class ProductInfoFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind. Null means the bindings are already cleared.
     */
    private ProductInfoFragment target;

    /**
     * The button views are kept only so unbind can detach their listeners.
     */
    private View editNicknameView;
    private View softwareUpdateView;
    private View removeApplianceView;

    @UiThread
    public ProductInfoFragment_ViewBinding(final ProductInfoFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted field name if the id is missing or the view has the
        // wrong type, so the layout must contain all of these views.
        target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.productNameTextView, "field 'productNameTextView'", TextView.class);
        target.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nickNameTextView, "field 'nickNameTextView'", TextView.class);
        target.modelNumberTextView = Utils.findRequiredViewAsType(source, R.id.modelNumberTextView, "field 'modelNumberTextView'", TextView.class);
        target.serialNumberTextView = Utils.findRequiredViewAsType(source, R.id.serialNumberTextView, "field 'serialNumberTextView'", TextView.class);
        target.softwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.softwareVersionTextView, "field 'softwareVersionTextView'", TextView.class);
        target.wiFiNumberTextView = Utils.findRequiredViewAsType(source, R.id.wiFiNumberTextView, "field 'wiFiNumberTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.editNicknameButton, "method 'onEditNicknameButtonClicked'");
        editNicknameView = view;
        // The debouncing listener turns rapid repeated taps into one handler call, so one double
        // tap does not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditNicknameButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.softwareUpdateButton, "method 'onSoftwareUpdateButtonClicked'");
        softwareUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSoftwareUpdateButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.deleteDeviceButton, "method 'onRemoveApplianceButtonClicked'");
        removeApplianceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRemoveApplianceButtonClicked();
            }
        });

        Context context = source.getContext();
        Resources resources = context.getResources();
        // The strings are loaded through the source view's context, so they follow that context's
        // configuration.
        target.undefinedMessage = resources.getString(R.string.water_undefined);
        target.waterSoftener = resources.getString(R.string.water_softener_name);
    }

    @Override
    public void unbind() {
        ProductInfoFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Only the view fields are nulled; undefinedMessage and waterSoftener keep their values.
        target.productNameTextView = null;
        target.nickNameTextView = null;
        target.modelNumberTextView = null;
        target.serialNumberTextView = null;
        target.softwareVersionTextView = null;
        target.wiFiNumberTextView = null;

        // Each listener is removed before the reference is dropped, so the button no longer calls
        // into the fragment.
        editNicknameView.setOnClickListener(null);
        editNicknameView = null;
        softwareUpdateView.setOnClickListener(null);
        softwareUpdateView = null;
        removeApplianceView.setOnClickListener(null);
        removeApplianceView = null;
    }
}
