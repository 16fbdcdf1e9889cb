/*
 * Shows Wi-Fi networks in a RecyclerView with one extra final row. setNetworks copies the given
 * list, appends an entry whose SSID is the "other network" string, and refreshes. Each row shows
 * its entry's SSID, and a click reports the row's position through the listener's onStepChanged.
 * Only the last row, the appended one, shows the arrow; before setNetworks the count is zero, so
 * no rows bind.
 */
package com.ge.comfort.commissioning.selectList;

import com.ge.comfort.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ge.comfort.commissioning.views.CommissioningView;
import com.ge.commonframework.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

public class NetworkListAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Null until setNetworks; afterwards it is one longer than the caller's list because of the
     * appended entry.
     */
    private ArrayList networks = null;
    /**
     * Each row captures the listener current at bind time, so set it before rows are bound.
     */
    private CommissioningView.OnCommissioningButtonListener listener = null;

    public NetworkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return networks == null ? 0 : networks.size();
    }

    public void setListener(CommissioningView.OnCommissioningButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetworkItemViewHolder viewHolder = (NetworkItemViewHolder) holder;
        viewHolder.bind((WifiNetworkInfo) networks.get(position), position, listener);

        // Reset to hidden first because a recycled holder may still show the arrow from its last
        // row.
        viewHolder.arrow.setVisibility(View.GONE);
        // Example: three networks give four entries, so only position 3 shows the arrow.
        if (networks != null && networks.size() > position && position == networks.size() - 1) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        }
    }

    public void setNetworks(ArrayList networks) {
        // Copied so appending the extra entry leaves the caller's list unchanged.
        this.networks = new ArrayList<>(networks);

        // append an extra entry at the end of the list before notifying
        WifiNetworkInfo wifiNetworkInfo = new WifiNetworkInfo();
        wifiNetworkInfo.setSsid(context.getString(R.string.other_network_misc));

        this.networks.add(wifiNetworkInfo);

        notifyDataSetChanged();
    }

    @Override
    public NetworkItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.network_list_item, parent, false);
        return new NetworkItemViewHolder(view);
    }

    static class NetworkItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_name)
        TextView wifiName;
        @BindView(R.id.arrow)
        View arrow;

        public NetworkItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(WifiNetworkInfo wifiNetworkInfo, final int position, final CommissioningView.OnCommissioningButtonListener listener) {
            if (wifiNetworkInfo != null)
                wifiName.setText(wifiNetworkInfo.getSsid());
            // Replaced on each bind so a recycled row reports its current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStepChanged(position);
                }
            });
        }
    }
}
