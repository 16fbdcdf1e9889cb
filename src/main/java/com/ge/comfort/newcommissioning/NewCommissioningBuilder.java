/*
 * Builds the commissioning wizard for one appliance type as a graph of linked page objects and
 * returns its first page. getFragmentForAppliance picks one of six private build methods from the
 * type string. Each build method creates all of its pages from string and drawable resources,
 * links them with setNextA, setNextB and setNextError, and returns the welcome page.
 * createFailureFragment adds a shared failure sub-chain to four of the flows. The four
 * create…Handler methods supply HTML tag handlers that open popups when tagged text is tapped. The
 * only state is the Context given to the constructor, and every call builds a new set of pages.
 */
package com.ge.comfort.newcommissioning;

import com.ge.comfort.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.HtmlTagHandler;
import com.ge.comfort.viewUtility.ImageGetter;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.TagClickableSpan;
import com.ge.commonframework.systemUtility.DataManager;

/**
 * Caches no built graph. Calling getFragmentForAppliance twice for the same type gives two
 * unrelated chains of new page objects, so pages from an earlier call are never reused or changed
 * by a later one.
 */
public class NewCommissioningBuilder {

    /**
     * Used by every build method to read strings and resources. It is also captured by the click
     * listeners and popup handlers created here, which read it again when the user taps, after the
     * build method has returned. Only the constructor sets it.
     */
    Context context;

    /**
     * Compares deviceType with the toString() of six
     * CommissioningSelectApplianceActivity.Appliance constants, in order, and returns the head
     * page of the matching flow. The match is exact and case-sensitive: a lower-cased constant
     * name matches nothing and returns null. Because deviceType is the receiver of equals, a null
     * argument throws NullPointerException at the first comparison instead of returning null.
     */
    public ICommissioningFragment getFragmentForAppliance(String deviceType) {
        if (deviceType.equals(CommissioningSelectApplianceActivity.Appliance.ComfortWAC.toString())) {
            return buildComfortWacSteps();
        } else if (deviceType.equals(CommissioningSelectApplianceActivity.Appliance.WaterHeater.toString())) {
            return buildWaterHeaterSteps();
        } else if (deviceType.equals(CommissioningSelectApplianceActivity.Appliance.ComfortSplitAC.toString())) {
            return buildComfortSplitAcSteps();
        } else if (deviceType.equals(CommissioningSelectApplianceActivity.Appliance.PoeWaterFilter.toString())) {
            return buildPoeWaterFilterSteps();
        } else if (deviceType.equals(CommissioningSelectApplianceActivity.Appliance.WaterSoftener.toString())) {
            return buildWaterSoftenerSteps();
        } else if (deviceType.equals(CommissioningSelectApplianceActivity.Appliance.PortableAC.toString())) {
            return buildPortableAcSteps();
        }
        // Reached when the string matches none of the six names. No page objects are created, so
        // callers must handle a null head page.
        return null;
    }

    /**
     * The only constructor. The Context must support getString, getResources and, for the link
     * listeners in the water heater flow, startActivity. It is kept for the builder's lifetime and
     * captured by every listener and handler made later.
     */
    public NewCommissioningBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the ComfortWAC flow as a single line: welcome, start, wacStartWps, wacUserPassword,
     * checkGeNetwork, listNetworks, then either wacHomeWifiPassword followed by progress, or
     * progress directly. From progress the flow ends on success or on the failure sub-chain. An
     * error exit from checkGeNetwork leads to wacCountryNotWrokngFragment, whose button returns to
     * wacUserPassword.
     */
    private ICommissioningFragment buildComfortWacSteps() {
        // A format string read once and filled by String.format with two integers per page: the
        // current step and the total. Here the total is always 3. For example, (1, 3) is used on
        // wacStartWps and wacUserPassword, and (3, 3) on listNetworks and wacHomeWifiPassword.
        final String geString = context.getString(R.string.commissioning_step_title);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        // The welcome page is given only an image. Its button label and target are set later in
        // the linking block, once start exists.
        welcome.setImageResourceId(R.drawable.commissioning_welcome_image);

        // Start
        final ICommissioningFragment start = new CommissioningBasicFragment();
        start.setTitle(context.getString(R.string.commissioning_start_title));
        start.setImageResourceId(R.drawable.commissioning_start_image);
        start.setDescription(context.getString(R.string.commissioning_start_description));

        // Step 1
        final CommissioningBasicFragment wacStartWps = new CommissioningBasicFragment();
        // wacStartWps and wacUserPassword both carry step 1 of 3 and the same drawable, so moving
        // to the password page does not advance the step count.
        wacStartWps.setTitle(String.format(geString, 1, 3));
        wacStartWps.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        wacStartWps.setDescription(context.getString(R.string.commissioning_wac_start_wps_description));

        // Password of the user account
        final ICommissioningFragment wacUserPassword = new CommissioningGePasswordFragment();
        // Declared as ICommissioningFragment but created as CommissioningGePasswordFragment, so
        // only interface methods are called on it. It is also the retry target of the country
        // error page's three-argument link near the end of this method.
        wacUserPassword.setTitle(String.format(geString, 1, 3));
        wacUserPassword.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        wacUserPassword.setDescription(context.getString(R.string.commissioning_wac_user_password_description));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        // Step 2 of 3. It has two exits: nextA to listNetworks and nextError to
        // wacCountryNotWrokngFragment, both wired in the linking block.
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        checkGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        // The description is HTML, parsed by Html.fromHtml. img tags are resolved through
        // ImageGetter at the size of R.dimen.info_icon_size. The passwordError tag is handled by a
        // new handler from createPasswordErrorPopupHandler, so tapping that text opens the generic
        // password error popup.
        listNetworks.setDescription(Html.fromHtml(context.getString(R.string.commissioning_list_networks_description),
                new ImageGetter(context, R.dimen.info_icon_size), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        // Repeats step 3 of 3 from listNetworks, because both pages make up the final step.
        wacHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        // Sets only the button label at this point. The target is attached by the two-argument
        // setNextA in the linking block, since progress has not been created yet on this line.
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        // progress has two entries, the B exit of listNetworks and the Wi-Fi password page. It has
        // two exits, success and fail. Like success, the fail page and the country error page, it
        // is marked with setDisableBackward.
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(R.string.commissioning_success_title));
        success.setImageResourceId(R.drawable.commissioning_success_image);
        success.setDescription(context.getString(R.string.commissioning_success_description));
        success.setDisableBackward();
        // success is marked with isFinalPage(), as is cancelCaseTwo in the failure sub-chain. Its
        // button later gets only the OK label and no target page.
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                R.string.commissioning_fail_cancel_a,
                R.string.commissioning_fail_cancel_b,
                R.drawable.commissioning_fail_animated_comfort_wac,
                R.drawable.commissioning_fail_flashing_comfort_wac,
                R.drawable.commissioning_fail_animated_comfort_wac);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        // Declared as CommissioningCommonFragment, the type on which the three-argument setNextA
        // is called for the retry link below.
        wacCountryNotWrokngFragment.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        wacCountryNotWrokngFragment.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        // Built from the country-not-working title and description. The passwordError tag in this
        // description is handled by createCountryPasswordErrorHandler, so tapping it shows the
        // country popup rather than the password popup used on listNetworks, even though both use
        // the same tag name.
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        // Marked with setDisableBackward. The way on from this page is its retry button.
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(R.string.commissioning_welcome_next_a), start);
        // Every forward button in the main chain uses the commissioning_welcome_next_a label. Only
        // the Wi-Fi password page uses commissioning_connect, and the success page uses
        // general_btn_ok.
        start.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacStartWps);
        wacStartWps.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacUserPassword);
        wacUserPassword.setNextA(context.getString(R.string.commissioning_welcome_next_a), checkGeNetwork);

        // The button exit leads to the network list, which is the normal continuation after the
        // network check.
        checkGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        // setNextError gives checkGeNetwork a second exit, kept apart from its button link, that
        // leads to the country error page instead of the list.
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);

        // Both exits of the list page have empty labels, so no button text is supplied here. A
        // leads to the Wi-Fi password page and B skips it and goes straight to progress.
        listNetworks.setNextA("", wacHomeWifiPassword);
        listNetworks.setNextB("", progress);

        // Repeats the commissioning_connect label given at creation, now paired with the progress
        // target.
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect), progress);

        // The success exit has an empty label, like the list page's exits.
        progress.setNextA("", success);
        // fail is the head of the three-page sub-chain from createFailureFragment. Its cancelCase
        // and cancelCaseTwo pages therefore follow any error reported from progress.
        progress.setNextError(fail);

        // Retry from the password step
        wacCountryNotWrokngFragment.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), wacUserPassword, true);

        // The final page gets the OK label and is not linked to any further page built here.
        success.setNextA(context.getString(R.string.general_btn_ok));

        // Only the head is returned. The other pages remain reachable through the links set above,
        // so the caller does not need to keep references to them.
        return welcome;
    }

    /**
     * Builds the water heater flow, which branches at startQuestion. Yes runs whStartFlashing,
     * whStartSolid, whStartTapVirtual and checkGeNetwork. No runs areYouSure, altStepOne,
     * altUserPassword, altStepTwo, whStartAnimationMetronome and altCheckGeNetwork. Both branches
     * count steps out of 5 and meet at one shared listNetworks, after which the tail matches the
     * other flows. A side path for model validation is entered only through areYouSure's link
     * listener.
     */
    private ICommissioningFragment buildWaterHeaterSteps() {
        // The same step-title format as the other flows, here always filled with a total of 5.
        final String geString = context.getString(R.string.commissioning_step_title);
        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(R.drawable.commissioning_welcome_image_water_heater);

        // Check model compatible
        final ICommissioningFragment checkModelValidation = new CommissioningCheckModelValidationFragment();
        checkModelValidation.setTitle(context.getString(R.string.commissioning_check_model_validation_title));
        checkModelValidation.setImageResourceId(R.drawable.commissioning_check_model_validation_image);
        // Uses createOtherHelpPopupHandler, so a click tag in this description opens the
        // other-help popup. whStartAnimationMetronome uses the same tag name but opens a different
        // popup, because each page is given its own handler.
        checkModelValidation.setDescription(Html.fromHtml(context.getString(R.string.commissioning_check_model_validation_description),
                new ImageGetter(context, R.dimen.info_icon_size), createOtherHelpPopupHandler()));

        // The page reached from checkModelValidation's error exit. It combines a sub-description
        // resource id with a link listener.
        ICommissioningFragment checkConnectPlusActivatible = new CommissioningBasicFragment();
        checkConnectPlusActivatible.setTitle(context.getString(R.string.commissioning_model_not_activatable_title));
        checkConnectPlusActivatible.setImageResourceId(R.drawable.commissioning_check_connect_plus_activatible_image);
        checkConnectPlusActivatible.setDescription(context.getString(R.string.commissioning_check_connect_plus_activatible_description));
        checkConnectPlusActivatible.setSubDescription(R.string.commissioning_check_connect_plus_activatible_sub_description);
        // The anonymous listener runs when tapped, after this method has returned. It builds an
        // ACTION_VIEW intent for a fixed web address and starts it through the captured context
        // field, so the system chooses an app that can show the address.
        checkConnectPlusActivatible.setConnectPlusClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://products.appliances.example/water-heaters"));
                context.startActivity(intent);
            }
        });

        // Target of checkModelValidation's A exit. It is set up like checkConnectPlusActivatible
        // but uses the valid-model title, its own description and sub-description, and a different
        // web address.
        ICommissioningFragment ConnectPlusComfirmation = new CommissioningBasicFragment();
        ConnectPlusComfirmation.setTitle(context.getString(R.string.commissioning_model_valid_title));
        ConnectPlusComfirmation.setImageResourceId(R.drawable.commissioning_check_connect_plus_activatible_image);
        ConnectPlusComfirmation.setDescription(context.getString(R.string.commissioning_connect_plus_comfirmation_description));
        ConnectPlusComfirmation.setSubDescription(R.string.commissioning_connect_plus_comfirmation_sub_description);
        // A second listener of the same form. It opens its own address with ACTION_VIEW through
        // the builder's Context.
        ConnectPlusComfirmation.setConnectPlusClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appliances.example/connectplus"));
                context.startActivity(intent);
            }
        });

        // checkModelValidation has an A exit to ConnectPlusComfirmation and an error exit to
        // checkConnectPlusActivatible. No setNextA points at it; it is entered only through
        // areYouSure's link listener.
        checkModelValidation.setNextA(context.getString(R.string.commissioning_check_model_validation_next_a), ConnectPlusComfirmation);
        checkModelValidation.setNextError(checkConnectPlusActivatible);

        // Yes / No question after the welcome page
        ICommissioningFragment startQuestion = new CommissioningBasicFragment();
        // startQuestion reuses the start title but has its own image and description. Its two
        // exits, labelled Yes and No, are set in the linking block.
        startQuestion.setTitle(context.getString(R.string.commissioning_start_title));
        startQuestion.setImageResourceId(R.drawable.commissioning_start_question_image);
        startQuestion.setDescription(context.getString(R.string.commissioning_start_question_description));

        ICommissioningFragment whStartFlashing = new CommissioningBasicFragment();
        // The Yes branch numbers its pages as follows: whStartFlashing 1, whStartSolid 2,
        // whStartTapVirtual 3, checkGeNetwork 4 and listNetworks 5, each out of 5.
        whStartFlashing.setTitle(String.format(geString, 1, 5));
        whStartFlashing.setImageResourceId(R.drawable.commissioning_wh_start_flashing_image);
        whStartFlashing.setDescription(context.getString(R.string.commissioning_wh_start_flashing_description));

        ICommissioningFragment whStartSolid = new CommissioningBasicFragment();
        whStartSolid.setTitle(String.format(geString, 2, 5));
        whStartSolid.setImageResourceId(R.drawable.commissioning_wh_start_solid_image);
        whStartSolid.setDescription(context.getString(R.string.commissioning_wh_start_solid_description));

        // A CommissioningGePasswordFragment behind the interface type. It is step 3 of the Yes
        // branch and the retry target of wacCountryNotWrokngFragment1.
        ICommissioningFragment whStartTapVirtual = new CommissioningGePasswordFragment();
        whStartTapVirtual.setTitle(String.format(geString, 3, 5));
        whStartTapVirtual.setImageResourceId(R.drawable.commissioning_wh_start_tap_virtual_image);
        whStartTapVirtual.setDescription(context.getString(R.string.commissioning_wh_start_tap_virtual_description));

        // "No" route, its link button jumps to the model validation step
        final ICommissioningFragment areYouSure = new CommissioningBasicFragment();
        // areYouSure reuses the model-confirmation sub-description and has both a normal button
        // exit, to altStepOne, and a separate link listener.
        areYouSure.setTitle(context.getString(R.string.commissioning_start_title));
        areYouSure.setImageResourceId(R.drawable.commissioning_check_connect_plus_activatible_image);
        areYouSure.setDescription(context.getString(R.string.commissioning_are_you_sure_description));
        areYouSure.setSubDescription(R.string.commissioning_connect_plus_comfirmation_sub_description);
        // areYouSure and checkModelValidation are declared final so the anonymous listener can
        // capture them. On tap, the listener calls exceptionalNextStep on areYouSure itself,
        // moving the flow to checkModelValidation instead of to the page's nextA target,
        // altStepOne.
        areYouSure.setConnectPlusClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areYouSure.exceptionalNextStep(checkModelValidation);
            }
        });

        ICommissioningFragment altStepOne = new CommissioningBasicFragment();
        // The No branch starts its own count: altStepOne and altUserPassword are step 1,
        // altStepTwo is 2, whStartAnimationMetronome is 3 and altCheckGeNetwork is 4, each out of
        // 5.
        altStepOne.setTitle(String.format(geString, 1, 5));
        altStepOne.setImageResourceId(R.drawable.commissioning_alt_step_one_image);
        altStepOne.setDescription(context.getString(R.string.commissioning_alt_step_one_description));

        // Password page of the No branch and retry target of wacCountryNotWrokngFragment2. It
        // shares its image with altStepOne, like the Yes branch pairing.
        ICommissioningFragment altUserPassword = new CommissioningGePasswordFragment();
        altUserPassword.setTitle(String.format(geString, 1, 5));
        altUserPassword.setImageResourceId(R.drawable.commissioning_alt_step_one_image);
        altUserPassword.setDescription(context.getString(R.string.commissioning_alt_user_password_description));

        ICommissioningFragment altStepTwo = new CommissioningBasicFragment();
        altStepTwo.setTitle(String.format(geString, 2, 5));
        altStepTwo.setImageResourceId(R.drawable.commissioning_alt_step_two_image);
        // Parsed with the one-argument Html.fromHtml. No image getter or tag handler is supplied
        // for this description, unlike its neighbours.
        altStepTwo.setDescription(Html.fromHtml(context.getString(R.string.commissioning_alt_step_two_description)));

        ICommissioningFragment whStartAnimationMetronome = new CommissioningBasicFragment();
        whStartAnimationMetronome.setTitle(String.format(geString, 3, 5));
        // This page calls setNeedAnimation with a drawable resource instead of setImageResourceId.
        whStartAnimationMetronome.setNeedAnimation(R.drawable.commissioning_wh_start_animation_metronome_animation);
        // Reads the text through getResources().getString rather than context.getString. Inline
        // icons are sized by R.dimen.app_help_icon_size instead of info_icon_size. A click tag
        // opens the help popup from createHelpPopupHandler, the only page that uses that handler.
        whStartAnimationMetronome.setDescription(Html.fromHtml(context.getResources().getString(R.string.commissioning_wh_start_animation_metronome_description),
                new ImageGetter(context, R.dimen.app_help_icon_size), createHelpPopupHandler()));

        // Checking network
        ICommissioningFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        // Network check of the Yes branch, step 4 of 5. Its error exit goes to
        // wacCountryNotWrokngFragment1.
        checkGeNetwork.setTitle(String.format(geString, 4, 5));
        checkGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        checkGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description));

        // Has the same content as checkGeNetwork but is a separate instance. This lets each branch
        // give its network check a different error page, and so a different retry target.
        ICommissioningFragment altCheckGeNetwork = new CommissioningCheckGeNetworkFragment();
        altCheckGeNetwork.setTitle(String.format(geString, 4, 5));
        altCheckGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        altCheckGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description));

        // Select home network
        ICommissioningFragment listNetworks = new CommissioningNetworkListFragment();
        // A single instance shared by both branches. From here to success or fail, the path does
        // not depend on whether the user answered Yes or No.
        listNetworks.setTitle(String.format(geString, 5, 5));
        listNetworks.setDescription(Html.fromHtml(context.getString(R.string.commissioning_list_networks_description),
                new ImageGetter(context, R.dimen.info_icon_size), createPasswordErrorPopupHandler()));

        // Wifi Password
        ICommissioningFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        // Step 5 of 5, the same as the list page. As in the other flows, the label is set now and
        // the target later.
        wacHomeWifiPassword.setTitle(String.format(geString, 5, 5));
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(R.string.commissioning_success_title));
        success.setImageResourceId(R.drawable.commissioning_success_image);
        success.setDescription(context.getString(R.string.commissioning_success_description));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                R.string.commissioning_fail_cancel_a,
                R.string.commissioning_fail_cancel_b,
                R.drawable.commissioning_fail_animated_water_heater,
                R.drawable.commissioning_fail_flashing_water_heater,
                R.drawable.commissioning_fail_animated_water_heater);

        // Error page for the Yes branch, reached from checkGeNetwork. It uses the image of
        // whStartTapVirtual, the page its retry button returns to.
        CommissioningCommonFragment wacCountryNotWrokngFragment1 = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment1.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        wacCountryNotWrokngFragment1.setImageResourceId(R.drawable.commissioning_wh_start_tap_virtual_image);
        wacCountryNotWrokngFragment1.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment1.setDisableBackward();

        // Twin of wacCountryNotWrokngFragment1 for the No branch, reached from altCheckGeNetwork.
        // It differs only in its retry target.
        final CommissioningCommonFragment wacCountryNotWrokngFragment2 = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment2.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        wacCountryNotWrokngFragment2.setImageResourceId(R.drawable.commissioning_wh_start_tap_virtual_image);
        wacCountryNotWrokngFragment2.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment2.setDisableBackward();

        // LINK
        welcome.setNextA(context.getString(R.string.commissioning_welcome_next_a), startQuestion);

        // The Yes and No labels are string literals rather than resources. A leads to
        // whStartFlashing and B to areYouSure.
        startQuestion.setNextA("Yes", whStartFlashing);
        startQuestion.setNextB("No", areYouSure);

        // The Yes branch is a straight chain of commissioning_welcome_next_a buttons ending at
        // checkGeNetwork.
        whStartFlashing.setNextA(context.getString(R.string.commissioning_welcome_next_a), whStartSolid);
        whStartSolid.setNextA(context.getString(R.string.commissioning_welcome_next_a), whStartTapVirtual);
        whStartTapVirtual.setNextA(context.getString(R.string.commissioning_welcome_next_a), checkGeNetwork);
        checkGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment1);

        // areYouSure's button continues the No branch. Its link listener, set earlier, is the
        // separate jump to model validation.
        areYouSure.setNextA(context.getString(R.string.commissioning_welcome_next_a), altStepOne);
        altStepOne.setNextA(context.getString(R.string.commissioning_welcome_next_a), altUserPassword);
        altUserPassword.setNextA(context.getString(R.string.commissioning_welcome_next_a), altStepTwo);
        altStepTwo.setNextA(context.getString(R.string.commissioning_welcome_next_a), whStartAnimationMetronome);
        whStartAnimationMetronome.setNextA(context.getString(R.string.commissioning_welcome_next_a), altCheckGeNetwork);
        // Both network checks lead to the same listNetworks, which is where the two branches
        // merge.
        altCheckGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        altCheckGeNetwork.setNextError(wacCountryNotWrokngFragment2);

        // The shared tail from here on is the same in both branches: the list page's A or B exit,
        // then progress.
        listNetworks.setNextA("", wacHomeWifiPassword);
        listNetworks.setNextB("", progress);

        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect), progress);

        progress.setNextA("", success);
        progress.setNextError(fail);

        // Retry from the matching password step
        wacCountryNotWrokngFragment1.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), whStartTapVirtual, true);
        // Each error page retries at the password page of its own branch. For example, an error on
        // altCheckGeNetwork leads back to altUserPassword, not to whStartTapVirtual.
        wacCountryNotWrokngFragment2.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), altUserPassword, true);

        success.setNextA(context.getString(R.string.general_btn_ok));

        return welcome;
    }

    /**
     * Builds the ComfortSplitAC flow. From start, A goes straight to acConnectStep, while B goes
     * through wacAcWps and wacAcWpsSolid and rejoins at acConnectStep. Both then continue through
     * acConnectedStep and wacAcWpsEnterPassword to checkGeNetwork and the shared list, password
     * and progress tail. Failure goes to a single CommissioningFailedReasonsFragment instead of
     * the createFailureFragment sub-chain.
     */
    private ICommissioningFragment buildComfortSplitAcSteps() {
        final String geString = context.getString(R.string.commissioning_step_title);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(R.drawable.commissioning_welcome_image_comfort_split_ac);

        // Start, offers two routes
        final ICommissioningFragment start = new CommissioningBasicFragment();
        // Uses the _2 title and description strings. Its two exits are labelled by
        // commissioning_start_next_a and commissioning_start_next_b.
        start.setTitle(context.getString(R.string.commissioning_start_title_2));
        start.setImageResourceId(R.drawable.commissioning_start_image_comfort_split_ac);
        start.setDescription(context.getString(R.string.commissioning_start_description_2));

        final CommissioningBasicFragment wacAcWps = new CommissioningBasicFragment();
        // wacAcWps, wacAcWpsSolid and acConnectStep show the plain start title. Only the last
        // three network pages carry a step number.
        wacAcWps.setTitle(context.getString(R.string.commissioning_start_title));
        wacAcWps.setImageResourceId(R.drawable.commissioning_wac_ac_wps_image);
        wacAcWps.setDescription(context.getString(R.string.commissioning_wac_ac_wps_description));

        final CommissioningBasicFragment wacAcWpsSolid = new CommissioningBasicFragment();
        wacAcWpsSolid.setTitle(context.getString(R.string.commissioning_start_title));
        wacAcWpsSolid.setImageResourceId(R.drawable.commissioning_wac_ac_wps_solid_image);
        wacAcWpsSolid.setDescription(context.getString(R.string.commissioning_wac_ac_wps_solid_description));

        final CommissioningBasicFragment acConnectStep = new CommissioningBasicFragment();
        acConnectStep.setTitle(context.getString(R.string.commissioning_start_title));
        acConnectStep.setImageResourceId(R.drawable.commissioning_ac_connect_step_image);
        // The tag handler is null, so only img tags get special handling, through ImageGetter.
        // Other unknown tags in this text are left to Html's default handling. acConnectedStep is
        // parsed the same way.
        acConnectStep.setDescription(Html.fromHtml(context.getString(R.string.commissioning_ac_connect_step_description), new ImageGetter(context, R.dimen.info_icon_size), null));

        final CommissioningBasicFragment acConnectedStep = new CommissioningBasicFragment();
        acConnectedStep.setTitle(context.getString(R.string.commissioning_ac_connected_step_title));
        acConnectedStep.setImageResourceId(R.drawable.commissioning_ac_connected_step_image);
        acConnectedStep.setDescription(Html.fromHtml(context.getString(R.string.commissioning_ac_connected_step_description), new ImageGetter(context, R.dimen.info_icon_size), null));

        // Password of the user account
        final CommissioningGePasswordFragment wacAcWpsEnterPassword = new CommissioningGePasswordFragment();
        // This password page has its own title and image rather than sharing a step title with the
        // page before it. It is the retry target of the country error page.
        wacAcWpsEnterPassword.setTitle(context.getString(R.string.commissioning_wac_ac_wps_enter_password_title));
        wacAcWpsEnterPassword.setImageResourceId(R.drawable.commissioning_wac_ac_wps_enter_password_image);
        wacAcWpsEnterPassword.setDescription(context.getString(R.string.commissioning_wac_ac_wps_enter_password_description));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        // checkGeNetwork, listNetworks and acHomeWifiPassword all show 3 of 3, with no pages
        // numbered 1 or 2. The check uses the _2 description string.
        checkGeNetwork.setTitle(String.format(geString, 3, 3));
        checkGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        checkGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description_2));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(R.string.commissioning_list_networks_description),
                new ImageGetter(context, R.dimen.info_icon_size), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment acHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        acHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        acHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(R.string.commissioning_success_title));
        success.setImageResourceId(R.drawable.commissioning_success_image);
        success.setDescription(context.getString(R.string.commissioning_success_description));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed: the call-centre page, which the pager wizard also shows for this appliance
        final CommissioningFailedReasonsFragment fail = new CommissioningFailedReasonsFragment();
        // The fail page is titled with commissioning_fail_title, like the failure page from
        // createFailureFragment, but no cancelCase or cancelCaseTwo pages are built for this flow.
        fail.setTitle(context.getString(R.string.commissioning_fail_title));
        fail.setDisableBackward();

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        wacCountryNotWrokngFragment.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(R.string.commissioning_welcome_next_a), start);
        // The two exits of start are the two routes into acConnectStep: A directly, and B after
        // the two WPS pages.
        start.setNextA(context.getString(R.string.commissioning_start_next_a), acConnectStep);
        start.setNextB(context.getString(R.string.commissioning_start_next_b), wacAcWps);
        wacAcWps.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacAcWpsSolid);
        wacAcWpsSolid.setNextA(context.getString(R.string.commissioning_welcome_next_a), acConnectStep);
        acConnectStep.setNextA(context.getString(R.string.commissioning_welcome_next_a), acConnectedStep);
        acConnectedStep.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacAcWpsEnterPassword);
        wacAcWpsEnterPassword.setNextA(context.getString(R.string.commissioning_welcome_next_a), checkGeNetwork);

        checkGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        // As in the other flows, a network check error goes to the country error page rather than
        // the list.
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);

        listNetworks.setNextA("", acHomeWifiPassword);
        listNetworks.setNextB("", progress);
        acHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect), progress);
        progress.setNextA("", success);
        // The error exit of progress goes to the single CommissioningFailedReasonsFragment, which
        // has no outgoing link set in this method.
        progress.setNextError(fail);
        // Retry returns to wacAcWpsEnterPassword, so acConnectStep and acConnectedStep are not
        // repeated.
        wacCountryNotWrokngFragment.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), wacAcWpsEnterPassword, true);
        success.setNextA(context.getString(R.string.general_btn_ok));
        return welcome;
    }

    /**
     * Builds the PoeWaterFilter flow: welcome, startSpecial, start, holdTap, checkGeNetwork, then
     * the shared tail of list, Wi-Fi password, progress, success or failure. Compared with the
     * ComfortWAC flow, startSpecial is an extra unnumbered page before step 1. The error page
     * retries at holdTap.
     */
    private ICommissioningFragment buildPoeWaterFilterSteps() {
        final String geString = context.getString(R.string.commissioning_step_title);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(R.drawable.commissioning_welcome_image_poe_water_filter);

        ICommissioningFragment startSpecial = new CommissioningBasicFragment();
        startSpecial.setTitle(context.getString(R.string.commissioning_start_title));
        startSpecial.setImageResourceId(R.drawable.commissioning_start_special_image);
        startSpecial.setDescription(context.getString(R.string.commissioning_start_special_description));

        ICommissioningFragment start = new CommissioningBasicFragment();
        // start and holdTap are both step 1 of 3 and share one image. holdTap is a
        // CommissioningGePasswordFragment and is the retry target of the error page.
        start.setTitle(String.format(geString, 1, 3));
        start.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        start.setDescription(context.getString(R.string.commissioning_start_description_3));

        // Password of the user account
        ICommissioningFragment holdTap = new CommissioningGePasswordFragment();
        holdTap.setTitle(String.format(geString, 1, 3));
        holdTap.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        holdTap.setDescription(context.getString(R.string.commissioning_wac_user_password_description));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        // Step 2 of 3. Its two exits are wired in the linking block below.
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        checkGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(R.string.commissioning_list_networks_description),
                new ImageGetter(context, R.dimen.info_icon_size), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        wacHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(R.string.commissioning_success_title));
        success.setImageResourceId(R.drawable.commissioning_success_image);
        success.setDescription(context.getString(R.string.commissioning_success_description));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                R.string.commissioning_fail_cancel_a,
                R.string.commissioning_fail_cancel_b,
                R.drawable.commissioning_fail_animated_poe_water_filter,
                R.drawable.commissioning_fail_animated_poe_water_filter,
                R.drawable.commissioning_fail_solid_poe_water_filter);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        wacCountryNotWrokngFragment.setImageResourceId(R.drawable.commissioning_wac_start_wps_image);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING

        // welcome -> startSpecial
        welcome.setNextA(context.getString(R.string.commissioning_welcome_next_a), startSpecial);

        // startSpecial -> start
        startSpecial.setNextA(context.getString(R.string.commissioning_welcome_next_a), start);

        // start -> holdTap
        start.setNextA(context.getString(R.string.commissioning_welcome_next_a), holdTap);

        // holdTap -> checkGeNetwork
        holdTap.setNextA(context.getString(R.string.commissioning_welcome_next_a), checkGeNetwork);

        // checkGeNetwork -> listNetworks, or the wrong password page on error
        checkGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        // The error exit leads to the country error page, whose button returns to holdTap.
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);

        // listNetworks -> wacHomeWifiPassword OR progress
        listNetworks.setNextA("", wacHomeWifiPassword);
        // B skips the Wi-Fi password page and goes straight to progress, as in every flow here.
        listNetworks.setNextB("", progress);

        // wacHomeWifiPassword -> progress
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect), progress);

        // progress -> success, fail
        progress.setNextA("", success);
        // fail is the head of this flow's createFailureFragment sub-chain.
        progress.setNextError(fail);

        // The three-argument setNextA with true is used only on country error pages, here pointing
        // back at holdTap.
        wacCountryNotWrokngFragment.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), holdTap, true);

        success.setNextA(context.getString(R.string.general_btn_ok));
        return welcome;
    }

    /**
     * Builds the PortableAC flow: welcome, start, portableAcFirstStep, wacAcWpsEnterPassword,
     * checkGeNetwork, then the shared list, password, progress and success or failure tail. A
     * network check error goes to the country error page, which retries at wacAcWpsEnterPassword.
     * The step numbering and linking match the ComfortWAC flow, with portable AC images and start
     * description _4.
     */
    private ICommissioningFragment buildPortableAcSteps() {
        final String geString = context.getString(R.string.commissioning_step_title);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(R.drawable.commissioning_welcome_image_portable_ac);

        // Start
        final ICommissioningFragment start = new CommissioningBasicFragment();
        start.setTitle(context.getString(R.string.commissioning_start_title));
        start.setImageResourceId(R.drawable.commissioning_start_image_portable_ac);
        start.setDescription(context.getString(R.string.commissioning_start_description_4));

        final ICommissioningFragment portableAcFirstStep = new CommissioningBasicFragment();
        // portableAcFirstStep and wacAcWpsEnterPassword both show step 1 of 3 and use the same
        // image.
        portableAcFirstStep.setTitle(String.format(geString, 1, 3));
        portableAcFirstStep.setImageResourceId(R.drawable.commissioning_portable_ac_first_step_image);
        portableAcFirstStep.setDescription(context.getString(R.string.commissioning_portable_ac_first_step_description));

        // Password of the user account
        final CommissioningGePasswordFragment wacAcWpsEnterPassword = new CommissioningGePasswordFragment();
        // A CommissioningGePasswordFragment with the shared user-password description. It is the
        // retry target of the error page.
        wacAcWpsEnterPassword.setTitle(String.format(geString, 1, 3));
        wacAcWpsEnterPassword.setImageResourceId(R.drawable.commissioning_portable_ac_first_step_image);
        wacAcWpsEnterPassword.setDescription(context.getString(R.string.commissioning_wac_user_password_description));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        checkGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(R.string.commissioning_list_networks_description),
                new ImageGetter(context, R.dimen.info_icon_size), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment acHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        acHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        acHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(R.string.commissioning_success_title));
        success.setImageResourceId(R.drawable.commissioning_success_image);
        success.setDescription(context.getString(R.string.commissioning_success_description));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                R.string.commissioning_fail_cancel_a,
                R.string.commissioning_fail_cancel_b,
                R.drawable.commissioning_fail_animated_portable_ac,
                R.drawable.commissioning_fail_flashing_portable_ac,
                R.drawable.commissioning_fail_animated_portable_ac);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        // The error page reuses the first step's image, the same one shown on the password page it
        // returns to.
        wacCountryNotWrokngFragment.setImageResourceId(R.drawable.commissioning_portable_ac_first_step_image);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(R.string.commissioning_welcome_next_a), start);
        start.setNextA(context.getString(R.string.commissioning_welcome_next_a), portableAcFirstStep);
        portableAcFirstStep.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacAcWpsEnterPassword);
        wacAcWpsEnterPassword.setNextA(context.getString(R.string.commissioning_welcome_next_a), checkGeNetwork);
        checkGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        // The same two exits from the network check as in the other flows: the list page on the
        // button, the country error page on error.
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);
        listNetworks.setNextA("", acHomeWifiPassword);
        listNetworks.setNextB("", progress);
        acHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect), progress);
        progress.setNextA("", success);
        progress.setNextError(fail);
        // Retry returns to the password page. start and portableAcFirstStep are not shown again.
        wacCountryNotWrokngFragment.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), wacAcWpsEnterPassword, true);
        success.setNextA(context.getString(R.string.general_btn_ok));
        return welcome;
    }

    /**
     * Builds the WaterSoftener flow: welcome, softenerStart, wacSoftenerWps, wacUserPassword,
     * checkGeNetwork, then the shared list, password, progress and success or failure tail. A
     * network check error goes to wacCountryNotWrokngFragment1, which retries at wacUserPassword.
     * The numbering is the same as in the ComfortWAC flow, with softener images and descriptions.
     */
    private ICommissioningFragment buildWaterSoftenerSteps() {
        final String geString = context.getString(R.string.commissioning_step_title);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(R.drawable.commissioning_welcome_image_water_softener);

        // Start
        final ICommissioningFragment softenerStart = new CommissioningBasicFragment();
        softenerStart.setTitle(context.getString(R.string.commissioning_start_title));
        softenerStart.setImageResourceId(R.drawable.commissioning_softener_start_image);
        softenerStart.setDescription(context.getString(R.string.commissioning_softener_start_description));

        final CommissioningBasicFragment wacSoftenerWps = new CommissioningBasicFragment();
        // wacSoftenerWps and wacUserPassword are both step 1 of 3 and share the softener WPS
        // image.
        wacSoftenerWps.setTitle(String.format(geString, 1, 3));
        wacSoftenerWps.setImageResourceId(R.drawable.commissioning_wac_softener_wps_image);
        wacSoftenerWps.setDescription(context.getString(R.string.commissioning_wac_softener_wps_description));

        // Password of the user account
        final CommissioningGePasswordFragment wacUserPassword = new CommissioningGePasswordFragment();
        wacUserPassword.setTitle(String.format(geString, 1, 3));
        wacUserPassword.setImageResourceId(R.drawable.commissioning_wac_softener_wps_image);
        wacUserPassword.setDescription(context.getString(R.string.commissioning_wac_user_password_description));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(R.drawable.commissioning_check_ge_network_image);
        checkGeNetwork.setDescription(context.getString(R.string.commissioning_check_ge_network_description));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(R.string.commissioning_list_networks_description),
                new ImageGetter(context, R.dimen.info_icon_size), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        wacHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(R.string.commissioning_success_title));
        success.setImageResourceId(R.drawable.commissioning_success_image);
        success.setDescription(context.getString(R.string.commissioning_success_description));
        // isFinalPage is called before setDisableBackward here, the reverse of the other flows.
        // Both calls are made on the same success object before linking.
        success.isFinalPage();
        success.setDisableBackward();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                R.string.commissioning_fail_cancel_a,
                R.string.commissioning_fail_cancel_b,
                R.drawable.commissioning_fail_animated_water_softener,
                R.drawable.commissioning_fail_flashing_water_softener,
                R.drawable.commissioning_fail_animated_water_softener);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment1 = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment1.setTitle(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_title));
        wacCountryNotWrokngFragment1.setImageResourceId(R.drawable.commissioning_wac_softener_wps_image);
        // The country popup handler is attached the same way as in every other flow, so the stored
        // user country decides the popup text.
        wacCountryNotWrokngFragment1.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_description),
                new ImageGetter(context, R.dimen.info_icon_size), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment1.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(R.string.commissioning_welcome_next_a), softenerStart);
        softenerStart.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacSoftenerWps);
        wacSoftenerWps.setNextA(context.getString(R.string.commissioning_welcome_next_a), wacUserPassword);
        wacUserPassword.setNextA(context.getString(R.string.commissioning_welcome_next_a), checkGeNetwork);

        checkGeNetwork.setNextA(context.getString(R.string.commissioning_welcome_next_a), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment1);

        listNetworks.setNextA("", wacHomeWifiPassword);
        listNetworks.setNextB("", progress);
        wacHomeWifiPassword.setNextA(context.getString(R.string.commissioning_connect), progress);

        progress.setNextA("", success);
        progress.setNextError(fail);
        // Retry returns to wacUserPassword, the password page of this flow.
        wacCountryNotWrokngFragment1.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a), wacUserPassword, true);
        success.setNextA(context.getString(R.string.general_btn_ok));
        return welcome;
    }

    // Common failure step shared by all appliances
    private ICommissioningFragment createFailureFragment(int alternative,
                                                        int cancelA,
                                                        int cancelB,
                                                        int animatedResource,
                                                        int nonAnimatedResource,
                                                        int solidResource) {

        // Builds a three-page failure sub-chain and returns its head, fail. Its A button leads to
        // cancelCase and its B button to cancelCaseTwo. Every call site passes 0 for alternative,
        // together with resource ids for the two button texts and the three images, so each flow
        // gets its own copy of these pages.
        final CommissioningFailFragment fail = new CommissioningFailFragment();
        fail.setTitle(context.getString(R.string.commissioning_fail_title));
        // alternative 0 means no extra text: the description becomes "" and getString is not
        // called. Any other value is used as a string resource id, and getString throws
        // Resources.NotFoundException if it is not one.
        fail.setDescription(alternative == 0 ? "" : context.getString(alternative));

        // animatedResource and nonAnimatedResource are passed together to setFlashingResources,
        // and solidResource is passed separately. The water filter passes its animated drawable
        // twice and its solid drawable last. The other flows pass animated, flashing, animated.
        fail.setFlashingResources(animatedResource, nonAnimatedResource);
        fail.setSolidImageResource(solidResource);

        // The two button texts are HTML with icons sized by info_icon_size and no tag handler.
        // They are passed as Spanned labels to setNextA and setNextB rather than as String.
        Spanned topText = Html.fromHtml(context.getString(cancelA), new ImageGetter(context, R.dimen.info_icon_size), null);
        Spanned bottomText = Html.fromHtml(context.getString(cancelB), new ImageGetter(context, R.dimen.info_icon_size), null);
        fail.setDisableBackward();
        ICommissioningFragment cancelCase = new CommissioningBasicFragment();
        cancelCase.setTitle(context.getString(R.string.commissioning_cancel_case_title));
        cancelCase.setImageResourceId(R.drawable.commissioning_cancel_case_image);
        cancelCase.setDescription(context.getString(R.string.commissioning_cancel_case_description));
        // cancelCase reuses the retry label from the country error page. Instead of a target page
        // object, it is given setNextFirstPage.
        cancelCase.setNextA(context.getString(R.string.commissioning_wac_country_not_wrokng_fragment_next_a));
        cancelCase.setNextFirstPage();
        ICommissioningFragment cancelCaseTwo = new CommissioningBasicFragment();
        cancelCaseTwo.setTitle(context.getString(R.string.commissioning_cancel_case_two_title));
        cancelCaseTwo.setImageResourceId(R.drawable.commissioning_cancel_case_two_image);
        // Chooses the description by region: the _na variant when
        // CommonUtility.isNorthAmericaCountry(context) is true, otherwise the _other variant. The
        // choice is made once, when the flow is built, not each time the page is shown.
        int string = CommonUtility.isNorthAmericaCountry(context) ? R.string.commissioning_cancel_case_two_description_na : R.string.commissioning_cancel_case_two_description_other;
        cancelCaseTwo.setDescription(context.getString(string));
        cancelCaseTwo.setNextA(context.getString(R.string.commissioning_cancel_case_two_next_a));
        // cancelCaseTwo is marked with isFinalPage and given only a label, like the success page.
        cancelCaseTwo.isFinalPage();
        // The cancelA argument labels the exit to cancelCase and cancelB the exit to
        // cancelCaseTwo, so swapping them at a call site swaps which text leads to which page.
        fail.setNextA(topText, cancelCase);
        fail.setNextB(bottomText, cancelCaseTwo);
        return fail;
    }

    /**
     * Returns a handler for a custom click tag. Tapping the tagged text opens a one-button popup
     * with the help title and message. Only whStartAnimationMetronome uses it.
     */
    private HtmlTagHandler createHelpPopupHandler() {
        // The tag name click is given to both HtmlTagHandler and TagClickableSpan.
        // createOtherHelpPopupHandler uses the same name, so the popup shown depends only on which
        // factory the page's handler came from.
        HtmlTagHandler popupHandler = new HtmlTagHandler("click", new TagClickableSpan("click") {
            @Override
            public void onTagClick(View widget, String tag) {
                // This PopupWithOneButton takes resource ids. The country handler uses the
                // constructor that takes resolved strings, because its message is built when the
                // text is tapped.
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        R.string.commissioning_help_popup_title,
                        R.string.commissioning_help_popup_message,
                        R.string.popup_ok_button,
                        null);
                popupWithOneButton.show();
            }
        });
        return popupHandler;
    }

    /**
     * Used by every country error page. It reads the stored user country when the tagged text is
     * tapped, not when the page is built, so a country saved after the flow was created is still
     * taken into account.
     */
    private HtmlTagHandler createCountryPasswordErrorHandler() {
        HtmlTagHandler passwordErrorHandler = new HtmlTagHandler("passwordError", new TagClickableSpan("passwordError") {
            @Override
            public void onTagClick(View widget, String tag) {
                // The country is read from local storage under the key user_country_information
                // through DataManager.LoadDataFromLocal.
                String userCountry = DataManager.LoadDataFromLocal(context, "user_country_information");
                String validCountries = context.getString(R.string.commissioning_valid_countries_na);
                // Outside US / CA (or unknown country) another text is shown
                if ((!userCountry.equalsIgnoreCase("US") && !userCountry.equalsIgnoreCase("") && !userCountry.equalsIgnoreCase("null") && !userCountry.equalsIgnoreCase("CA"))) {
                    // The comparisons ignore case. "us", "CA", an empty value and the literal text
                    // "null" keep the R.string.commissioning_valid_countries_na text, and any other code, for example "GB",
                    // switches to 2131755397.
                    validCountries = context.getString(R.string.commissioning_valid_countries_other);
                } else {
                    validCountries = context.getString(R.string.commissioning_valid_countries_na);
                }
                // The chosen country list is inserted into the popup message format with
                // String.format. The title comes from the device-limit title resource.
                String userDescription = String.format(context.getString(R.string.commissioning_country_popup_message), validCountries);
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        context.getString(R.string.commissioning_device_limit_popup_title),
                        userDescription,
                        context.getString(R.string.popup_ok_button),
                        null);
                popupWithOneButton.show();
            }
        });
        return passwordErrorHandler;
    }

    /**
     * Used by every listNetworks page, where the passwordError tag opens the generic password
     * error popup. The country handler uses the same tag name, so which popup appears depends only
     * on which handler the page was built with.
     */
    private HtmlTagHandler createPasswordErrorPopupHandler() {
        HtmlTagHandler passwordErrorHandler = new HtmlTagHandler("passwordError", new TagClickableSpan("passwordError") {
            @Override
            public void onTagClick(View widget, String tag) {
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        R.string.commissioning_password_error_popup_title,
                        R.string.commissioning_password_error_popup_message,
                        R.string.popup_ok_button,
                        null);
                popupWithOneButton.show();
            }
        });
        return passwordErrorHandler;
    }

    /**
     * Only checkModelValidation in the water heater flow uses this handler. Tapping its click tag
     * opens the other-help popup.
     */
    private HtmlTagHandler createOtherHelpPopupHandler() {
        HtmlTagHandler helpHandler = new HtmlTagHandler("click", new TagClickableSpan("click") {
            @Override
            public void onTagClick(View widget, String tag) {
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        R.string.commissioning_other_help_popup_title,
                        R.string.commissioning_other_help_popup_message,
                        R.string.popup_ok_button,
                        null);
                popupWithOneButton.show();
            }
        });
        return helpHandler;
    }

}
