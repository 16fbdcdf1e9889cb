/*
 * Lists networks in a vertical RecyclerView with divider lines above a description, and forwards
 * list and refresh taps to the shared commissioning listener. setup inflates
 * view_commissioning_network_list, binds it, configures the divider and layout manager, and
 * creates the NetworkListAdapter. updateNetworks later replaces the adapter's data. Setting the
 * listener passes it to both this view and the adapter, so setup must have run first; the image,
 * button and show-me-how setters do nothing here.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.R;
import com.ge.comfort.commissioning.selectList.NetworkListAdapter;

import java.util.ArrayList;

/**
 * Network selection view.
 */
public class CommissioningNetworkListView extends CommissioningView {

    @BindView(R.id.commissioning_network_list)
    RecyclerView networkListView;

    @BindDrawable(R.color.network_list_divider)
    Drawable divider;

    @BindView(R.id.commissioning_description)
    TextView descriptionView;

    private NetworkListAdapter adapter;

    public CommissioningNetworkListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commissioning_network_list, this);
        ButterKnife.bind(this);

        // DividerItemDecoration draws the bound divider drawable between rows. That drawable is
        // filled in by ButterKnife.bind, so binding must come before this line.
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(divider);

        networkListView.addItemDecoration(itemDecoration);
        // Without a layout manager, RecyclerView lays out no rows, so this must be set before any
        // data can show.
        networkListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is kept in a field because updateNetworks and
        // setOnCommissioningButtonListener both reach it later.
        adapter = new NetworkListAdapter(getContext());
        networkListView.setAdapter(adapter);
    }

    @Override
    public void setImageResourceId(int resourceId) {
    }

    @Override
    public void setDescriptionWithGravity(int descriptionId, int gravity) {
        descriptionView.setGravity(gravity);
        setDescription(descriptionId);
    }

    public void updateNetworks(ArrayList networks) {
        // notifyDataSetChanged rebinds every row, because the adapter is not told which rows
        // changed.
        adapter.setNetworks(networks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDescription(int descriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setDescription(Spanned decriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(decriptionId);
    }

    @Override
    public void setDescription(String decriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(decriptionId);
    }

    @Override
    public void setVisibleShowMeHow(boolean isVisible) {

    }

    @Override
    public void setNextButtonText(int buttonText) {

    }

    @Override
    public void setNextButtonText(String buttonText) {

    }

    @Override
    public void setNextButtonEnable(boolean isEnabled) {

    }

    @Override
    public void setOnCommissioningButtonListener(OnCommissioningButtonListener listener) {
        super.setOnCommissioningButtonListener(listener);
        // The adapter receives the same listener as this view. Because the adapter is created in
        // setup, this must not run before setup.
        adapter.setListener(listener);
    }

    @OnClick
    void onClickRefreshButton(View view) {
        // Reads the listener once into a local and passes on the tapped refresh view, not this
        // page as next does in the other views.
        OnCommissioningButtonListener listener = this.listener;
        if (listener != null) {
            listener.onClickRefreshButton(view);
        }
    }
}
