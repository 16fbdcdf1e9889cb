package com.ge.comfort.newcommissioning;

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
 * Builds, per appliance, a linked graph of commissioning pages and hands back its first page.
 * Pages are configured first and wired afterwards, because links point both forward and back, with
 * wrong-password pages returning to an earlier step. Every node must therefore exist before
 * linking, and the graph contains cycles.
 */
public class NewCommissioningBuilder {

    Context context;

    /**
     * Each call builds a new, unshared page graph and returns its welcome page. Matching is exact
     * and case-sensitive against the enum's toString(). deviceType must not be null, and an
     * unknown type yields null, which callers have to handle.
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
        return null;
    }

    /**
     * The context is kept and used later, when pages are clicked: popups are built with it and
     * link listeners call startActivity on it. Starting an activity from a non-activity context
     * needs FLAG_ACTIVITY_NEW_TASK, which these intents do not set, so an activity context is
     * expected.
     */
    public NewCommissioningBuilder(Context context) {
        this.context = context;
    }

    /**
     * This is a linear flow: welcome, start, device step, account password, network check, network
     * list, an optional Wi-Fi password, progress, and then success or fail.
     */
    private ICommissioningFragment buildComfortWacSteps() {
        // This is the step-counter title template, filled with the current step and the total. For
        // example, String.format(geString, 2, 3) gives the second of three steps. Pages that share
        // a step number, such as a device step and its password page, get the same title.
        final String geString = context.getString(2131755350);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(2131230869);

        // Start
        final ICommissioningFragment start = new CommissioningBasicFragment();
        start.setTitle(context.getString(2131755959));
        start.setImageResourceId(2131231001);
        start.setDescription(context.getString(2131755351));

        // Step 1
        final CommissioningBasicFragment wacStartWps = new CommissioningBasicFragment();
        wacStartWps.setTitle(String.format(geString, 1, 3));
        wacStartWps.setImageResourceId(2131231007);
        wacStartWps.setDescription(context.getString(2131755352));

        // Password of the user account
        final ICommissioningFragment wacUserPassword = new CommissioningGePasswordFragment();
        wacUserPassword.setTitle(String.format(geString, 1, 3));
        wacUserPassword.setImageResourceId(2131231007);
        wacUserPassword.setDescription(context.getString(2131755339));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(2131230859);
        checkGeNetwork.setDescription(context.getString(2131755355));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        // The "passwordError" tag in this text opens the network-password popup.
        // createCountryPasswordErrorHandler handles a tag of the same name with a different popup,
        // so the handler passed here decides which popup this page shows.
        listNetworks.setDescription(Html.fromHtml(context.getString(2131755722),
                new ImageGetter(context, 2131165398), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        wacHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        // Only the button label is set here. The target is attached in the linking section below,
        // with the same label.
        wacHomeWifiPassword.setNextA(context.getString(2131755386));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        // Backward is disabled here, as it is on the success, fail and wrong-password pages that
        // follow.
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(2131755385));
        success.setImageResourceId(2131231000);
        success.setDescription(context.getString(2131755267));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                2131755653,
                2131755658,
                2131231009,
                2131231008,
                2131231009);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment.setImageResourceId(2131231007);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(2131755723), start);
        start.setNextA(context.getString(2131755723), wacStartWps);
        wacStartWps.setNextA(context.getString(2131755723), wacUserPassword);
        wacUserPassword.setNextA(context.getString(2131755723), checkGeNetwork);

        checkGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        // A failed network check leads to the wrong-password page, not to the shared failure page.
        // A failure after connecting is handled by the error exit of progress.
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);

        listNetworks.setNextA("", wacHomeWifiPassword);
        // Exit B skips the Wi-Fi password page and goes straight to progress. Both exits of the
        // network list carry empty labels.
        listNetworks.setNextB("", progress);

        wacHomeWifiPassword.setNextA(context.getString(2131755386), progress);

        progress.setNextA("", success);
        progress.setNextError(fail);

        // Retry from the password step
        wacCountryNotWrokngFragment.setNextA(context.getString(2131755786), wacUserPassword, true);

        success.setNextA(context.getString(2131755436));

        return welcome;
    }

    /**
     * startQuestion offers two routes. Yes goes through the flashing, solid and tap pages, and No
     * goes through areYouSure and the alt pages. Both are numbered out of 5 and join at
     * listNetworks, but each keeps its own network check and wrong-password page, so a retry
     * returns to the password step of the route taken.
     */
    private ICommissioningFragment buildWaterHeaterSteps() {
        final String geString = context.getString(2131755350);
        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(2131230866);

        // Check model compatible
        final ICommissioningFragment checkModelValidation = new CommissioningCheckModelValidationFragment();
        checkModelValidation.setTitle(context.getString(2131755210));
        checkModelValidation.setImageResourceId(2131231039);
        // The "click" tag in this text opens the createOtherHelpPopupHandler popup. The tag name
        // in the string must match the handler's tag, or the text stays unclickable.
        checkModelValidation.setDescription(Html.fromHtml(context.getString(2131755209),
                new ImageGetter(context, 2131165398), createOtherHelpPopupHandler()));

        ICommissioningFragment checkConnectPlusActivatible = new CommissioningBasicFragment();
        checkConnectPlusActivatible.setTitle(context.getString(2131755807));
        checkConnectPlusActivatible.setImageResourceId(2131231047);
        checkConnectPlusActivatible.setDescription(context.getString(2131755303));
        checkConnectPlusActivatible.setSubDescription(2131755304);
        // Opens the product page in whatever app handles ACTION_VIEW. If no app does,
        // startActivity throws ActivityNotFoundException, and nothing here catches it.
        checkConnectPlusActivatible.setConnectPlusClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://products.appliances.example/water-heaters"));
                context.startActivity(intent);
            }
        });

        ICommissioningFragment ConnectPlusComfirmation = new CommissioningBasicFragment();
        ConnectPlusComfirmation.setTitle(context.getString(2131755322));
        ConnectPlusComfirmation.setImageResourceId(2131231047);
        ConnectPlusComfirmation.setDescription(context.getString(2131755309));
        ConnectPlusComfirmation.setSubDescription(2131755319);
        ConnectPlusComfirmation.setConnectPlusClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appliances.example/connectplus"));
                context.startActivity(intent);
            }
        });

        checkModelValidation.setNextA(context.getString(2131755134), ConnectPlusComfirmation);
        checkModelValidation.setNextError(checkConnectPlusActivatible);

        // Yes / No question after the welcome page
        ICommissioningFragment startQuestion = new CommissioningBasicFragment();
        startQuestion.setTitle(context.getString(2131755959));
        startQuestion.setImageResourceId(2131231178);
        startQuestion.setDescription(context.getString(2131755359));

        ICommissioningFragment whStartFlashing = new CommissioningBasicFragment();
        whStartFlashing.setTitle(String.format(geString, 1, 5));
        whStartFlashing.setImageResourceId(2131231230);
        whStartFlashing.setDescription(context.getString(2131755356));

        ICommissioningFragment whStartSolid = new CommissioningBasicFragment();
        whStartSolid.setTitle(String.format(geString, 2, 5));
        whStartSolid.setImageResourceId(2131231231);
        whStartSolid.setDescription(context.getString(2131755357));

        // This is the password page of the Yes route and the retry target of
        // wacCountryNotWrokngFragment1.
        ICommissioningFragment whStartTapVirtual = new CommissioningGePasswordFragment();
        whStartTapVirtual.setTitle(String.format(geString, 3, 5));
        whStartTapVirtual.setImageResourceId(2131231232);
        whStartTapVirtual.setDescription(context.getString(2131755358));

        // "No" route, its link button jumps to the model validation step
        final ICommissioningFragment areYouSure = new CommissioningBasicFragment();
        areYouSure.setTitle(context.getString(2131755959));
        areYouSure.setImageResourceId(2131231047);
        areYouSure.setDescription(context.getString(2131755297));
        areYouSure.setSubDescription(2131755319);
        areYouSure.setConnectPlusClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This leaves the normal Next chain. checkModelValidation is reachable only
                // through this link, not from welcome or startQuestion. areYouSure and
                // checkModelValidation are final because this anonymous listener captures them.
                areYouSure.exceptionalNextStep(checkModelValidation);
            }
        });

        ICommissioningFragment altStepOne = new CommissioningBasicFragment();
        altStepOne.setTitle(String.format(geString, 1, 5));
        altStepOne.setImageResourceId(2131231049);
        altStepOne.setDescription(context.getString(2131755298));

        ICommissioningFragment altUserPassword = new CommissioningGePasswordFragment();
        altUserPassword.setTitle(String.format(geString, 1, 5));
        altUserPassword.setImageResourceId(2131231049);
        altUserPassword.setDescription(context.getString(2131755299));

        ICommissioningFragment altStepTwo = new CommissioningBasicFragment();
        altStepTwo.setTitle(String.format(geString, 2, 5));
        altStepTwo.setImageResourceId(2131231040);
        altStepTwo.setDescription(Html.fromHtml(context.getString(2131755300)));

        ICommissioningFragment whStartAnimationMetronome = new CommissioningBasicFragment();
        whStartAnimationMetronome.setTitle(String.format(geString, 3, 5));
        // This page sets an animation instead of a static image.
        whStartAnimationMetronome.setNeedAnimation(2131230890);
        // This page uses a different ImageGetter resource from the other pages, and its "click"
        // tag opens the createHelpPopupHandler popup.
        whStartAnimationMetronome.setDescription(Html.fromHtml(context.getResources().getString(2131755301),
                new ImageGetter(context, 2131165285), createHelpPopupHandler()));

        // Checking network
        ICommissioningFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 4, 5));
        checkGeNetwork.setImageResourceId(2131230859);
        checkGeNetwork.setDescription(context.getString(2131755355));

        // This is a second network check for the No route, with the same content as
        // checkGeNetwork. It exists so its error exit can lead to wacCountryNotWrokngFragment2.
        // Both checks still continue to the same listNetworks page.
        ICommissioningFragment altCheckGeNetwork = new CommissioningCheckGeNetworkFragment();
        altCheckGeNetwork.setTitle(String.format(geString, 4, 5));
        altCheckGeNetwork.setImageResourceId(2131230859);
        altCheckGeNetwork.setDescription(context.getString(2131755355));

        // Select home network
        ICommissioningFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 5, 5));
        listNetworks.setDescription(Html.fromHtml(context.getString(2131755722),
                new ImageGetter(context, 2131165398), createPasswordErrorPopupHandler()));

        // Wifi Password
        ICommissioningFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        wacHomeWifiPassword.setTitle(String.format(geString, 5, 5));
        wacHomeWifiPassword.setNextA(context.getString(2131755386));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(2131755385));
        success.setImageResourceId(2131231000);
        success.setDescription(context.getString(2131755267));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                2131755653,
                2131755658,
                2131231041,
                2131231044,
                2131231041);

        CommissioningCommonFragment wacCountryNotWrokngFragment1 = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment1.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment1.setImageResourceId(2131231232);
        wacCountryNotWrokngFragment1.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment1.setDisableBackward();

        // The Yes and No routes each need their own wrong-password page because a page holds a
        // single retry target. This copy sends the No route back to altUserPassword, and the first
        // copy sends the Yes route back to whStartTapVirtual. Merging them would return one
        // route's users to the other route's password step.
        final CommissioningCommonFragment wacCountryNotWrokngFragment2 = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment2.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment2.setImageResourceId(2131231232);
        wacCountryNotWrokngFragment2.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment2.setDisableBackward();

        // LINK
        welcome.setNextA(context.getString(2131755723), startQuestion);

        // A is the Yes route and B is the No route.
        startQuestion.setNextA("Yes", whStartFlashing);
        startQuestion.setNextB("No", areYouSure);

        whStartFlashing.setNextA(context.getString(2131755723), whStartSolid);
        whStartSolid.setNextA(context.getString(2131755723), whStartTapVirtual);
        whStartTapVirtual.setNextA(context.getString(2131755723), checkGeNetwork);
        checkGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment1);

        areYouSure.setNextA(context.getString(2131755723), altStepOne);
        altStepOne.setNextA(context.getString(2131755723), altUserPassword);
        altUserPassword.setNextA(context.getString(2131755723), altStepTwo);
        altStepTwo.setNextA(context.getString(2131755723), whStartAnimationMetronome);
        whStartAnimationMetronome.setNextA(context.getString(2131755723), altCheckGeNetwork);
        altCheckGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        altCheckGeNetwork.setNextError(wacCountryNotWrokngFragment2);

        listNetworks.setNextA("", wacHomeWifiPassword);
        listNetworks.setNextB("", progress);

        wacHomeWifiPassword.setNextA(context.getString(2131755386), progress);

        progress.setNextA("", success);
        progress.setNextError(fail);

        // Retry from the matching password step
        wacCountryNotWrokngFragment1.setNextA(context.getString(2131755786), whStartTapVirtual, true);
        wacCountryNotWrokngFragment2.setNextA(context.getString(2131755786), altUserPassword, true);

        success.setNextA(context.getString(2131755436));

        return welcome;
    }

    /**
     * Unlike the other flows, the pages before the network check use a plain title rather than the
     * step counter, and numbering starts at 3 of 3.
     */
    private ICommissioningFragment buildComfortSplitAcSteps() {
        final String geString = context.getString(2131755350);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(2131230897);

        // Start, offers two routes
        final ICommissioningFragment start = new CommissioningBasicFragment();
        start.setTitle(context.getString(2131755208));
        start.setImageResourceId(2131230898);
        start.setDescription(context.getString(2131755284));

        final CommissioningBasicFragment wacAcWps = new CommissioningBasicFragment();
        wacAcWps.setTitle(context.getString(2131755959));
        wacAcWps.setImageResourceId(2131230896);
        wacAcWps.setDescription(context.getString(2131755277));

        final CommissioningBasicFragment wacAcWpsSolid = new CommissioningBasicFragment();
        wacAcWpsSolid.setTitle(context.getString(2131755959));
        wacAcWpsSolid.setImageResourceId(2131230899);
        wacAcWpsSolid.setDescription(context.getString(2131755280));

        final CommissioningBasicFragment acConnectStep = new CommissioningBasicFragment();
        acConnectStep.setTitle(context.getString(2131755959));
        acConnectStep.setImageResourceId(2131230895);
        // No tag handler is passed, so any custom tags in this text are ignored by Html.fromHtml,
        // while images still go through the ImageGetter.
        acConnectStep.setDescription(Html.fromHtml(context.getString(2131755281), new ImageGetter(context, 2131165398), null));

        final CommissioningBasicFragment acConnectedStep = new CommissioningBasicFragment();
        acConnectedStep.setTitle(context.getString(2131755282));
        acConnectedStep.setImageResourceId(2131230893);
        acConnectedStep.setDescription(Html.fromHtml(context.getString(2131755278), new ImageGetter(context, 2131165398), null));

        // Password of the user account
        final CommissioningGePasswordFragment wacAcWpsEnterPassword = new CommissioningGePasswordFragment();
        wacAcWpsEnterPassword.setTitle(context.getString(2131755283));
        wacAcWpsEnterPassword.setImageResourceId(2131230894);
        wacAcWpsEnterPassword.setDescription(context.getString(2131755279));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 3, 3));
        checkGeNetwork.setImageResourceId(2131230859);
        checkGeNetwork.setDescription(context.getString(2131755275));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(2131755722),
                new ImageGetter(context, 2131165398), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment acHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        acHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        acHomeWifiPassword.setNextA(context.getString(2131755386));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(2131755385));
        success.setImageResourceId(2131231000);
        success.setDescription(context.getString(2131755267));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed: the call-centre page, which the pager wizard also shows for this appliance
        final CommissioningFailedReasonsFragment fail = new CommissioningFailedReasonsFragment();
        fail.setTitle(context.getString(2131755295));
        fail.setDisableBackward();

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment.setImageResourceId(2131231007);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(2131755723), start);
        start.setNextA(context.getString(2131755285), acConnectStep);
        // start offers two routes. A goes straight to acConnectStep, while B first goes through
        // the two WPS pages. Both routes join at acConnectStep.
        start.setNextB(context.getString(2131755276), wacAcWps);
        wacAcWps.setNextA(context.getString(2131755723), wacAcWpsSolid);
        wacAcWpsSolid.setNextA(context.getString(2131755723), acConnectStep);
        acConnectStep.setNextA(context.getString(2131755723), acConnectedStep);
        acConnectedStep.setNextA(context.getString(2131755723), wacAcWpsEnterPassword);
        wacAcWpsEnterPassword.setNextA(context.getString(2131755723), checkGeNetwork);

        checkGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);

        listNetworks.setNextA("", acHomeWifiPassword);
        listNetworks.setNextB("", progress);
        acHomeWifiPassword.setNextA(context.getString(2131755386), progress);
        progress.setNextA("", success);
        progress.setNextError(fail);
        wacCountryNotWrokngFragment.setNextA(context.getString(2131755786), wacAcWpsEnterPassword, true);
        success.setNextA(context.getString(2131755436));
        return welcome;
    }

    private ICommissioningFragment buildPoeWaterFilterSteps() {
        final String geString = context.getString(2131755350);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(2131230867);

        // This is an extra page shown before the numbered steps of this flow.
        ICommissioningFragment startSpecial = new CommissioningBasicFragment();
        startSpecial.setTitle(context.getString(2131755959));
        startSpecial.setImageResourceId(2131230861);
        startSpecial.setDescription(context.getString(2131755353));

        ICommissioningFragment start = new CommissioningBasicFragment();
        start.setTitle(String.format(geString, 1, 3));
        start.setImageResourceId(2131231007);
        start.setDescription(context.getString(2131755354));

        // Password of the user account
        ICommissioningFragment holdTap = new CommissioningGePasswordFragment();
        holdTap.setTitle(String.format(geString, 1, 3));
        holdTap.setImageResourceId(2131231007);
        holdTap.setDescription(context.getString(2131755339));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(2131230859);
        checkGeNetwork.setDescription(context.getString(2131755355));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(2131755722),
                new ImageGetter(context, 2131165398), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        wacHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        wacHomeWifiPassword.setNextA(context.getString(2131755386));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(2131755385));
        success.setImageResourceId(2131231000);
        success.setDescription(context.getString(2131755267));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                2131755653,
                2131755658,
                2131231233,
                2131231233,
                2131231234);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment.setImageResourceId(2131231007);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING

        // welcome -> startSpecial
        welcome.setNextA(context.getString(2131755723), startSpecial);

        // startSpecial -> start
        startSpecial.setNextA(context.getString(2131755723), start);

        // start -> holdTap
        start.setNextA(context.getString(2131755723), holdTap);

        // holdTap -> checkGeNetwork
        holdTap.setNextA(context.getString(2131755723), checkGeNetwork);

        // checkGeNetwork -> listNetworks, or the wrong password page on error
        checkGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);

        // listNetworks -> wacHomeWifiPassword OR progress
        listNetworks.setNextA("", wacHomeWifiPassword);
        listNetworks.setNextB("", progress);

        // wacHomeWifiPassword -> progress
        wacHomeWifiPassword.setNextA(context.getString(2131755386), progress);

        // progress -> success, fail
        progress.setNextA("", success);
        progress.setNextError(fail);

        wacCountryNotWrokngFragment.setNextA(context.getString(2131755786), holdTap, true);

        success.setNextA(context.getString(2131755436));
        return welcome;
    }

    /**
     * This is the same linear shape as the window unit flow, with its own images and first device
     * step.
     */
    private ICommissioningFragment buildPortableAcSteps() {
        final String geString = context.getString(2131755350);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(2131230868);

        // Start
        final ICommissioningFragment start = new CommissioningBasicFragment();
        start.setTitle(context.getString(2131755959));
        start.setImageResourceId(2131231137);
        start.setDescription(context.getString(2131755340));

        final ICommissioningFragment portableAcFirstStep = new CommissioningBasicFragment();
        portableAcFirstStep.setTitle(String.format(geString, 1, 3));
        portableAcFirstStep.setImageResourceId(2131231138);
        portableAcFirstStep.setDescription(context.getString(2131755341));

        // Password of the user account
        final CommissioningGePasswordFragment wacAcWpsEnterPassword = new CommissioningGePasswordFragment();
        wacAcWpsEnterPassword.setTitle(String.format(geString, 1, 3));
        wacAcWpsEnterPassword.setImageResourceId(2131231138);
        wacAcWpsEnterPassword.setDescription(context.getString(2131755339));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(2131230859);
        checkGeNetwork.setDescription(context.getString(2131755355));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(2131755722),
                new ImageGetter(context, 2131165398), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment acHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        acHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        acHomeWifiPassword.setNextA(context.getString(2131755386));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(2131755385));
        success.setImageResourceId(2131231000);
        success.setDescription(context.getString(2131755267));
        success.setDisableBackward();
        success.isFinalPage();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                2131755653,
                2131755658,
                2131231136,
                2131231135,
                2131231136);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment.setImageResourceId(2131231138);
        wacCountryNotWrokngFragment.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(2131755723), start);
        start.setNextA(context.getString(2131755723), portableAcFirstStep);
        portableAcFirstStep.setNextA(context.getString(2131755723), wacAcWpsEnterPassword);
        wacAcWpsEnterPassword.setNextA(context.getString(2131755723), checkGeNetwork);
        checkGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment);
        listNetworks.setNextA("", acHomeWifiPassword);
        listNetworks.setNextB("", progress);
        acHomeWifiPassword.setNextA(context.getString(2131755386), progress);
        progress.setNextA("", success);
        progress.setNextError(fail);
        wacCountryNotWrokngFragment.setNextA(context.getString(2131755786), wacAcWpsEnterPassword, true);
        success.setNextA(context.getString(2131755436));
        return welcome;
    }

    /**
     * This is the same linear shape as the window unit flow. Here isFinalPage is called before
     * setDisableBackward, the reverse of the other builders.
     */
    private ICommissioningFragment buildWaterSoftenerSteps() {
        final String geString = context.getString(2131755350);

        // Welcome
        ICommissioningFragment welcome = new CommissioningWelcomFragment();
        welcome.setImageResourceId(2131230870);

        // Start
        final ICommissioningFragment softenerStart = new CommissioningBasicFragment();
        softenerStart.setTitle(context.getString(2131755959));
        softenerStart.setImageResourceId(2131230860);
        softenerStart.setDescription(context.getString(2131755360));

        final CommissioningBasicFragment wacSoftenerWps = new CommissioningBasicFragment();
        wacSoftenerWps.setTitle(String.format(geString, 1, 3));
        wacSoftenerWps.setImageResourceId(2131230862);
        wacSoftenerWps.setDescription(context.getString(2131755362));

        // Password of the user account
        final CommissioningGePasswordFragment wacUserPassword = new CommissioningGePasswordFragment();
        wacUserPassword.setTitle(String.format(geString, 1, 3));
        wacUserPassword.setImageResourceId(2131230862);
        wacUserPassword.setDescription(context.getString(2131755339));

        // Checking Network
        final CommissioningCheckGeNetworkFragment checkGeNetwork = new CommissioningCheckGeNetworkFragment();
        checkGeNetwork.setTitle(String.format(geString, 2, 3));
        checkGeNetwork.setImageResourceId(2131230859);
        checkGeNetwork.setDescription(context.getString(2131755355));

        // Select home network
        final CommissioningNetworkListFragment listNetworks = new CommissioningNetworkListFragment();
        listNetworks.setTitle(String.format(geString, 3, 3));
        listNetworks.setDescription(Html.fromHtml(context.getString(2131755722),
                new ImageGetter(context, 2131165398), createPasswordErrorPopupHandler()));

        // Wifi Password
        final CommissioningHomenetworkPasswordFragment wacHomeWifiPassword = new CommissioningHomenetworkPasswordFragment();
        wacHomeWifiPassword.setTitle(String.format(geString, 3, 3));
        wacHomeWifiPassword.setNextA(context.getString(2131755386));

        // Working on the network, leads to success or failure
        final CommissioningProgressFragment progress = new CommissioningProgressFragment();
        progress.setDisableBackward();

        // Success
        final CommissioningBasicFragment success = new CommissioningBasicFragment();
        success.setTitle(context.getString(2131755385));
        success.setImageResourceId(2131231000);
        success.setDescription(context.getString(2131755267));
        success.isFinalPage();
        success.setDisableBackward();

        // Failed
        final ICommissioningFragment fail = createFailureFragment(0,
                2131755653,
                2131755658,
                2131230864,
                2131230863,
                2131230864);

        // Wrong password
        CommissioningCommonFragment wacCountryNotWrokngFragment1 = new CommissioningBasicFragment();
        wacCountryNotWrokngFragment1.setTitle(context.getString(2131755338));
        wacCountryNotWrokngFragment1.setImageResourceId(2131230862);
        wacCountryNotWrokngFragment1.setDescription(Html.fromHtml(context.getString(2131755336),
                new ImageGetter(context, 2131165398), createCountryPasswordErrorHandler()));
        wacCountryNotWrokngFragment1.setDisableBackward();

        // LINKING
        welcome.setNextA(context.getString(2131755723), softenerStart);
        softenerStart.setNextA(context.getString(2131755723), wacSoftenerWps);
        wacSoftenerWps.setNextA(context.getString(2131755723), wacUserPassword);
        wacUserPassword.setNextA(context.getString(2131755723), checkGeNetwork);

        checkGeNetwork.setNextA(context.getString(2131755723), listNetworks);
        checkGeNetwork.setNextError(wacCountryNotWrokngFragment1);

        listNetworks.setNextA("", wacHomeWifiPassword);
        listNetworks.setNextB("", progress);
        wacHomeWifiPassword.setNextA(context.getString(2131755386), progress);

        progress.setNextA("", success);
        progress.setNextError(fail);
        wacCountryNotWrokngFragment1.setNextA(context.getString(2131755786), wacUserPassword, true);
        success.setNextA(context.getString(2131755436));
        return welcome;
    }

    // Common failure step shared by all appliances
    private ICommissioningFragment createFailureFragment(int alternative,
                                                        int cancelA,
                                                        int cancelB,
                                                        int animatedResource,
                                                        int nonAnimatedResource,
                                                        int solidResource) {

        // Each call builds a new fail page plus its two follow-up pages, so flows never share
        // them. Exit A, labelled with the cancelA text, leads to a page that returns to the first
        // page. Exit B, labelled with the cancelB text, leads to a final page.
        final CommissioningFailFragment fail = new CommissioningFailFragment();
        fail.setTitle(context.getString(2131755295));
        // 0 means no extra description and gives an empty string. Android never assigns 0 as a
        // resource id, so it cannot clash with a real string. Every builder here passes 0.
        fail.setDescription(alternative == 0 ? "" : context.getString(alternative));

        // All six parameters are plain ints, so swapping their order still compiles. The animated
        // and non-animated pair goes to setFlashingResources, and the solid one goes to
        // setSolidImageResource. Callers may pass the same id for more than one slot.
        fail.setFlashingResources(animatedResource, nonAnimatedResource);
        fail.setSolidImageResource(solidResource);

        Spanned topText = Html.fromHtml(context.getString(cancelA), new ImageGetter(context, 2131165398), null);
        Spanned bottomText = Html.fromHtml(context.getString(cancelB), new ImageGetter(context, 2131165398), null);
        fail.setDisableBackward();
        ICommissioningFragment cancelCase = new CommissioningBasicFragment();
        cancelCase.setTitle(context.getString(2131755655));
        cancelCase.setImageResourceId(2131231059);
        cancelCase.setDescription(context.getString(2131755654));
        cancelCase.setNextA(context.getString(2131755786));
        // This page's only exit returns to the first page of the flow instead of to a linked page.
        cancelCase.setNextFirstPage();
        ICommissioningFragment cancelCaseTwo = new CommissioningBasicFragment();
        cancelCaseTwo.setTitle(context.getString(2131755661));
        cancelCaseTwo.setImageResourceId(2131231054);
        // This is decided once, when the graph is built. The country check in
        // createCountryPasswordErrorHandler runs on every click instead, so a country change after
        // building is not reflected on this page.
        int string = CommonUtility.isNorthAmericaCountry(context) ? 2131755659 : 2131755660;
        cancelCaseTwo.setDescription(context.getString(string));
        cancelCaseTwo.setNextA(context.getString(2131755899));
        cancelCaseTwo.isFinalPage();
        // These labels are Spanned text parsed from HTML rather than plain strings, so they can
        // carry inline images supplied by the ImageGetter.
        fail.setNextA(topText, cancelCase);
        fail.setNextB(bottomText, cancelCaseTwo);
        return fail;
    }

    /**
     * Both help handlers react to the same "click" tag. Which popup appears depends on the handler
     * the page's text was parsed with.
     */
    private HtmlTagHandler createHelpPopupHandler() {
        HtmlTagHandler popupHandler = new HtmlTagHandler("click", new TagClickableSpan("click") {
            @Override
            public void onTagClick(View widget, String tag) {
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        2131755656,
                        2131755657,
                        2131755785,
                        null);
                popupWithOneButton.show();
            }
        });
        return popupHandler;
    }

    /**
     * This builds a fresh handler for every page that uses it. The popup text is assembled when
     * the tag is clicked, not when the page is built.
     */
    private HtmlTagHandler createCountryPasswordErrorHandler() {
        HtmlTagHandler passwordErrorHandler = new HtmlTagHandler("passwordError", new TagClickableSpan("passwordError") {
            @Override
            public void onTagClick(View widget, String tag) {
                // The country is read at click time, so the popup follows whatever is stored at
                // that moment. userCountry must not be null, since equalsIgnoreCase is called on
                // it.
                String userCountry = DataManager.LoadDataFromLocal(context, "user_country_information");
                String validCountries = context.getString(2131755398);
                // Outside US / CA (or unknown country) another text is shown
                if ((!userCountry.equalsIgnoreCase("US") && !userCountry.equalsIgnoreCase("") && !userCountry.equalsIgnoreCase("null") && !userCountry.equalsIgnoreCase("CA"))) {
                    // The comparisons ignore case. "us", "CA", an empty value and the literal text
                    // "null" keep the 2131755398 text, and any other code, for example "GB",
                    // switches to 2131755397.
                    validCountries = context.getString(2131755397);
                } else {
                    validCountries = context.getString(2131755398);
                }
                // The template takes one string argument, which is the country text chosen above.
                String userDescription = String.format(context.getString(2131755233), validCountries);
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        context.getString(2131755825),
                        userDescription,
                        context.getString(2131755785),
                        null);
                popupWithOneButton.show();
            }
        });
        return passwordErrorHandler;
    }

    /**
     * This is the handler for the network list pages. It shows a fixed popup that does not depend
     * on the stored country.
     */
    private HtmlTagHandler createPasswordErrorPopupHandler() {
        HtmlTagHandler passwordErrorHandler = new HtmlTagHandler("passwordError", new TagClickableSpan("passwordError") {
            @Override
            public void onTagClick(View widget, String tag) {
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        2131755763,
                        2131755764,
                        2131755785,
                        null);
                popupWithOneButton.show();
            }
        });
        return passwordErrorHandler;
    }

    private HtmlTagHandler createOtherHelpPopupHandler() {
        HtmlTagHandler helpHandler = new HtmlTagHandler("click", new TagClickableSpan("click") {
            @Override
            public void onTagClick(View widget, String tag) {
                PopupWithOneButton popupWithOneButton = new PopupWithOneButton(context,
                        2131755834,
                        2131755838,
                        2131755785,
                        null);
                popupWithOneButton.show();
            }
        });
        return helpHandler;
    }

}
