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

/**
 * Lists library licenses as title and description rows with dividers between them.
 */
public class SettingsOpenSourceListFragment extends AnalyticsFragmentV4 {

    private Unbinder unbinder;

    @BindView(R.id.opensource_recycler_view)
    RecyclerView openSourceRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(2131492971, container, false);
        // Binding must come before setupRecyclerView, which uses openSourceRecyclerView.
        unbinder = ButterKnife.bind(this, view);

        setupRecyclerView();

        return view;
    }

    // Title and description string resources of each listed library.
    private ArrayList buildOpenSourceList() {

        // Rows appear in the order added. In each pair the first id is the title and the second is
        // the description.
        ArrayList array = new ArrayList();
        array.add(new OpenSourceInfo(2131755126, 2131755127));
        array.add(new OpenSourceInfo(2131755491, 2131755492));
        array.add(new OpenSourceInfo(2131755679, 2131755680));
        array.add(new OpenSourceInfo(2131755921, 2131755922));
        array.add(new OpenSourceInfo(2131755732, 2131755733));
        array.add(new OpenSourceInfo(2131755923, 2131755924));
        array.add(new OpenSourceInfo(2131755129, 2131755130));
        array.add(new OpenSourceInfo(2131755691, 2131755692));
        array.add(new OpenSourceInfo(2131755907, 2131755908));
        array.add(new OpenSourceInfo(2131755891, 2131755892));
        array.add(new OpenSourceInfo(2131755145, 2131755146));
        array.add(new OpenSourceInfo(2131755708, 2131755709));
        array.add(new OpenSourceInfo(2131755646, 2131755647));

        return array;
    }

    private void setupRecyclerView() {

        openSourceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), new LinearLayoutManager(getContext()).getOrientation());
        openSourceRecyclerView.addItemDecoration(dividerItemDecoration);

        // The list is rebuilt each time the view is created, so the adapter always starts with
        // these thirteen rows.
        RecyclerView.Adapter adapter = new OpenSourceRecyclerAdapter(getContext(), buildOpenSourceList());
        openSourceRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();

    }
}
