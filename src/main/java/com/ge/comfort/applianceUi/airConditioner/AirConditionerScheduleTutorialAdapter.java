/*
 * Supplies the tutorial ViewPager with one inflated layout per page, taken from a fixed array.
 * Positions 2, 4, 5 and 7 also get a title assembled from styled spans; every other page shows its
 * layout's text unchanged.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;

public class AirConditionerScheduleTutorialAdapter extends PagerAdapter {

    private Context context;
    /**
     * Eight entries give getCount 8; screen_two is used at both position 2 and position 4, which
     * bindPageContent fills differently.
     */
    private int[] pageLayouts = new int[]{R.layout.ge_comfort_part_tutorial_screen_zero, R.layout.ge_comfort_part_tutorial_screen_one,
            R.layout.ge_comfort_part_tutorial_screen_two, R.layout.ge_comfort_part_tutorial_screen_three,
            R.layout.ge_comfort_part_tutorial_screen_two, R.layout.ge_comfort_part_tutorial_screen_four,
            R.layout.ge_comfort_part_tutorial_screen_five, R.layout.ge_comfort_part_tutorial_screen_sixth,};

    public AirConditionerScheduleTutorialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        @LayoutRes int tutorialLayout = getPageLayout(position);
        // Inflated without attaching and then added by hand, so the returned view is also the key
        // that isViewFromObject and destroyItem compare against.
        ViewGroup tutorialView = (ViewGroup) LayoutInflater.from(context).inflate(tutorialLayout, parent, false);
        bindPageContent(tutorialView, position);
        parent.addView(tutorialView);
        return tutorialView;
    }

    private void bindPageContent(ViewGroup tutorialView, int position) {
        TextView titleView;
        SpannableStringBuilder completeString = new SpannableStringBuilder();

        // Each styled title is a bold literal number, then a bold superscript symbol at a quarter
        // of the size, then, except at position 5, the degree-Celsius string at a fifth of the
        // size.
        if (position == 2) {
            SpannableString temp = new SpannableString("26");
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(ComfortApplication.getInstance().getResources().getString(R.string.exclamation));
            temp.setSpan(new SuperscriptSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new RelativeSizeSpan(0.25f), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(context.getString(R.string.degree_celsius));
            // The span's end comes from a second getString call on the same resource, so it equals
            // temp.length().
            temp.setSpan(new RelativeSizeSpan(0.2f), 0, context.getString(R.string.degree_celsius).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);
            titleView = (TextView) tutorialView.findViewById(R.id.text_title);
        } else if (position == 4) {
            SpannableString temp = new SpannableString("24");
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(ComfortApplication.getInstance().getResources().getString(R.string.question));
            temp.setSpan(new SuperscriptSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new RelativeSizeSpan(0.25f), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(context.getString(R.string.degree_celsius));
            temp.setSpan(new RelativeSizeSpan(0.2f), 0, context.getString(R.string.degree_celsius).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);
            titleView = (TextView) tutorialView.findViewById(R.id.text_title);

            // Position 4 also replaces the footer text, which position 2 keeps even though it uses
            // the same layout.
            TextView footerView = (TextView) tutorialView.findViewById(R.id.text_footer);
            footerView.setText(R.string.ac_sched_sub_title_two);
        } else if (position == 5) {
            SpannableString temp = new SpannableString("28");
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(ComfortApplication.getInstance().getResources().getString(R.string.check_mark));
            temp.setSpan(new SuperscriptSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new RelativeSizeSpan(0.25f), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);
            // This layout uses a different title view id, and no degree string is appended.
            titleView = (TextView) tutorialView.findViewById(R.id.tutorial_title_view);
        } else if (position == 7) {
            SpannableString temp = new SpannableString("28");
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(ComfortApplication.getInstance().getResources().getString(R.string.o_symbol));
            temp.setSpan(new SuperscriptSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(new RelativeSizeSpan(0.25f), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);

            temp = new SpannableString(context.getString(R.string.degree_celsius));
            temp.setSpan(new RelativeSizeSpan(0.2f), 0, context.getString(R.string.degree_celsius).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeString.append(temp);
            titleView = (TextView) tutorialView.findViewById(R.id.text_title);
        } else {
            // Returns before setText, so these pages keep their layout's own text.
            return;
        }

        titleView.setText(completeString);

    }


    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        // The cast requires every page layout's root to be a RelativeLayout.
        parent.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return pageLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private int getPageLayout(int position) {
        if (position >= 0 && position < pageLayouts.length) {
            return pageLayouts[position];
        }
        // Out-of-range positions fall back to the first layout instead of throwing.
        return R.layout.ge_comfort_part_tutorial_screen_zero;
    }
}
