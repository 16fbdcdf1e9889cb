/*
 * Shows a help screen whose body text is built from string resources depending on region, and
 * opens a feedback form when its button is tapped. onCreateView inflates the layout and binds it
 * through ButterKnife. It then sets up the host activity's action bar, title and debug label, and
 * assembles the text. The Unbinder it keeps is released in onDestroyView. Taps on the feedback
 * button reach feedbackButtonClicked through the binding, which calls showFeedbackForm.
 */
package com.ge.comfort.settings.etc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivityInterface;
import com.ge.comfort.utility.CommonUtility;
import com.jalsanex.nebulacxsdk.Nebula;
import com.jalsanex.nebulacxsdk.NebulaError;
import com.jalsanex.nebulacxsdk.NebulaFormShowListener;

public class SettingsHelpFeedBackFragment extends Fragment {
    /**
     * Set in onCreateView so onDestroyView can release the bound TextView and click listener; it
     * stays null until a view has been created.
     */
    Unbinder unbinder=null;
    @BindView(R.id.details)
    TextView descriptionView;
    public void showFeedbackForm()
    {
        // Displays form 12216 over the host activity through the imported form SDK, passing a
        // listener for its shown, closed, submitted and failed callbacks.
        Nebula.showForm(getActivity(),12216, new NebulaFormShowListener() {
            @Override
            public void onFormShown(int i) {

            }

            @Override
            public void onFormClosed(int i) {

            }

            @Override
            public void onFormSubmitted(int i) {

            }

            @Override
            public void onFormShowFailed(int i, NebulaError nebulaError) {

            }
        });
    }
    @OnClick(R.id.feedback_button)
    public void feedbackButtonClicked() {
        showFeedbackForm();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Depends on the host activity's menu already holding app_bar_search, since findItem's
        // result is used without a check.
        menu.findItem(R.id.app_bar_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_help_feedback_layout,container,false);
        unbinder = ButterKnife.bind(this,view);
        // The cast requires the host to be a SettingsMainActivity, and its support action bar is
        // used directly, so one must be set.
        SettingsMainActivity activity = (SettingsMainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.white_left_chevron);

        StringBuilder detailString = new StringBuilder(getString(R.string.settings_help_feedback_default_detail));
        if(CommonUtility.isNorthAmericaCountry(getContext())){
            detailString.append((getString(R.string.about_legal_copyright_statement) + "\n"));
            detailString.append((getString(R.string.terms_from_wifi_description)+"\n"));
            detailString.append((getString(R.string.terms_of_use)+"\n"));
            detailString.append((getString(R.string.feedback_description)+" "+getString(R.string.please)+"\n\n"));
        }else {
            detailString.append((getString(R.string.about_legal_copyright_statement_for_other_location) + "\n"));
            detailString.append((getString(R.string.help_feedback_detail)+"\n\n"));
        }
        detailString.append(getString(R.string.version));

        descriptionView.setText(detailString.toString());

        // The title is changed only when the host implements SettingsMainActivityInterface.
        if(getActivity() instanceof SettingsMainActivityInterface)
            ((SettingsMainActivityInterface) getActivity()).setToolbarTitle(R.string.settings_list_option1);
        // Needed so onCreateOptionsMenu is called for this fragment and can hide the search item.
        setHasOptionsMenu(true);
        activity.updateDebugLabelVisibility();
        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The null check covers a view that was never bound; unbind clears descriptionView and the
        // button's click listener.
        if(unbinder!=null)unbinder.unbind();
    }
}
