/*
 * Each list entry becomes either a month title row or a day row: getItemViewType returns 0 for
 * header entries and 1 otherwise, onCreateViewHolder inflates the day layout for 1 and the title
 * layout for anything else, and onBindViewHolder casts the holder by the same isHeader test. All
 * holders extend EnergyBaseViewHolder, whose constructor binds the views before any subclass code
 * runs.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

/**
 * Adapter for showing energy consumption data for days in a month.
 */
public class DailyEnergyConsumptionRecyclerAdapter
        extends RecyclerView.Adapter<DailyEnergyConsumptionRecyclerAdapter.EnergyBaseViewHolder> {
    private ArrayList items;
    private LayoutInflater inflater;

    /**
     * Held by reference; items must be non-null because getItemCount dereferences it.
     */
    public DailyEnergyConsumptionRecyclerAdapter(ArrayList items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(EnergyBaseViewHolder holder, int position) {
        // Entries are read as TempEnergyStructure, so a list holding any other type fails with
        // ClassCastException here.
        TempEnergyStructure item = (TempEnergyStructure) items.get(position);
        if (((TempEnergyStructure) items.get(position)).isHeader) {
            ((TitleEnergyConsumptionViewHolder) holder).txtTitleMonth.setText(item.monthName);
        } else {
            DailyEnergyConsumptionViewHolder i = (DailyEnergyConsumptionViewHolder) holder;
            i.txtDayOfMonth.setText(item.dayOfMonth);
            i.txtDayOfWeek.setText(item.dayOfWeekName);
            // Usage is shown unscaled in the float's string form, e.g. 3.46 shows "3.46".
            i.txtUsage.setText(String.valueOf(item.usage));
            // Ten bar steps per unit against a max of 120, so 3.46 becomes 35 and any usage of 12
            // or more fills the bar.
            i.progressUsage.setProgress(Math.round(item.usage * 10));

        }
    }

    @Override
    public EnergyBaseViewHolder onCreateViewHolder(ViewGroup parent,
                                                   @EnergyItemViewType int viewType) {
        EnergyBaseViewHolder viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 1 gets a title row, so this must pair with getItemViewType returning
        // 0 for headers.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.row_energy_day, parent, false);
            viewHolder = new DailyEnergyConsumptionViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.row_title_month, parent, false);
            viewHolder = new TitleEnergyConsumptionViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @EnergyItemViewType
    public int getItemViewType(int position) {
        TempEnergyStructure item = (TempEnergyStructure) items.get(position);
        if (item.isHeader)
            return 0;
        else
            return 1;
    }

    /**
     * Marks the int view types; it carries no members or limits of its own.
     */
    public @interface EnergyItemViewType {
    }

    /**
     * Inner, so each holder keeps a reference to its adapter; the bind call fills the subclass's
     * annotated fields because this is the subclass instance.
     */
    abstract class EnergyBaseViewHolder extends RecyclerView.ViewHolder {
        public EnergyBaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class DailyEnergyConsumptionViewHolder extends EnergyBaseViewHolder {
        @BindView(R.id.txt_dayOfWeek)
        TextView txtDayOfWeek;

        @BindView(R.id.txt_dayOfMonth)
        TextView txtDayOfMonth;

        @BindView(R.id.txt_usage)
        TextView txtUsage;

        @BindView(R.id.progress_usage)
        ProgressBar progressUsage;

        public DailyEnergyConsumptionViewHolder(View itemView) {
            super(itemView);
            progressUsage.setMax(120);
        }
    }

    class TitleEnergyConsumptionViewHolder extends EnergyBaseViewHolder {
        @BindView(R.id.txt_title_month)
        TextView txtTitleMonth;

        public TitleEnergyConsumptionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
