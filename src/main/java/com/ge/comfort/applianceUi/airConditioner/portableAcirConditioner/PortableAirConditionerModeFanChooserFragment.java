/*
 * Lets the user choose an operating mode and a fan speed in two number pickers and sends both to
 * the appliance. onCreateView reads four ERD values for the "SelectedJid" appliance, and
 * populatePickers fills the pickers from the available-mode and available-fan lists and preselects
 * the current values. Apply posts the mode, then the fan speed 700 ms later, and closes the
 * fragment. The host activity must implement UserInterfaceDelegate, which the info button uses to
 * show a mode description.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.PortableAirConditioner.ErdPortableAvailableFanMode;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;

public class PortableAirConditionerModeFanChooserFragment extends AnalyticsFragmentV4
{
	private static final String[] emptyStringArray = new String[0];

	private StyledNumberPicker modePicker;
	private StyledNumberPicker fanPicker;

	private Button applyButton;
	private View infoButton;
	private View helpView;

	ErdSplitAvailableMode splitModeErd;
	ErdPortableAvailableFanMode portableFanModeErd;
	ErdFanSetting fanSettingErd;
	ErdOperationMode operationModeErd;

	private final ArrayList listItems = new ArrayList();

	private UserInterfaceDelegate delegate;
	private boolean isSpecialAppliance = false;

	/**
	 * Only the fifth and sixth mode labels have a title; every other mode returns "".
	 */
	private String getModeLabel()
	{
		int val = modePicker.getValue();
		String mode = splitModeErd.getModeAt(val);

		if ( mode.equals( ErdSplitAvailableMode.sixthModeLabel ) )
			return getString(R.string.erd_splita_sixth_mode_label);
		else if ( mode.equals( ErdSplitAvailableMode.fifthModeLabel ) )
			return getString(R.string.erd_splita_fifth_mode_label);

		return "";
	}

	private String getModeDescription() {
		int val = modePicker.getValue();
		String mode = splitModeErd.getModeAt(val);

		if ( mode.equals( ErdSplitAvailableMode.sixthModeLabel ) )
			return getString(R.string.erd_splita_sixth_mode_desc);
		else if ( mode.equals( ErdSplitAvailableMode.fifthModeLabel ) )
			return getString(R.string.erd_splita_fifth_mode_desc);

		return "";
	}

	private void populatePickers()
	{
		String mode;
		int value;

		// Picker indices match list positions; for example, 4 available modes give a range of 0 to
		// 3. A current mode missing from the list (-1) selects index 0.
		final String[] modeLabels = new String[splitModeErd.getAvailableModes().size()];
		splitModeErd.getAvailableModes().toArray(modeLabels);

		modePicker.setRange(0, splitModeErd.getAvailableModes().size()-1);
		modePicker.setWrapSelectorWheel(false);
		modePicker.setDisplayedValues(modeLabels);

		mode = operationModeErd.currentLabel;
		value = splitModeErd.indexOfMode(mode);
		if ( value == -1 )
			value = 0;
		modePicker.setValue(value);

		final String[] fanLabels = portableFanModeErd.getAvailableModes().toArray(new String[portableFanModeErd.getAvailableModes().size()]);
		fanPicker.setRange(0, fanLabels.length-1);
		fanPicker.setWrapSelectorWheel(false);
		fanPicker.setDisplayedValues(fanLabels);

		// Looks up the current fan label in the portable fan list and selects the first entry when
		// it isn't found.
		String fanModeSelected = fanSettingErd.getLabelOptions()[fanSettingErd.indexOfSelected()];
		if ( portableFanModeErd.indexOfMode( fanModeSelected ) == -1 )
			fanPicker.setValue(0);
		else
			fanPicker.setValue(portableFanModeErd.indexOfMode( fanModeSelected ));
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Fails at attach so that the info button can always reach the delegate.
		if( !( context instanceof UserInterfaceDelegate ) )
			throw new IllegalStateException( "Activity must implement UserInterfaceDelegate !" );

		delegate = (UserInterfaceDelegate) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v;
		try
		{
			Bundle arguments = getArguments();
			// Missing arguments throw inside the try, which leaves isSpecialAppliance false; when
			// it is true, splitModeErd is relabelled.
			isSpecialAppliance = "16".equals( arguments.getString( "ApplianceTypeHex", "" ) );
		}
		catch ( Exception e )
		{
			//just default to false
		}

		getActivity().setTitle(String.format("%s & %s", getString(R.string.splitair_Modes),getString(R.string.splitair_FanSpeed)));

		v = inflater.inflate( R.layout.fragment_portacair_modefanreveal, container, false );

		modePicker = (StyledNumberPicker)v.findViewById(R.id.portacair_ModePicker);
		fanPicker = (StyledNumberPicker)v.findViewById(R.id.portacair_FanPicker);

		applyButton = (Button)v.findViewById(R.id.portacair_ApplyButton);
		helpView = v.findViewById(R.id.splitairModeHelpSection);
		infoButton = v.findViewById(R.id.portacair_InfoButton);

		String appliance = getActivity().getIntent().getStringExtra( "SelectedJid" );

		// Each value is parsed from the selected appliance and cast to its ERD type before the
		// pickers are filled.
		operationModeErd = (ErdOperationMode) ErdStrip.parseFromAppliance( appliance, "0x7a01" );
		fanSettingErd = (ErdFanSetting) ErdStrip.parseFromAppliance( appliance, "0x7a00" );
		portableFanModeErd = (ErdPortableAvailableFanMode) ErdStrip.parseFromAppliance( appliance, "0x7b0b" );
		splitModeErd = (ErdSplitAvailableMode) ErdStrip.parseFromAppliance( appliance,
				"0x7b00" );
		if(isSpecialAppliance)
		{
			splitModeErd.relabelLegacyMode();
		}
		
		populatePickers();

		applyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
				String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
				// Sends only while connected, and the fragment is popped either way. The fan speed
				// goes out 700 ms after the mode, and only while the fan picker is visible; the
				// picker is read when the delayed runnable runs.
				if (LegacyManager.getInstance().isConnected()) {
					LegacyManager.getInstance().sendData("POST", "UUID/erd/0x7a01",
							"0x7a01",
							splitModeErd.getCode( modePicker.getValue() ),
							applianceJid);

					// send the fan setting after a short delay
					if (fanPicker.getVisibility() == View.VISIBLE) {
						MainQueue.postDelayed(new Runnable() {
							@Override
							public void run() {
								LegacyManager.getInstance().sendData("POST", "UUID/erd/0x7a00",
										"0x7a00",
										portableFanModeErd.getCodeAt(
														fanPicker.getValue()),
										applianceJid);


							}
						}, 700);
					}
				}
				getFragmentManager().popBackStack();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
				String description = getModeDescription();
				String label = getModeLabel();
				delegate.showConfirmDialog( label, description, null);
			}
		});

		return v;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropped so a detached fragment keeps no reference to the activity.
		delegate = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Replaces the drawer indicator with a back arrow while this screen is shown.
		ApplianceMainActivity parent = (ApplianceMainActivity)getActivity();
		ActionBarDrawerToggle drawerToggle = parent.getDrawerToggle();

		drawerToggle.setDrawerIndicatorEnabled( false );
		parent.getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		drawerToggle.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white);
	}
}
