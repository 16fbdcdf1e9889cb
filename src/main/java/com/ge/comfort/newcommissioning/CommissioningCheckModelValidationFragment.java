/*
 * Asks for a model number and checks it with ModelNumberValidateTool before moving on. Each edit
 * runs checkPassword, which colours the input and enables the next button only for non-empty
 * letters and digits. The click shows a waiting dialog and starts validation, whose result arrives
 * through an Observer. A valid model pushes nextA, an invalid model or any error pushes nextError,
 * and the dialog is dismissed in both cases.
 */
package com.ge.comfort.newcommissioning;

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
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ge.comfort.R;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.jsonstructure.ModelInformation;

import rx.Observer;

public class CommissioningCheckModelValidationFragment extends CommissioningCommonFragment {
	//
	// Members
	//

	protected	String	tag	= getClass().getSimpleName();

	// View controls
	@BindView(R.id.general_ClientID_description_view)
	TextView		descriptionView;
	@BindView(R.id.general_ClientID_mainImage)
	ImageView		mainImageView;
	@BindView(R.id.general_ClientID_nextButtonA)
	Button			nextButtonA;
	@BindView(R.id.general_ClientID_nextButtonB)
	Button			nextButtonB;
	@BindView(R.id.modelValidationPasswordInput)
	EditText		passwordInput;

	/**
	 * Both colours are resolved at bind time: red marks rejected input and dark cyan accepted
	 * input.
	 */
	@BindColor(R.color.red)	int	warningColor;
	@BindColor(R.color.darkCyan)	int	normalColor;

	//
	// Private methods
	//

	private	void	validateModelNumber (String modelNumber) {
		// onCompleted does nothing; navigation happens in onNext or onError, each after dismissing
		// the waiting dialog.
		ModelNumberValidateTool.fetchModelInformation(modelNumber, new Observer<ModelInformation>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				iCommissioningActivity.dismissDialog();
				iCommissioningActivity.pushFragment(nextError);
			}

			@Override
			public void onNext(ModelInformation modelInformation) {
				iCommissioningActivity.dismissDialog();
				if (modelInformation.valid) {
					iCommissioningActivity.pushFragment(nextA);
				} else {
					iCommissioningActivity.pushFragment(nextError);
				}
			}
		});
	}

	private	MaterialDialog	createProgressDialog () {
		return CommissioningPopupManager.createWaitingDialog(getActivity());
	}

	private	void	setDescription () {
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		descriptionView.setLinksClickable(true);
		descriptionView.setText(description);
	}

	@OnTextChanged(R.id.modelValidationPasswordInput)
	void	checkPassword (Editable s) {
		// "AB12" passes, while "" or "AB-12" turns the text red and disables the button; a null
		// Editable counts as rejected.
		if ((s != null) && (s.length() > 0) && (s.toString().matches("[A-Za-z0-9]+"))) {
			passwordInput.setTextColor(normalColor);
			nextButtonA.setEnabled(true);
		} else {
			passwordInput.setTextColor(warningColor);
			nextButtonA.setEnabled(false);
		}
	}

	//
	// Protect methods
	//

	protected void	initResource () {
		setDescription();
		title_view.setText(title);
		passwordInput.setHint(getString(R.string.numbers_and_letters));
		nextButtonA.setEnabled(false);
		// Button A stays hidden when no buttonAText is set, and starts disabled until
		// checkPassword accepts the input.
		nextButtonA.setVisibility(buttonAText == null ? View.GONE : View.VISIBLE);
		nextButtonB.setVisibility(buttonBText == null ? View.GONE : View.VISIBLE);
		passwordInput.setVisibility(View.VISIBLE);
		// The AllCaps filter upper-cases entered letters, so validation receives upper-case text.
		passwordInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		Glide.with(getContext()).load(resourceId).into(mainImageView);
	}

	// Overriding methods
	@OnClick(R.id.general_ClientID_nextButtonA)
	public	void	onClickNextButtonA () {
		iCommissioningActivity.showDialog(createProgressDialog());
		// The text is sent exactly as entered, with no trimming.
		validateModelNumber(passwordInput.getText().toString());
	}

	@Override
	public	View	onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the network check fragment's layout; initResource makes passwordInput visible.
		View	hook	= inflater.inflate(R.layout.fragment_general_get_clientid, container, false);
		unbinder = ButterKnife.bind(this, hook);

		initResource();

		return hook;
	}

	@Override
	public	void	onResume () {
		super.onResume();
		// Clears any waiting dialog still showing when this fragment resumes.
		iCommissioningActivity.dismissDialog();
	}
}
