/*
 * Fragment whose onResume only calls the superclass, adding no behaviour of its own.
 */
package com.ge.comfort.googleanalytics;

import androidx.fragment.app.Fragment;

public class AnalyticsFragmentV4 extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
    }
}
