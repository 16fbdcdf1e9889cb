/*
 * On each back stack change, it makes the fragment now in content_frame rerun its hide, show and
 * resume callbacks, so a page revealed by a pop refreshes itself; activity must be set before
 * registration.
 */
package com.ge.comfort.applianceUi.wac2019;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ge.comfort.R;

class FragmentRefreshListener implements FragmentManager.OnBackStackChangedListener {

    Wac2019MainActivity activity;

    @Override
    public void onBackStackChanged() {
        if(activity.getSupportFragmentManager()!=null) {
            Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            currentFragment.onHiddenChanged(true);
            currentFragment.onHiddenChanged(false);
            currentFragment.onResume();
        }
    }

}
