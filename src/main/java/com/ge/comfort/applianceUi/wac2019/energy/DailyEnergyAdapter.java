/*
 * Shows a list of TempEnergyStructure entries in a RecyclerView, drawing each header entry as a
 * month title row and every other entry as a day row with a usage figure and a bar.
 * getItemViewType picks 0 or 1 from isHeader, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back by the same test, so the three must agree.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class DailyEnergyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list held by reference and read as TempEnergyStructure; it must be non-null because
     * getItemCount calls size on it.
     */
    private ArrayList items;

    public void clearItems(){
        // Empties the very list object that was passed in, so the caller's list is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public DailyEnergyAdapter(Context context, ArrayList inItems) {
        items = inItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        TempEnergyStructure item = (TempEnergyStructure) items.get(position);
        if (item.isHeader) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TempEnergyStructure item = (TempEnergyStructure) items.get(position);
        if (((TempEnergyStructure) items.get(position)).isHeader){
            HeaderViewholder h = (HeaderViewholder) holder;
            h.txtTitleMonth.setText(item.monthName);
        }else{
            ItemViewHolder i = (ItemViewHolder) holder;
            i.txtDayOfMonth.setText(item.dayOfMonth);
            i.txtDayOfWeek.setText(item.dayOfWeekName);
            // Scales usage by 0.001 and prints one decimal in the default locale, e.g. usage 1234
            // gives 1.234 and shows "1.2".
            String usageText = String.format("%01.01f", item.usage * 0.001);
            i.txtUsage.setText(usageText);
            // The bar takes the unscaled, rounded usage against the holder's max of 12000, so 1234
            // fills about a tenth and anything above 12000 shows a full bar.
            i.progressUsage.setProgress(Math.round(item.usage));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0){
            return new HeaderViewholder(inflater.inflate(R.layout.row_title_month, parent, false));
        }
        else
            return new ItemViewHolder(inflater.inflate(R.layout.row_energy_day, parent, false));

    }

    public static class HeaderViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_title_month)
        TextView txtTitleMonth;

        HeaderViewholder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_dayOfWeek)
        TextView txtDayOfWeek;
        @BindView(R.id.txt_dayOfMonth)
        TextView txtDayOfMonth;
        @BindView(R.id.txt_usage)
        TextView txtUsage;
        @BindView(R.id.progress_usage)
        ProgressBar progressUsage;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            progressUsage.setMax(12000);
        }
    }

}
