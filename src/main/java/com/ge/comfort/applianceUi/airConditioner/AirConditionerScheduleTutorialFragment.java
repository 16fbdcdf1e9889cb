/*
 * Shows the tutorial pages in a ViewPager with one navigation button whose label follows the page:
 * first, middle or last. A click moves forward one page, or finishes the activity on the last
 * page. goToPreviousPage, called by the host activity, moves back one page, or finishes on the
 * first page.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

public class AirConditionerScheduleTutorialFragment extends AnalyticsFragmentV4 {

    @BindView(R.id.button_tutorial_navigate)
    Button tutorialNavigateButton;

    @BindView(R.id.pager_tutorial)
    ViewPager tutorialViewPager;

    private AirConditionerScheduleTutorialAdapter pagerAdapter;

    private Unbinder unbinder;

    public static AirConditionerScheduleTutorialFragment newInstance() {
        AirConditionerScheduleTutorialFragment scheduleTutorialFragment = new AirConditionerScheduleTutorialFragment();
        Bundle args = new Bundle();
        scheduleTutorialFragment.setArguments(args);
        return scheduleTutorialFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ge_comfort_fragment_air_conditioner_schedule_tutorial, container, false);
        unbinder = ButterKnife.bind(this, root);
        tutorialViewPager = (ViewPager) root.findViewById(R.id.pager_tutorial);


        pagerAdapter = new AirConditionerScheduleTutorialAdapter(getContext());
        tutorialViewPager.setAdapter(pagerAdapter);
        // The pager starts on page 0.
        tutorialViewPager.setCurrentItem(0);

        tutorialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignored
            }

            @Override
            public void onPageSelected(int position) {
                // With 8 pages, page 0 gets the intro-left label, page 7 gets the done label, and
                // pages 1 to 6 get the intro-right label.
                if (position == 0) {
                    tutorialNavigateButton.setText(R.string.intro_left_button_description);
                } else if (position == pagerAdapter.getCount() - 1) {
                    tutorialNavigateButton.setText(R.string.alert_done_text);
                } else {
                    tutorialNavigateButton.setText(R.string.intro_right_button_description);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignored
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick
    public void onNavigationButtonClicked() {
        // On page 7 of 8 the click finishes the activity; on any earlier page it moves to the next
        // page.
        if (tutorialViewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            getActivity().finish();
        } else {
            tutorialViewPager.setCurrentItem(tutorialViewPager.getCurrentItem() + 1);
        }
    }

    public void goToPreviousPage() {
        // From page 0 the target is -1, so the activity finishes instead of moving the pager.
        int currentPageNumber = tutorialViewPager.getCurrentItem() - 1;
        if (currentPageNumber < 0) {
            getActivity().finish();
        } else {
            tutorialViewPager.setCurrentItem(currentPageNumber);
        }
    }
}
