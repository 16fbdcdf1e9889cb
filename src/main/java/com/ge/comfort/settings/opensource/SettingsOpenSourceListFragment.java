/*
 * Shows the open source libraries as a vertical list with dividers between rows. onCreateView
 * inflates the layout, binds the RecyclerView through ButterKnife and fills it with a fixed list
 * of OpenSourceInfo entries handed to OpenSourceRecyclerAdapter. The binding is released in
 * onDestroyView, and onDestroy releases it only if it is still held.
 */
package com.ge.comfort.settings.opensource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

import java.util.ArrayList;

public class SettingsOpenSourceListFragment extends AnalyticsFragmentV4 {

    /**
     * Set in onCreateView and reset to null in onDestroyView; onDestroy's null check relies on
     * that reset.
     */
    private Unbinder unbinder;

    @BindView(R.id.opensource_recycler_view)
    RecyclerView openSourceRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings_open_source_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must come after bind, because it uses openSourceRecyclerView, which is null until then.
        setupRecyclerView();

        return view;
    }

    // Title and description string resources of each listed library.
    private ArrayList buildOpenSourceList() {

        // Thirteen entries, shown in this order; adding a library means one more line here plus
        // its title and description strings.
        ArrayList array = new ArrayList();
        array.add(new OpenSourceInfo(R.string.opensource_apache_title, R.string.opensource_apache_description));
        array.add(new OpenSourceInfo(R.string.opensource_bcprov_title, R.string.opensource_bcprov_description));
        array.add(new OpenSourceInfo(R.string.opensource_json_title, R.string.opensource_json_description));
        array.add(new OpenSourceInfo(R.string.opensource_mpandroidchart_title, R.string.opensource_mpandroidchart_description));
        array.add(new OpenSourceInfo(R.string.opensource_okhttp_title, R.string.opensource_okhttp_description));
        array.add(new OpenSourceInfo(R.string.opensource_rxandroid_title, R.string.opensource_rxandroid_description));
        array.add(new OpenSourceInfo(R.string.opensource_expandable_recyclerview_title, R.string.opensource_expandable_recyclerview_description));
        array.add(new OpenSourceInfo(R.string.opensource_gifview_title, R.string.opensource_gifview_description));
        array.add(new OpenSourceInfo(R.string.opensource_exifinterface_title, R.string.opensource_exifinterface_description));
        array.add(new OpenSourceInfo(R.string.opensource_butterknife_title, R.string.opensource_butterknife_description));
        array.add(new OpenSourceInfo(R.string.opensource_leakcanary_title, R.string.opensource_leakcanary_description));
        array.add(new OpenSourceInfo(R.string.opensource_excel_title, R.string.opensource_excel_description));
        array.add(new OpenSourceInfo(R.string.opensource_retrofit_title, R.string.opensource_retrofit_description));

        return array;
    }

    private void setupRecyclerView() {

        openSourceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A separate LinearLayoutManager supplies only the orientation, vertical by default, so
        // the dividers run between the rows of the vertical list set above.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), new LinearLayoutManager(getContext()).getOrientation());
        openSourceRecyclerView.addItemDecoration(dividerItemDecoration);

        // getContext must be non-null here, which holds while onCreateView runs with the fragment
        // attached.
        RecyclerView.Adapter adapter = new OpenSourceRecyclerAdapter(getContext(), buildOpenSourceList());
        openSourceRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Assumes onCreateView ran and set unbinder; a null here would throw NullPointerException.
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // After onDestroyView unbinder is null, so this unbinds only when the view was not torn
        // down through onDestroyView.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();

    }
}
