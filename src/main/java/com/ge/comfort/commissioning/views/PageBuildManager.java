/*
 * Builds the ordered list of commissioning wizard pages for one appliance type and connects each
 * page to a shared button listener. getPagesForAppliance compares the type string with the
 * Appliance enum strings and runs one private builder. That builder appends views to a fresh list,
 * so each page's index equals the number in its "Page N" comment. Titles are either plain resource
 * strings or a step template filled with a step number and a total. Some descriptions are parsed
 * from HTML with an image getter and a tag handler, whose click spans open popups or report to the
 * listener. Call setButtonListener before getPagesForAppliance: pages receive the listener when
 * they are built, while click spans read the field only when tapped.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;

import com.ge.comfort.R;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.HtmlTagHandler;
import com.ge.comfort.viewUtility.ImageGetter;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.TagClickableSpan;

import java.util.ArrayList;

/**
 * Each instance can serve any appliance type. Every call to getPagesForAppliance constructs new
 * views, so two calls give two independent page lists that share only the context and the
 * listener.
 */
public class PageBuildManager {

    private static final Class pageBuildManagerClass = PageBuildManager.class;

    /**
     * Used for three things: constructing every view, resolving strings and the icon dimension
     * while building, and creating popups from the click spans. The popup use happens at tap time,
     * long after the pages were built.
     */
    private final Context context;

    /**
     * Null until setButtonListener runs. Each page receives the value the field holds when its
     * builder runs. The anonymous click spans instead read this field every time they fire and
     * check it for null first.
     */
    private CommissioningView.OnCommissioningButtonListener buttonListener = null;

    /**
     * Only stores the context. No views are created until getPagesForAppliance is called.
     */
    public PageBuildManager(Context context) {
        this.context = context;
    }

    /**
     * Appends seventeen pages, at indexes 0 to 16, which is the longest flow here. It is the only
     * flow with a purchase prompt, a model number page and a closing purchase page. Its step
     * titles count to 5, while every other flow counts to 3.
     */
    private void buildWaterHeaterPages(ArrayList<CommissioningView> pages) {
        // Page 0
        CommissioningCommonView welcomePage = new CommissioningCommonView(context, null);
        welcomePage.setPageTitle(R.string.commissioning_wh_welcome_title);
        // The welcome page starts with next disabled and shows the skip button centred with
        // Gravity.CENTER. The same welcome settings are repeated in every flow; only the image
        // changes.
        welcomePage.setNextButtonEnable(false);
        welcomePage.setImageResourceId(R.drawable.png_wh_welcome);
        // Only some pages get a string tag. This one is tagged welcome in all six flows and always
        // sits at index 0.
        welcomePage.setTag("welcome");
        // Passes the reference the field holds right now. Reassigning the field later through
        // setButtonListener does not change the reference this page was given.
        welcomePage.setOnCommissioningButtonListener(buttonListener);
        welcomePage.setSkipButton(R.string.skip_button_text, Gravity.CENTER);
        welcomePage.setVisibleShowMeHow(false);
        pages.add(welcomePage);

        // Page 1
        CommissioningView ask_purchase = new CommissioningCommonView(context, null);
        ask_purchase.setPageTitle(R.string.commissioning_intro_title);
        // Holds 1 and is shared by the two step-one titles below. It is declared as Integer, but
        // String.format boxes its varargs anyway, so int and Integer produce the same text.
        final Integer page1 = 1;
        ask_purchase.setNextButtonEnable(true);
        ask_purchase.setVisibleShowMeHow(false);
        ask_purchase.setImageResourceId(R.drawable.png_wh_purchase);
        ask_purchase.setOnCommissioningButtonListener(buttonListener);
        // The resource is HTML. Its anchor elements are the part that matters here, because they
        // become the clickable purchase links.
        final String purchase_text = context.getString(R.string.commissioning_wh_clickable_text);

        // Links in the text are replaced by spans that report the purchase click to the listener
        SpannableStringBuilder purchase_barcode = new SpannableStringBuilder(Html.fromHtml(purchase_text));
        // Collects every URLSpan over the whole text. If the string contains no anchors, the array
        // is empty, the loop does nothing and the description stays plain text.
        URLSpan[] purchase_spans = purchase_barcode.getSpans(0, purchase_barcode.length(), URLSpan.class);

        // getSpans returns an array that is separate from the text. Removing spans inside the loop
        // therefore does not disturb the iteration.
        for (URLSpan span : purchase_spans) {
            // Each link range is handed to a span tagged purchase, and its URLSpan is removed, so
            // the URL is no longer attached to the text. A tap on the range goes to onDismiss
            // instead.
            replaceSpanWithClickable(purchase_barcode, span, new TagClickableSpan("purchase") {
                @Override
                public void onTagClick(View widget, String attrs) {
                    // The field is read when the user taps, not when the page is built. A tap made
                    // before any listener is set is ignored instead of throwing.
                    if (buttonListener != null) {
                        buttonListener.onDismiss();
                    }
                }
            });
        }

        // Passes the builder itself, with the replaced spans, as the description.
        ask_purchase.setDescription(purchase_barcode);
        ask_purchase.setTag("ask_purchase");
        pages.add(ask_purchase);

        // Page 2
        CommissioningView infoPage = new CommissioningCommonView(context, null);
        // Fills the step template with page1 and the fixed total 5. Here that gives 1 and 5, so
        // this info page counts as step one.
        infoPage.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, 5));
        infoPage.setNextButtonEnable(true);
        infoPage.setVisibleShowMeHow(false);
        infoPage.setImageResourceId(R.drawable.png_wh_check);
        infoPage.setOnCommissioningButtonListener(buttonListener);
        infoPage.setDescription(R.string.commissioning_wh_info_text);
        pages.add(infoPage);

        // Page 3
        CommissioningView passwordPageView = new CommissioningPasswordView(context, null);
        passwordPageView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, 5));
        // Starts with next disabled, unlike the info page before it.
        passwordPageView.setNextButtonEnable(false);
        passwordPageView.setVisibleShowMeHow(false);
        passwordPageView.setImageResourceId(R.drawable.png_wh_check);
        passwordPageView.setOnCommissioningButtonListener(buttonListener);
        // Uses common_password_page_default_description. The other five flows use
        // common_password_page_desc on their first password page.
        passwordPageView.setDescription(R.string.common_password_page_default_description);
        pages.add(passwordPageView);

        // Page 4
        CommissioningView page1of5 = new CommissioningCommonView(context, null);
        // Passes the literal 2 instead of a named variable. Whatever the variable is called, this
        // page's title is step 2 of 5.
        page1of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), 2, 5));
        page1of5.setNextButtonEnable(true);
        page1of5.setVisibleShowMeHow(false);
        page1of5.setImageResourceId(R.drawable.png_wh_beep);
        page1of5.setOnCommissioningButtonListener(buttonListener);
        // Parsed without an image getter or tag handler. Only standard markup is rendered, and any
        // custom tags in this string are dropped.
        page1of5.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wh_flashing_text)));
        pages.add(page1of5);

        // Page 5
        final Integer page2 = 3;
        CommissioningView page2of5 = new CommissioningCommonView(context, null);
        page2of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page2, 5));
        page2of5.setNextButtonEnable(true);
        page2of5.setVisibleShowMeHow(false);
        page2of5.setImageResourceId(R.drawable.png_wh_button_scan);
        // Sets an animated image in addition to the static scan image.
        page2of5.setAnimatedImageResourceId(R.drawable.png_scanning);
        page2of5.setOnCommissioningButtonListener(buttonListener);
        // Inline images in the HTML are sized by the info_icon_size dimension through ImageGetter.
        // A click tag becomes a span that opens the no-indicator-lights popup.
        page2of5.setDescription(
                Html.fromHtml(
                        context.getString(R.string.commissioning_wh_start_commissioning_text),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createInfoTagHandler()
                )
        );

        pages.add(page2of5);

        // Page 6
        final Integer page3 = 4;

        CommissioningCommonView page3of5 = new CommissioningCommonView(context, null);
        page3of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, 5));
        // Next starts disabled. This start-commissioning page is the only page in any flow that
        // sets show-me-how visible.
        page3of5.setNextButtonEnable(false);
        page3of5.setVisibleShowMeHow(true);
        page3of5.setImageResourceId(R.drawable.png_loading_commission);
        page3of5.setOnCommissioningButtonListener(buttonListener);
        // Tagged start_commissioning in every flow, but its index differs: 6 here, 6 in the split
        // AC flow, and 4 in the other four flows.
        page3of5.setTag("start_commissioning");
        page3of5.setDescription(R.string.commissioning_opening_wac_description);

        pages.add(page3of5);

        // Page 7
        final Integer page4 = 5;
        // The network list gets no next-button or show-me-how calls here, unlike the common pages
        // around it.
        CommissioningNetworkListView networkListView = new CommissioningNetworkListView(context, null);
        networkListView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page4, 5));
        // The HTML is parsed with the password-help handler. Its passwordError tag opens the
        // find-password popup.
        networkListView.setDescription(
                Html.fromHtml(
                        context.getString(R.string.commissioning_page_5_description),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createPasswordHelpTagHandler()
                )
        );
        networkListView.setOnCommissioningButtonListener(buttonListener);
        networkListView.setTag("network_list");
        pages.add(networkListView);

        // Page 8
        CommissioningView passwordPageView2 = new CommissioningPasswordView(context, null);
        passwordPageView2.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page4, 5));
        passwordPageView2.setDescription(
                R.string.commissioning_connection_fault_description
        );
        passwordPageView2.setNextButtonEnable(false);
        passwordPageView2.setNextButtonText(R.string.rescan);
        passwordPageView2.setOnCommissioningButtonListener(buttonListener);
        pages.add(passwordPageView2);

        // Page 9
        CommissioningView progressView = new CommissioningProgressView(context, null);
        progressView.setPageTitle(R.string.commissioning_loading_message);
        pages.add(progressView);

        // Page 10
        CommissioningCommonView pageDone = new CommissioningCommonView(context, null);
        pageDone.setPageTitle(R.string.common_congratulations_text);
        pageDone.setDescription(R.string.done_button_default_description);
        pageDone.setImageResourceId(R.drawable.png_wh_done);
        pageDone.setNextButtonText(R.string.done);
        pageDone.setVisibleShowMeHow(false);
        pageDone.setOnCommissioningButtonListener(buttonListener);
        pageDone.setTag("done");
        pages.add(pageDone);

        // Page 11
        CommissioningModelNumberView modelNumber = new CommissioningModelNumberView(context, null);
        modelNumber.setPageTitle(R.string.commissioning_model_number_title);
        modelNumber.setNextButtonEnable(false);
        modelNumber.setVisibleShowMeHow(false);
        modelNumber.setImageResourceId(R.drawable.png_wh_model_number);
        modelNumber.setOnCommissioningButtonListener(buttonListener);
        // The model number HTML has a click tag that opens the model-number help popup. The
        // handler comes from createModelNumberTagHandler, not the info handler, even though both
        // match the tag name click.
        modelNumber.setDescription(Html.fromHtml(context.getString(R.string.commissioning_model_number_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createModelNumberTagHandler()
        ));
        // Relabelled next, although this page has no step number in its title.
        modelNumber.setNextButtonText(R.string.next);
        modelNumber.setTag("model_number");
        pages.add(modelNumber);

        // Page 12
        CommissioningCommonView end_purchase = new CommissioningCommonView(context, null);
        // setNextButtonEnable(true) is followed by View.GONE, so the button is enabled but hidden
        // and takes no layout space.
        end_purchase.setNextButtonEnable(true);
        end_purchase.setVisibleShowMeHow(false);
        end_purchase.setNextButtonVisibility(View.GONE);
        end_purchase.setImageResourceId(R.drawable.png_wh_purchase);

        // end_purchase is the last page before the failure pages, at index 12, and it has no title
        // set.
        end_purchase.setTag("end_purchase");
        pages.add(end_purchase);

        // Page 13
        CommissioningFailedView failedView = new CommissioningFailedView(context, null);

        failedView.setPageTitle(R.string.commissioning_step_failed_message);
        failedView.setDescription(0);
        // In the flash message, the flashing tag becomes a span that calls onPageChanged2(0). In
        // the solid message below, the solid tag calls onPageChanged2(1).
        failedView.setFlashErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_flash_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createFlashingTagHandler()
                )
        );
        failedView.setSolidErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_solid_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createSolidTagHandler()
                )
        );
        // The flashing case gets two drawables and the solid case gets one. The scanning image
        // appears in both.
        failedView.setFlashingImages(R.drawable.png_wh_button_scan, R.drawable.png_scanning);
        failedView.setImageResourceIdSolid(R.drawable.png_scanning);

        pages.add(failedView);

        // Page 14
        CommissioningCommonView flashingPage = new CommissioningCommonView(context, null);
        // The flashing page has its next button relabelled back and is tagged flashing. At index
        // 14 here, it sits at 10 in the other flows that have one.
        flashingPage.setPageTitle(R.string.commissioning_flashing_message);
        flashingPage.setImageResourceId(R.drawable.png_troubleshoot_indicator_lights);
        flashingPage.setDescription(R.string.commissioning_flashing_description_text);
        flashingPage.setNextButtonText(R.string.back_button_text);
        flashingPage.setVisibleShowMeHow(false);
        flashingPage.setOnCommissioningButtonListener(buttonListener);
        flashingPage.setTag("flashing");
        pages.add(flashingPage);

        // Page 15
        CommissioningCommonView solidPage = new CommissioningCommonView(context, null);
        solidPage.setPageTitle(R.string.commissioning_solid_message);
        solidPage.setImageResourceId(R.drawable.png_wh_firebox);
        // Picks the solid-light description by region. The _us variant is used when CommonUtility
        // reports a North America country, and the plain variant otherwise. The check runs once
        // while building, so a later region change does not alter the page.
        if (CommonUtility.isNorthAmericaCountry(context)) {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text_us);
        } else {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text);
        }
        // The solid page's next button uses the reset text rather than back.
        solidPage.setNextButtonText(R.string.common_reset_button);
        solidPage.setVisibleShowMeHow(false);
        solidPage.setOnCommissioningButtonListener(buttonListener);
        solidPage.setTag("solid");
        pages.add(solidPage);

        // Page 16
        CommissioningCommonView wrongPasswordPage = new CommissioningCommonView(context, null);
        // Next is enabled and relabelled back. This description uses the water heater's own
        // wrong-password string; the other flows share commissioning_wrong_password_descrption.
        wrongPasswordPage.setPageTitle(R.string.commissioning_wrong_password);
        wrongPasswordPage.setVisibleShowMeHow(false);
        wrongPasswordPage.setNextButtonEnable(true);
        wrongPasswordPage.setNextButtonText(R.string.back_button_text);
        wrongPasswordPage.setImageResourceId(R.drawable.png_wh_check);
        wrongPasswordPage.setOnCommissioningButtonListener(buttonListener);
        wrongPasswordPage.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wh_wrong_password_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        // wrong_password is the last page: index 16 here and index 12 in every other flow.
        wrongPasswordPage.setTag("wrong_password");
        pages.add(wrongPasswordPage);
    }

    /**
     * Appends thirteen pages, at indexes 0 to 12, with step titles out of 3. Compared with the
     * water heater flow, it lacks the purchase, model number and closing purchase pages. Its first
     * page after welcome is a press-commission page with the intro title.
     */
    private void buildPoeWaterFilterPages(ArrayList<CommissioningView> pages) {
        // Page 0
        CommissioningCommonView welcomePage = new CommissioningCommonView(context, null);
        welcomePage.setPageTitle(R.string.commissioning_wh_welcome_title);
        welcomePage.setNextButtonEnable(false);
        welcomePage.setImageResourceId(R.drawable.png_wfp_start);
        welcomePage.setTag("welcome");
        welcomePage.setOnCommissioningButtonListener(buttonListener);
        welcomePage.setSkipButton(R.string.skip_button_text, Gravity.CENTER);
        welcomePage.setVisibleShowMeHow(false);
        pages.add(welcomePage);

        // Page 1
        final Integer page1 = 1;
        CommissioningView page1of5 = new CommissioningCommonView(context, null);
        // Uses the intro title rather than a step number, so this page counts toward no step.
        page1of5.setPageTitle(R.string.commissioning_intro_title);
        page1of5.setNextButtonEnable(true);
        page1of5.setVisibleShowMeHow(false);
        page1of5.setImageResourceId(R.drawable.png_wfp_button_commission);
        page1of5.setOnCommissioningButtonListener(buttonListener);
        page1of5.setDescription(R.string.commissioning_wfp_press_commission);
        pages.add(page1of5);

        // Page 2
        final int page2 = 2;
        final int page3 = 3;
        // The total for every step title in this flow, so steps read 1 of 3 through 3 of 3.
        final int totalPages = 3;
        CommissioningView page2of5 = new CommissioningCommonView(context, null);
        // Whatever the variable name says, this title is step 1 of 3, built from page1 and
        // totalPages.
        page2of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        page2of5.setNextButtonEnable(true);
        page2of5.setVisibleShowMeHow(false);
        page2of5.setImageResourceId(R.drawable.png_wac_button_scan);
        page2of5.setOnCommissioningButtonListener(buttonListener);
        page2of5.setDescription(R.string.commissioning_wfp_page_2_of_3_description_text);
        pages.add(page2of5);

        // Page 3
        CommissioningView passwordPageView = new CommissioningPasswordView(context, null);
        // Same step 1 title as the scan page before it, so scanning and password entry count as
        // one step.
        passwordPageView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        passwordPageView.setNextButtonEnable(false);
        passwordPageView.setVisibleShowMeHow(false);
        passwordPageView.setImageResourceId(R.drawable.png_wac_button_scan);
        passwordPageView.setOnCommissioningButtonListener(buttonListener);
        passwordPageView.setDescription(R.string.common_password_page_desc);
        pages.add(passwordPageView);

        // Page 4
        CommissioningCommonView page2_5 = new CommissioningCommonView(context, null);
        // Step 2 of 3 is the single start-commissioning page, at index 4 in this flow.
        page2_5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page2, totalPages));
        page2_5.setNextButtonEnable(false);
        page2_5.setVisibleShowMeHow(true);
        page2_5.setImageResourceId(R.drawable.png_loading_commission);
        page2_5.setOnCommissioningButtonListener(buttonListener);
        page2_5.setTag("start_commissioning");
        page2_5.setDescription(R.string.commissioning_opening_wac_description);
        pages.add(page2_5);

        // Page 5
        CommissioningNetworkListView networkListView = new CommissioningNetworkListView(context, null);
        // The network list and the password view after it both show step 3 of 3.
        networkListView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        networkListView.setDescription(Html.fromHtml(context.getString(R.string.commissioning_page_5_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        networkListView.setOnCommissioningButtonListener(buttonListener);
        networkListView.setTag("network_list");
        pages.add(networkListView);

        // Page 6
        CommissioningView passwordPageView2 = new CommissioningPasswordView(context, null);
        passwordPageView2.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        passwordPageView2.setDescription(
                R.string.commissioning_connection_fault_description
        );
        passwordPageView2.setNextButtonEnable(false);
        // As in every flow, the second password view starts disabled and its button reads rescan.
        passwordPageView2.setNextButtonText(R.string.rescan);
        passwordPageView2.setOnCommissioningButtonListener(buttonListener);
        pages.add(passwordPageView2);

        // Page 7
        CommissioningView progressView = new CommissioningProgressView(context, null);
        progressView.setPageTitle(R.string.commissioning_loading_message);
        pages.add(progressView);

        // Page 8
        CommissioningCommonView pageDone = new CommissioningCommonView(context, null);
        pageDone.setPageTitle(R.string.common_congratulations_text);
        pageDone.setDescription(R.string.done_button_default_description);
        // The done page uses the png_wh_done image here as well.
        pageDone.setImageResourceId(R.drawable.png_wh_done);
        pageDone.setNextButtonText(R.string.done);
        pageDone.setVisibleShowMeHow(false);
        pageDone.setOnCommissioningButtonListener(buttonListener);
        pageDone.setTag("done");
        pages.add(pageDone);

        // Page 9
        CommissioningFailedView failedView = new CommissioningFailedView(context, null);
        failedView.setPageTitle(R.string.commissioning_step_failed_message);
        // The flash and solid messages use the same resources and tag handlers as the water heater
        // flow.
        failedView.setFlashErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_flash_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createFlashingTagHandler()
                )
        );
        failedView.setSolidErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_solid_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createSolidTagHandler()
                )
        );
        pages.add(failedView);

        // Page 10
        CommissioningCommonView flashingPage = new CommissioningCommonView(context, null);
        flashingPage.setPageTitle(R.string.commissioning_flashing_message);
        flashingPage.setImageResourceId(R.drawable.png_troubleshoot_indicator_lights);
        flashingPage.setDescription(R.string.commissioning_flashing_description_text);
        flashingPage.setNextButtonText(R.string.back_button_text);
        flashingPage.setVisibleShowMeHow(false);
        flashingPage.setOnCommissioningButtonListener(buttonListener);
        flashingPage.setTag("flashing");
        pages.add(flashingPage);

        // Page 11
        CommissioningCommonView solidPage = new CommissioningCommonView(context, null);
        solidPage.setPageTitle(R.string.commissioning_solid_message);
        solidPage.setImageResourceId(R.drawable.png_wh_firebox);
        // Same region choice and firebox image for the solid page as in the water heater flow.
        if (CommonUtility.isNorthAmericaCountry(context)) {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text_us);
        } else {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text);
        }
        solidPage.setNextButtonText(R.string.common_reset_button);
        solidPage.setVisibleShowMeHow(false);
        solidPage.setOnCommissioningButtonListener(buttonListener);
        solidPage.setTag("solid");
        pages.add(solidPage);

        // Page 12
        CommissioningCommonView wrongPasswordPage = new CommissioningCommonView(context, null);
        wrongPasswordPage.setPageTitle(R.string.commissioning_wrong_password);
        wrongPasswordPage.setVisibleShowMeHow(false);
        wrongPasswordPage.setNextButtonEnable(true);
        wrongPasswordPage.setNextButtonText(R.string.back_button_text);
        // The wrong-password page shows the scan image that the first password page also uses.
        wrongPasswordPage.setImageResourceId(R.drawable.png_wac_button_scan);
        wrongPasswordPage.setOnCommissioningButtonListener(buttonListener);
        // Uses the shared wrong-password string with the password-help handler, so its tag opens
        // the find-password popup.
        wrongPasswordPage.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wrong_password_descrption),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        wrongPasswordPage.setTag("wrong_password");
        pages.add(wrongPasswordPage);
    }

    /**
     * Appends thirteen pages in the same order and with the same tags as the water filter flow.
     * The differences are the images, the step-one and step-two texts, and the handler used on the
     * network list.
     */
    private void buildPortableAcPages(ArrayList<CommissioningView> pages) {

        // Page 0
        CommissioningCommonView welcomePage = new CommissioningCommonView(context, null);
        welcomePage.setPageTitle(R.string.commissioning_wh_welcome_title);
        welcomePage.setNextButtonEnable(false);
        welcomePage.setImageResourceId(R.drawable.png_acc_start);
        welcomePage.setTag("welcome");
        welcomePage.setOnCommissioningButtonListener(buttonListener);
        welcomePage.setSkipButton(R.string.skip_button_text, Gravity.CENTER);
        welcomePage.setVisibleShowMeHow(false);
        pages.add(welcomePage);

        // Page 1
        final Integer page1 = 1;
        CommissioningView page1of5 = new CommissioningCommonView(context, null);
        page1of5.setPageTitle(R.string.commissioning_intro_title);
        page1of5.setNextButtonEnable(true);
        page1of5.setVisibleShowMeHow(false);
        page1of5.setImageResourceId(R.drawable.png_acc_step_1);
        page1of5.setOnCommissioningButtonListener(buttonListener);
        // The description for the first intro page of this flow.
        page1of5.setDescription(R.string.comfort_split_ac_step_1_description_text);
        pages.add(page1of5);

        // Page 2
        final int page2 = 2;
        final int page3 = 3;
        final int totalPages = 3;
        CommissioningView page2of5 = new CommissioningCommonView(context, null);
        // Step 1 of 3, shared with the password page at index 3.
        page2of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        page2of5.setNextButtonEnable(true);
        page2of5.setVisibleShowMeHow(false);
        page2of5.setImageResourceId(R.drawable.png_acc_step_2);
        page2of5.setOnCommissioningButtonListener(buttonListener);
        page2of5.setDescription(R.string.comfort_split_ac_step_2_description_text);
        pages.add(page2of5);

        // Page 3
        CommissioningView passwordPageView = new CommissioningPasswordView(context, null);
        passwordPageView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        passwordPageView.setNextButtonEnable(false);
        passwordPageView.setVisibleShowMeHow(false);
        passwordPageView.setImageResourceId(R.drawable.png_acc_step_2);
        passwordPageView.setOnCommissioningButtonListener(buttonListener);
        passwordPageView.setDescription(R.string.common_password_page_desc);
        pages.add(passwordPageView);

        // Page 4
        CommissioningCommonView page2_5 = new CommissioningCommonView(context, null);
        // Step 2 of 3, the start-commissioning page at index 4.
        page2_5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page2, totalPages));
        page2_5.setNextButtonEnable(false);
        page2_5.setVisibleShowMeHow(true);
        page2_5.setImageResourceId(R.drawable.png_loading_commission);
        page2_5.setOnCommissioningButtonListener(buttonListener);
        page2_5.setTag("start_commissioning");
        page2_5.setDescription(R.string.commissioning_opening_wac_description);
        pages.add(page2_5);

        // Page 5
        CommissioningNetworkListView networkListView = new CommissioningNetworkListView(context, null);
        networkListView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        // This is the only use of createPasswordErrorTagHandler. Its passwordError tag opens the
        // incorrect-password popup, while the network list in every other flow opens the
        // find-password popup.
        networkListView.setDescription(Html.fromHtml(context.getString(R.string.commissioning_page_5_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordErrorTagHandler()
                )
        );
        networkListView.setOnCommissioningButtonListener(buttonListener);
        networkListView.setTag("network_list");
        pages.add(networkListView);

        // Page 6
        CommissioningView passwordPageView2 = new CommissioningPasswordView(context, null);
        // Step 3 of 3, the same as the network list before it.
        passwordPageView2.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        passwordPageView2.setDescription(
                R.string.commissioning_connection_fault_description
        );
        passwordPageView2.setNextButtonEnable(false);
        passwordPageView2.setNextButtonText(R.string.rescan);
        passwordPageView2.setOnCommissioningButtonListener(buttonListener);
        pages.add(passwordPageView2);

        // Page 7
        CommissioningView progressView = new CommissioningProgressView(context, null);
        progressView.setPageTitle(R.string.commissioning_loading_message);
        pages.add(progressView);

        // Page 8
        CommissioningCommonView pageDone = new CommissioningCommonView(context, null);
        pageDone.setPageTitle(R.string.common_congratulations_text);
        pageDone.setDescription(R.string.done_button_default_description);
        pageDone.setImageResourceId(R.drawable.png_wh_done);
        pageDone.setNextButtonText(R.string.done);
        pageDone.setVisibleShowMeHow(false);
        pageDone.setOnCommissioningButtonListener(buttonListener);
        pageDone.setTag("done");
        pages.add(pageDone);

        // Page 9
        CommissioningFailedView failedView = new CommissioningFailedView(context, null);
        failedView.setPageTitle(R.string.commissioning_step_failed_message);
        failedView.setFlashErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_flash_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createFlashingTagHandler()
                )
        );
        failedView.setSolidErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_solid_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createSolidTagHandler()
                )
        );
        // The flashing images are a ring and the solid-fail image. The solid case reuses that same
        // solid-fail image.
        failedView.setFlashingImages(R.drawable.png_ring, R.drawable.png_acc_fail_solid);
        failedView.setImageResourceIdSolid(R.drawable.png_acc_fail_solid);
        pages.add(failedView);

        // Page 10
        CommissioningCommonView flashingPage = new CommissioningCommonView(context, null);
        flashingPage.setPageTitle(R.string.commissioning_flashing_message);
        flashingPage.setImageResourceId(R.drawable.png_troubleshoot_indicator_lights);
        flashingPage.setDescription(R.string.commissioning_flashing_description_text);
        flashingPage.setNextButtonText(R.string.back_button_text);
        flashingPage.setVisibleShowMeHow(false);
        flashingPage.setOnCommissioningButtonListener(buttonListener);
        flashingPage.setTag("flashing");
        pages.add(flashingPage);

        // Page 11
        CommissioningCommonView solidPage = new CommissioningCommonView(context, null);
        solidPage.setPageTitle(R.string.commissioning_solid_message);
        solidPage.setImageResourceId(R.drawable.png_wh_firebox);
        // Region-dependent solid description, as in the other flows that have a solid page.
        if (CommonUtility.isNorthAmericaCountry(context)) {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text_us);
        } else {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text);
        }
        solidPage.setNextButtonText(R.string.common_reset_button);
        solidPage.setVisibleShowMeHow(false);
        solidPage.setOnCommissioningButtonListener(buttonListener);
        solidPage.setTag("solid");
        pages.add(solidPage);

        // Page 12
        CommissioningCommonView wrongPasswordPage = new CommissioningCommonView(context, null);
        wrongPasswordPage.setPageTitle(R.string.commissioning_wrong_password);
        wrongPasswordPage.setVisibleShowMeHow(false);
        wrongPasswordPage.setNextButtonEnable(true);
        wrongPasswordPage.setNextButtonText(R.string.back_button_text);
        // The wrong-password page reuses the step-2 image that the first password page shows.
        wrongPasswordPage.setImageResourceId(R.drawable.png_acc_step_2);
        wrongPasswordPage.setOnCommissioningButtonListener(buttonListener);
        wrongPasswordPage.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wrong_password_descrption),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        wrongPasswordPage.setTag("wrong_password");
        pages.add(wrongPasswordPage);
    }

    /**
     * Appends thirteen pages. Three intro pages come before the step pages. A single
     * failed-reasons view replaces the failed, flashing and solid pages, so this flow has no
     * flashing or solid tags. The failed-reasons view sits at index 11 and wrong_password at 12.
     */
    private void buildComfortSplitAcPages(ArrayList<CommissioningView> pages) {
        // Page 0
        CommissioningCommonView welcomePage = new CommissioningCommonView(context, null);
        welcomePage.setPageTitle(R.string.commissioning_wh_welcome_title);
        welcomePage.setNextButtonEnable(false);
        welcomePage.setImageResourceId(R.drawable.png_acc2_wps);
        welcomePage.setTag("welcome");
        welcomePage.setOnCommissioningButtonListener(buttonListener);
        welcomePage.setSkipButton(R.string.skip_button_text, Gravity.CENTER);
        welcomePage.setVisibleShowMeHow(false);
        pages.add(welcomePage);

        // Page 1
        final Integer page1 = 1;
        CommissioningView page1of5 = new CommissioningCommonView(context, null);
        page1of5.setPageTitle(R.string.commissioning_intro_title);
        page1of5.setNextButtonEnable(true);
        page1of5.setVisibleShowMeHow(false);
        page1of5.setImageResourceId(R.drawable.png_acc2_step_1);
        page1of5.setOnCommissioningButtonListener(buttonListener);
        page1of5.setDescription(R.string.comfort_split_ac_2_step_1_description_text);
        pages.add(page1of5);

        // Page 2
        final Integer page2 = 2;
        CommissioningView page2of5 = new CommissioningCommonView(context, null);
        // Pages 1 to 3 all carry the intro title and enabled next buttons. Only their images and
        // descriptions differ.
        page2of5.setPageTitle(R.string.commissioning_intro_title);
        page2of5.setNextButtonEnable(true);
        page2of5.setVisibleShowMeHow(false);
        page2of5.setImageResourceId(R.drawable.png_acc2_step_2);
        page2of5.setOnCommissioningButtonListener(buttonListener);
        page2of5.setDescription(R.string.comfort_split_ac_2_step_2_description_text);
        pages.add(page2of5);

        // Page 3
        final Integer page3 = 3;
        CommissioningView page3of5 = new CommissioningCommonView(context, null);
        page3of5.setPageTitle(R.string.commissioning_intro_title);
        page3of5.setNextButtonEnable(true);
        page3of5.setVisibleShowMeHow(false);
        page3of5.setImageResourceId(R.drawable.png_acc2_step_3);
        page3of5.setOnCommissioningButtonListener(buttonListener);
        page3of5.setDescription(R.string.comfort_split_ac_2_step_3_description_text);
        pages.add(page3of5);

        // Page 4
        final Integer totalPages = 3;
        CommissioningView page2_of_3of5 = new CommissioningCommonView(context, null);
        // The first step title of this flow is step 1 of 3, shared with the password page at index
        // 5.
        page2_of_3of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        page2_of_3of5.setNextButtonEnable(true);
        page2_of_3of5.setVisibleShowMeHow(false);
        page2_of_3of5.setImageResourceId(R.drawable.png_acc2_step_4);
        page2_of_3of5.setOnCommissioningButtonListener(buttonListener);
        page2_of_3of5.setDescription(R.string.comfort_split_ac_2_step_4_description_text);
        pages.add(page2_of_3of5);

        // Page 5
        CommissioningView passwordPageView = new CommissioningPasswordView(context, null);
        passwordPageView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        passwordPageView.setNextButtonEnable(false);
        passwordPageView.setVisibleShowMeHow(false);
        passwordPageView.setImageResourceId(R.drawable.png_acc2_step_5);
        passwordPageView.setOnCommissioningButtonListener(buttonListener);
        passwordPageView.setDescription(R.string.common_password_page_desc);
        pages.add(passwordPageView);

        // Page 6
        CommissioningCommonView page5of5 = new CommissioningCommonView(context, null);
        // Step 2 of 3 at index 6, two places later than in the flows with a single intro page.
        page5of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page2, totalPages));
        page5of5.setNextButtonEnable(false);
        page5of5.setVisibleShowMeHow(true);
        page5of5.setImageResourceId(R.drawable.png_loading_commission);
        page5of5.setOnCommissioningButtonListener(buttonListener);
        page5of5.setTag("start_commissioning");
        page5of5.setDescription(R.string.commissioning_opening_wac_description);
        pages.add(page5of5);

        // Page 7
        CommissioningNetworkListView networkListView = new CommissioningNetworkListView(context, null);
        // Step 3 of 3. The password-help handler is used here, as in most flows.
        networkListView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        networkListView.setDescription(Html.fromHtml(context.getString(R.string.commissioning_page_5_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        networkListView.setOnCommissioningButtonListener(buttonListener);
        networkListView.setTag("network_list");
        pages.add(networkListView);

        // Page 8
        CommissioningView passwordPageView2 = new CommissioningPasswordView(context, null);
        passwordPageView2.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        passwordPageView2.setDescription(
                R.string.commissioning_connection_fault_description
        );
        passwordPageView2.setNextButtonEnable(false);
        passwordPageView2.setNextButtonText(R.string.rescan);
        passwordPageView2.setOnCommissioningButtonListener(buttonListener);
        pages.add(passwordPageView2);

        // Page 9
        CommissioningView progressView = new CommissioningProgressView(context, null);
        progressView.setPageTitle(R.string.commissioning_loading_message);
        pages.add(progressView);

        // Page 10
        CommissioningCommonView pageDone = new CommissioningCommonView(context, null);
        pageDone.setPageTitle(R.string.common_congratulations_text);
        pageDone.setDescription(R.string.done_button_default_description);
        pageDone.setImageResourceId(R.drawable.png_wh_done);
        pageDone.setNextButtonText(R.string.done);
        pageDone.setVisibleShowMeHow(false);
        pageDone.setOnCommissioningButtonListener(buttonListener);
        pageDone.setTag("done");
        pages.add(pageDone);

        // Page 11
        CommissioningView failedReasonsPage = new CommissioningFailedReasonsView(context, null);
        failedReasonsPage.setPageTitle(R.string.commissioning_step_failed_message);
        failedReasonsPage.setOnCommissioningButtonListener(buttonListener);
        pages.add(failedReasonsPage);

        // Page 12
        CommissioningCommonView wrongPasswordPage = new CommissioningCommonView(context, null);
        wrongPasswordPage.setPageTitle(R.string.commissioning_wrong_password);
        wrongPasswordPage.setVisibleShowMeHow(false);
        wrongPasswordPage.setNextButtonEnable(true);
        wrongPasswordPage.setNextButtonText(R.string.back_button_text);
        // The wrong-password page reuses the step-5 image that the first password page shows.
        wrongPasswordPage.setImageResourceId(R.drawable.png_acc2_step_5);
        wrongPasswordPage.setOnCommissioningButtonListener(buttonListener);
        wrongPasswordPage.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wrong_password_descrption),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        wrongPasswordPage.setTag("wrong_password");
        pages.add(wrongPasswordPage);
    }

    /**
     * Appends thirteen pages in the same order and with the same tags as the water filter flow,
     * using the softener's own images and step texts.
     */
    private void buildWaterSoftenerPages(ArrayList<CommissioningView> pages) {
        // Page 0
        CommissioningCommonView welcomePage = new CommissioningCommonView(context, null);
        welcomePage.setPageTitle(R.string.commissioning_wh_welcome_title);
        welcomePage.setNextButtonEnable(false);
        welcomePage.setImageResourceId(R.drawable.png_upst_start);
        welcomePage.setTag("welcome");
        welcomePage.setOnCommissioningButtonListener(buttonListener);
        welcomePage.setSkipButton(R.string.skip_button_text, Gravity.CENTER);
        welcomePage.setVisibleShowMeHow(false);
        pages.add(welcomePage);

        // Page 1
        final Integer page1 = 1;
        CommissioningView page1of5 = new CommissioningCommonView(context, null);
        page1of5.setPageTitle(R.string.commissioning_intro_title);
        page1of5.setNextButtonEnable(true);
        page1of5.setVisibleShowMeHow(false);
        page1of5.setImageResourceId(R.drawable.png_upst_step_1);
        page1of5.setOnCommissioningButtonListener(buttonListener);
        // The first intro page text, shown before any numbered step.
        page1of5.setDescription(R.string.upst_step_1_description_text);
        pages.add(page1of5);

        // Page 2
        final Integer page2 = 2;
        final Integer page3 = 3;
        final Integer totalPages = 3;
        CommissioningView page2_of_3of5 = new CommissioningCommonView(context, null);
        // Step 1 of 3, shared with the password page that follows.
        page2_of_3of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        page2_of_3of5.setNextButtonEnable(true);
        page2_of_3of5.setVisibleShowMeHow(false);
        page2_of_3of5.setImageResourceId(R.drawable.png_upst_step_2);
        page2_of_3of5.setOnCommissioningButtonListener(buttonListener);
        page2_of_3of5.setDescription(R.string.upst_step_2_of_3_description_text);
        pages.add(page2_of_3of5);

        // Page 3
        CommissioningView passwordPageView = new CommissioningPasswordView(context, null);
        passwordPageView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        passwordPageView.setNextButtonEnable(false);
        passwordPageView.setVisibleShowMeHow(false);
        passwordPageView.setImageResourceId(R.drawable.png_upst_step_2);
        passwordPageView.setOnCommissioningButtonListener(buttonListener);
        passwordPageView.setDescription(R.string.common_password_page_desc);
        pages.add(passwordPageView);

        // Page 4
        CommissioningCommonView page5of5 = new CommissioningCommonView(context, null);
        // Step 2 of 3, the start-commissioning page at index 4.
        page5of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page2, totalPages));
        page5of5.setNextButtonEnable(false);
        page5of5.setVisibleShowMeHow(true);
        page5of5.setImageResourceId(R.drawable.png_loading_commission);
        page5of5.setOnCommissioningButtonListener(buttonListener);
        page5of5.setTag("start_commissioning");
        page5of5.setDescription(R.string.commissioning_opening_wac_description);
        pages.add(page5of5);

        // Page 5
        CommissioningNetworkListView networkListView = new CommissioningNetworkListView(context, null);
        // The network list and the rescan password page both show step 3 of 3.
        networkListView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        networkListView.setDescription(Html.fromHtml(context.getString(R.string.commissioning_page_5_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        networkListView.setOnCommissioningButtonListener(buttonListener);
        networkListView.setTag("network_list");
        pages.add(networkListView);

        // Page 6
        CommissioningView passwordPageView2 = new CommissioningPasswordView(context, null);
        passwordPageView2.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        passwordPageView2.setDescription(
                R.string.commissioning_connection_fault_description
        );
        passwordPageView2.setNextButtonEnable(false);
        passwordPageView2.setNextButtonText(R.string.rescan);
        passwordPageView2.setOnCommissioningButtonListener(buttonListener);
        pages.add(passwordPageView2);

        // Page 7
        CommissioningView progressView = new CommissioningProgressView(context, null);
        progressView.setPageTitle(R.string.commissioning_loading_message);
        pages.add(progressView);

        // Page 8
        CommissioningCommonView pageDone = new CommissioningCommonView(context, null);
        pageDone.setPageTitle(R.string.common_congratulations_text);
        pageDone.setDescription(R.string.done_button_default_description);
        pageDone.setImageResourceId(R.drawable.png_wh_done);
        pageDone.setNextButtonText(R.string.done);
        pageDone.setVisibleShowMeHow(false);
        pageDone.setOnCommissioningButtonListener(buttonListener);
        pageDone.setTag("done");
        pages.add(pageDone);

        // Page 9
        CommissioningFailedView failedView = new CommissioningFailedView(context, null);
        failedView.setPageTitle(R.string.commissioning_step_failed_message);
        failedView.setFlashErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_flash_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createFlashingTagHandler()
                )
        );
        // Two different flashing drawables are set. The solid image below reuses the first of
        // them.
        failedView.setFlashingImages(R.drawable.png_upst_fail_flashing_1, R.drawable.png_upst_fail_flashing_3);
        failedView.setSolidErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_solid_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createSolidTagHandler()
                )
        );
        failedView.setImageResourceIdSolid(R.drawable.png_upst_fail_flashing_1);
        pages.add(failedView);

        // Page 10
        CommissioningCommonView flashingPage = new CommissioningCommonView(context, null);
        flashingPage.setPageTitle(R.string.commissioning_flashing_message);
        flashingPage.setImageResourceId(R.drawable.png_troubleshoot_indicator_lights);
        flashingPage.setDescription(R.string.commissioning_flashing_description_text);
        flashingPage.setNextButtonText(R.string.back_button_text);
        flashingPage.setVisibleShowMeHow(false);
        flashingPage.setOnCommissioningButtonListener(buttonListener);
        flashingPage.setTag("flashing");
        pages.add(flashingPage);

        // Page 11
        CommissioningCommonView solidPage = new CommissioningCommonView(context, null);
        solidPage.setPageTitle(R.string.commissioning_solid_message);
        solidPage.setImageResourceId(R.drawable.png_wh_firebox);
        // Same region-dependent solid description as the other flows.
        if (CommonUtility.isNorthAmericaCountry(context)) {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text_us);
        } else {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text);
        }
        solidPage.setNextButtonText(R.string.common_reset_button);
        solidPage.setVisibleShowMeHow(false);
        solidPage.setOnCommissioningButtonListener(buttonListener);
        solidPage.setTag("solid");
        pages.add(solidPage);

        // Page 12
        CommissioningCommonView wrongPasswordPage = new CommissioningCommonView(context, null);
        wrongPasswordPage.setPageTitle(R.string.commissioning_wrong_password);
        wrongPasswordPage.setVisibleShowMeHow(false);
        wrongPasswordPage.setNextButtonEnable(true);
        wrongPasswordPage.setNextButtonText(R.string.back_button_text);
        // The wrong-password page reuses the step-2 image from the first password page.
        wrongPasswordPage.setImageResourceId(R.drawable.png_upst_step_2);
        wrongPasswordPage.setOnCommissioningButtonListener(buttonListener);
        wrongPasswordPage.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wrong_password_descrption),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        wrongPasswordPage.setTag("wrong_password");
        pages.add(wrongPasswordPage);
    }

    /**
     * Appends thirteen pages with the same layout and tags as the water filter flow. It differs in
     * the intro and step-one texts, some images, and the failed view's images.
     */
    private void buildComfortWacPages(ArrayList<CommissioningView> pages) {
        // Page 0
        CommissioningCommonView welcomePage = new CommissioningCommonView(context, null);
        welcomePage.setPageTitle(R.string.commissioning_wh_welcome_title);
        welcomePage.setNextButtonEnable(false);
        welcomePage.setImageResourceId(R.drawable.png_wac_start);
        welcomePage.setTag("welcome");
        welcomePage.setOnCommissioningButtonListener(buttonListener);
        welcomePage.setSkipButton(R.string.skip_button_text, Gravity.CENTER);
        welcomePage.setVisibleShowMeHow(false);
        pages.add(welcomePage);

        // Page 1
        final Integer page1 = 1;
        CommissioningView page1of5 = new CommissioningCommonView(context, null);
        page1of5.setPageTitle(R.string.commissioning_intro_title);
        page1of5.setNextButtonEnable(true);
        page1of5.setVisibleShowMeHow(false);
        page1of5.setImageResourceId(R.drawable.png_wac_button_commission);
        page1of5.setOnCommissioningButtonListener(buttonListener);
        // The intro page text for this flow, under the intro title.
        page1of5.setDescription(R.string.comfort_wac_page_1_of_3_description_text);
        pages.add(page1of5);

        // Page 2
        final int page2 = 2;
        final int page3 = 3;
        final int totalPages = 3;
        CommissioningView page2of5 = new CommissioningCommonView(context, null);
        // Step 1 of 3, also used by the password page at index 3.
        page2of5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        page2of5.setNextButtonEnable(true);
        page2of5.setVisibleShowMeHow(false);
        page2of5.setImageResourceId(R.drawable.png_wac_button_scan);
        page2of5.setOnCommissioningButtonListener(buttonListener);
        page2of5.setDescription(R.string.comfort_wac_page_2_of_3_description_text);
        pages.add(page2of5);

        // Page 3
        CommissioningView passwordPageView = new CommissioningPasswordView(context, null);
        passwordPageView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page1, totalPages));
        passwordPageView.setNextButtonEnable(false);
        passwordPageView.setVisibleShowMeHow(false);
        passwordPageView.setImageResourceId(R.drawable.png_wac_button_scan);
        passwordPageView.setOnCommissioningButtonListener(buttonListener);
        passwordPageView.setDescription(R.string.common_password_page_desc);
        pages.add(passwordPageView);

        // Page 4
        CommissioningCommonView page2_5 = new CommissioningCommonView(context, null);
        // Step 2 of 3, the start-commissioning page at index 4.
        page2_5.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page2, totalPages));
        page2_5.setNextButtonEnable(false);
        page2_5.setVisibleShowMeHow(true);
        page2_5.setImageResourceId(R.drawable.png_loading_commission);
        page2_5.setOnCommissioningButtonListener(buttonListener);
        page2_5.setTag("start_commissioning");
        page2_5.setDescription(R.string.commissioning_opening_wac_description);
        pages.add(page2_5);

        // Page 5
        CommissioningNetworkListView networkListView = new CommissioningNetworkListView(context, null);
        // Step 3 of 3, shared with the rescan password page.
        networkListView.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        networkListView.setDescription(Html.fromHtml(context.getString(R.string.commissioning_page_5_description),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        networkListView.setOnCommissioningButtonListener(buttonListener);
        networkListView.setTag("network_list");
        pages.add(networkListView);

        // Page 6
        CommissioningView passwordPageView2 = new CommissioningPasswordView(context, null);
        passwordPageView2.setPageTitle(String.format(context.getString(R.string.commissioning_step_number_text), page3, totalPages));
        passwordPageView2.setDescription(
                R.string.commissioning_connection_fault_description
        );
        passwordPageView2.setNextButtonEnable(false);
        passwordPageView2.setNextButtonText(R.string.rescan);
        passwordPageView2.setOnCommissioningButtonListener(buttonListener);
        pages.add(passwordPageView2);

        // Page 7
        CommissioningView progressView = new CommissioningProgressView(context, null);
        progressView.setPageTitle(R.string.commissioning_loading_message);
        pages.add(progressView);

        // Page 8
        CommissioningCommonView pageDone = new CommissioningCommonView(context, null);
        pageDone.setPageTitle(R.string.common_congratulations_text);
        pageDone.setDescription(R.string.done_button_default_description);
        pageDone.setImageResourceId(R.drawable.png_wh_done);
        pageDone.setNextButtonText(R.string.done);
        pageDone.setVisibleShowMeHow(false);
        pageDone.setOnCommissioningButtonListener(buttonListener);
        pageDone.setTag("done");
        pages.add(pageDone);

        // Page 9
        CommissioningFailedView failedView = new CommissioningFailedView(context, null);
        failedView.setPageTitle(R.string.commissioning_step_failed_message);
        failedView.setFlashErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_flash_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createFlashingTagHandler()
                )
        );
        failedView.setSolidErrorMessage(
                Html.fromHtml(
                        context.getString(R.string.commissioning_fail_solid_error_message),
                        new ImageGetter(context, R.dimen.info_icon_size),
                        createSolidTagHandler()
                )
        );
        // The flashing case uses a blue ring and a red image, and the solid case shows that same
        // red image.
        failedView.setFlashingImages(R.drawable.png_blue_ring_1, R.drawable.png_wac_red_1);
        failedView.setImageResourceIdSolid(R.drawable.png_wac_red_1);
        pages.add(failedView);

        // Page 10
        CommissioningCommonView flashingPage = new CommissioningCommonView(context, null);
        flashingPage.setPageTitle(R.string.commissioning_flashing_message);
        flashingPage.setImageResourceId(R.drawable.png_troubleshoot_indicator_lights);
        flashingPage.setDescription(R.string.commissioning_flashing_description_text);
        flashingPage.setNextButtonText(R.string.back_button_text);
        flashingPage.setVisibleShowMeHow(false);
        flashingPage.setOnCommissioningButtonListener(buttonListener);
        flashingPage.setTag("flashing");
        pages.add(flashingPage);

        // Page 11
        CommissioningCommonView solidPage = new CommissioningCommonView(context, null);
        solidPage.setPageTitle(R.string.commissioning_solid_message);
        solidPage.setImageResourceId(R.drawable.png_wh_firebox);
        // Same region choice for the solid description as in every flow with a solid page.
        if (CommonUtility.isNorthAmericaCountry(context)) {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text_us);
        } else {
            solidPage.setDescription(R.string.commissioning_wh_solid_description_text);
        }
        solidPage.setNextButtonText(R.string.common_reset_button);
        solidPage.setVisibleShowMeHow(false);
        solidPage.setOnCommissioningButtonListener(buttonListener);
        solidPage.setTag("solid");
        pages.add(solidPage);

        // Page 12
        CommissioningCommonView wrongPasswordPage = new CommissioningCommonView(context, null);
        wrongPasswordPage.setPageTitle(R.string.commissioning_wrong_password);
        wrongPasswordPage.setVisibleShowMeHow(false);

        wrongPasswordPage.setNextButtonEnable(true);
        wrongPasswordPage.setNextButtonText(R.string.back_button_text);
        // The wrong-password page shows the scan image used on the first password page.
        wrongPasswordPage.setImageResourceId(R.drawable.png_wac_button_scan);
        wrongPasswordPage.setOnCommissioningButtonListener(buttonListener);
        wrongPasswordPage.setDescription(Html.fromHtml(context.getString(R.string.commissioning_wrong_password_descrption),
                new ImageGetter(context, R.dimen.info_icon_size),
                createPasswordHelpTagHandler()
        ));
        wrongPasswordPage.setTag("wrong_password");
        pages.add(wrongPasswordPage);
    }

    /**
     * Maps the custom flashing tag in the fail messages to a span that calls onPageChanged2(0).
     * The solid handler sends 1, so the listener gets 0 for the flashing link and 1 for the solid
     * link.
     */
    private HtmlTagHandler createFlashingTagHandler() {
        return new HtmlTagHandler("flashing", new TagClickableSpan("flashing") {
            @Override
            public void onTagClick(View widget, String attrs) {
                // The listener is looked up at tap time, so one set after the pages were built is
                // still reached. With none set, the tap does nothing.
                if (buttonListener != null) {
                    buttonListener.onPageChanged2(0);
                }
            }
        });
    }

    /**
     * Turns click tags into spans that open a one-button popup with the no-indicator-lights title
     * and subtitle and a close button.
     */
    private HtmlTagHandler createInfoTagHandler() {
        return new HtmlTagHandler("click", new TagClickableSpan("click") {
            @Override
            public void onTagClick(final View widget, String attrs) {
                // A new popup is created and shown on every tap, from the stored context.
                new PopupWithOneButton(context, R.string.no_indicator_lights_title, R.string.no_indicator_lights_subtitle, R.string.close, null).show();
            }
        });
    }

    /**
     * Matches the same passwordError tag name as createPasswordHelpTagHandler but opens the
     * incorrect-password popup. Which popup a page shows depends only on which factory built its
     * handler.
     */
    private HtmlTagHandler createPasswordErrorTagHandler() {
        return new HtmlTagHandler("passwordError", new TagClickableSpan("passwordError") {
            @Override
            public void onTagClick(final View widget, String attrs) {
                new PopupWithOneButton(context, R.string.incorrect_password_popup_title, R.string.incorrect_password_popup_subtitle, R.string.close, null).show();
            }
        });
    }

    /**
     * Builds the find-password popup at tap time. The body template is filled with the
     * password_href_url string, so the link target comes from resources.
     */
    private HtmlTagHandler createPasswordHelpTagHandler() {
        return new HtmlTagHandler("passwordError", new TagClickableSpan("passwordError") {
            @Override
            public void onTagClick(final View widget, String attrs) {
                // Resolved on each tap, so both strings follow the context's current resources.
                String body_text = String.format(
                        context.getString(R.string.commissioning_find_password_body_message),
                        context.getString(R.string.password_href_url)
                );
                // Unlike the other popups, this one receives resolved strings instead of resource
                // ids, because the body has to be formatted first.
                new PopupWithOneButton(context, context.getString(R.string.commissioning_find_password_title), body_text, context.getString(R.string.close), null).show();
            }
        });
    }

    /**
     * Shares the click tag name with createInfoTagHandler. The same markup opens a different popup
     * depending on which handler the HTML is parsed with.
     */
    private HtmlTagHandler createModelNumberTagHandler() {
        return new HtmlTagHandler("click", new TagClickableSpan("click") {
            @Override
            public void onTagClick(final View widget, String attrs) {
                new PopupWithOneButton(context, R.string.commissioning_model_number_help_title, R.string.commissioning_model_number_help_content, R.string.close, null).show();
            }
        });
    }

    /**
     * Counterpart of createFlashingTagHandler for solid tags. It sends 1 to onPageChanged2 when a
     * listener is set.
     */
    private HtmlTagHandler createSolidTagHandler() {
        return new HtmlTagHandler("solid", new TagClickableSpan("solid") {
            @Override
            public void onTagClick(View widget, String attrs) {
                if (buttonListener != null) {
                    buttonListener.onPageChanged2(1);
                }
            }
        });
    }

    /**
     * Puts the clickable span over exactly the range the URLSpan covered, with the same flags,
     * then removes the URLSpan. Start, end and flags must be read before removeSpan, because a
     * detached span reports -1 positions. For example, a link over characters 10 to 18 ends with
     * the clickable span over 10 to 18 and no URLSpan left.
     */
    private void replaceSpanWithClickable(SpannableStringBuilder ssb, URLSpan span,
                                          TagClickableSpan clickable) {
        ssb.setSpan(clickable, ssb.getSpanStart(span), ssb.getSpanEnd(span), ssb.getSpanFlags(span));
        ssb.removeSpan(span);
    }

    /**
     * Returns a new list on each call. The type must equal an Appliance constant's toString
     * exactly, including case. An unmatched string returns an empty list, and null throws a
     * NullPointerException because equals is called on it.
     */
    public ArrayList<CommissioningView> getPagesForAppliance(String applianceType) {
        ArrayList<CommissioningView> pages = new ArrayList<>();

        // The first matching branch wins in this else-if chain, so at most one builder runs.
        if (applianceType.equals(CommissioningSelectApplianceActivity.Appliance.PoeWaterFilter.toString())) {
            buildPoeWaterFilterPages(pages);
        } else if (applianceType.equals(CommissioningSelectApplianceActivity.Appliance.ComfortWAC.toString())) {
            buildComfortWacPages(pages);
        } else if (applianceType.equals(CommissioningSelectApplianceActivity.Appliance.ComfortSplitAC.toString())) {
            buildComfortSplitAcPages(pages);
        } else if (applianceType.equals(CommissioningSelectApplianceActivity.Appliance.WaterHeater.toString())) {
            buildWaterHeaterPages(pages);
        } else if (applianceType.equals(CommissioningSelectApplianceActivity.Appliance.WaterSoftener.toString())) {
            buildWaterSoftenerPages(pages);
        } else if (applianceType.equals(CommissioningSelectApplianceActivity.Appliance.PortableAC.toString())) {
            buildPortableAcPages(pages);
        }

        // For an unmatched type, the list comes back empty rather than raising an error.
        return pages;
    }

    /**
     * Returns this so the call can be chained before getPagesForAppliance. Calling it after pages
     * exist updates what the click spans use, but not the listener each page already received.
     */
    public PageBuildManager setButtonListener(CommissioningView.OnCommissioningButtonListener listener) {
        this.buttonListener = listener;
        return this;
    }
}
