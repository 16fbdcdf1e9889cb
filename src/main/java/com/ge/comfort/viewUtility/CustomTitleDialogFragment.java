/*
 * A DialogFragment that shows an AlertDialog with a custom title layout, a message and up to two
 * buttons. newInstance stores every input in the argument Bundle, and onCreateDialog reads them
 * back. The framework can therefore rebuild the dialog from the arguments alone after recreation.
 * Both buttons have empty handlers, so pressing either one just dismisses the dialog.
 */
package com.ge.comfort.viewUtility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CustomTitleDialogFragment extends DialogFragment {
    /**
     * titleLayout must be a layout resource id. Pass -1 as theme to use the default device light
     * dialog theme.
     */
    public static CustomTitleDialogFragment newInstance(int titleLayout,
                                                        String contents,
                                                        String positiveBtn,
                                                        String negativeBtn,
                                                        int theme) {
        CustomTitleDialogFragment dialogFragment = new CustomTitleDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key_title_layout", titleLayout);
        bundle.putString("key_contents", contents);
        bundle.putString("key_positive_btn", positiveBtn);
        bundle.putString("key_negative_btn", negativeBtn);
        // Leaving -1 out lets getInt's default apply, so -1 itself is never used as a theme.
        if (theme != -1) {
            bundle.putInt("key_dialog_theme", theme);
        }
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is non-null only when the fragment came from newInstance.
        int titleLayout = getArguments().getInt("key_title_layout");
        String contents = getArguments().getString("key_contents");
        String positiveBtn = getArguments().getString("key_positive_btn");
        String negativeBtn = getArguments().getString("key_negative_btn");
        int theme = getArguments().getInt("key_dialog_theme", android.R.style.Theme_DeviceDefault_Light_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme);
        // Inflated with no parent, so layout parameters on the title layout's root element are not
        // applied.
        builder.setCustomTitle(getActivity().getLayoutInflater().inflate(titleLayout, null));
        builder.setMessage(contents);
        // A null or empty label omits that button, so passing "" as negativeBtn gives a one-button
        // dialog.
        if ((positiveBtn != null) && !positiveBtn.isEmpty()) {
            builder.setPositiveButton(positiveBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }
        if ((negativeBtn != null) && !negativeBtn.isEmpty()) {
            builder.setNegativeButton(negativeBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }

        return builder.create();
    }
}
