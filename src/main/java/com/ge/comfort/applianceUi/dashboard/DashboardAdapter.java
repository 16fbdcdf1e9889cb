/*
 * Feeds a RecyclerView with one dashboard card per DashboardCardInfo and chooses between two card
 * layouts by the info's subclass. getItemViewType sorts each position into a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back and fills it, so these three methods must agree on the type numbers. Generic cards
 * read newline-separated labels and values from summaryLine and detailLine, while water filter and
 * water softener cards ask their info for label and value pairs. Taps reach the registered
 * ClickListener with the card's layout position, which getCardInfo turns back into the info.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ge.comfort.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardCardViewHolder> {
    
    /**
     * Positions in this list are the adapter positions; setCardInfos replaces the whole list.
     */
    private ArrayList<DashboardCardInfo> cardInfos = new ArrayList<>();
    /**
     * May stay null, in which case taps on a card do nothing.
     */
    private ClickListener clickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Card width minus a margin on each side; for example, a 320 px card with 8 px margins gives
     * 304 px.
     */
    private float cardContentWidth;

    public interface ClickListener {
        void onItemClick(View view, int i);
    }
    
    @Retention(RetentionPolicy.CLASS)
    private @interface ViewType {
    }

    abstract class DashboardCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DashboardCardViewHolder(View view) {
            super(view);
        }

        /**
         * getLayoutPosition gives the position as last laid out, the same index that getCardInfo
         * expects.
         */
        public void onClick(View view) {
            if (DashboardAdapter.this.clickListener != null) {
                DashboardAdapter.this.clickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    /**
     * Generic card with a title and four rows; onBindViewHolder writes both the labels and the
     * values into keyViews.
     */
    class ViewHolderDashboard extends DashboardCardViewHolder {
        public TextView[] keyViews;
        public TextView[] valueViews;
        public TextView titleView;

        public ViewHolderDashboard(View view) {
            super(view);
            keyViews = new TextView[4];
            valueViews = new TextView[4];
            view.setOnClickListener(this);
            titleView = (TextView) view.findViewById(R.id.textView);
            keyViews[0] = (TextView) view.findViewById(R.id.key1);
            keyViews[1] = (TextView) view.findViewById(R.id.key2);
            keyViews[2] = (TextView) view.findViewById(R.id.key3);
            keyViews[3] = (TextView) view.findViewById(R.id.key4);
            valueViews[0] = (TextView) view.findViewById(R.id.value1);
            valueViews[1] = (TextView) view.findViewById(R.id.value2);
            valueViews[2] = (TextView) view.findViewById(R.id.value3);
            valueViews[3] = (TextView) view.findViewById(R.id.value4);
            
        }
    }

    /**
     * Card with three fixed rows, used for view types 1 and 2; ButterKnife fills the annotated
     * fields through the matching binding class.
     */
    class ImprovedViewHolder extends DashboardCardViewHolder {
        @BindView(R.id.card_title)
        TextView cardTitleView;
        @BindView(R.id.first_key)
        TextView firstKeyView;
        @BindView(R.id.first_line)
        View firstLine;
        @BindView(R.id.second_key)
        TextView secondKeyView;
        @BindView(R.id.second_line)
        View secondLine;
        @BindView(R.id.third_key)
        TextView thirdKeyView;
        @BindView(R.id.third_line)
        View thirdLine;

        public ImprovedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }
    }

    public DashboardAdapter(Context context2) {
        context = context2;
        inflater = LayoutInflater.from(context2);
        cardContentWidth = context2.getResources().getDimension(R.dimen.dashboard_card_width) - (context2.getResources().getDimension(R.dimen.dashboard_card_margin) * 2.0f);
    }

    public void setClickListener(ClickListener clickListener2) {
        clickListener = clickListener2;
    }

    /**
     * Returns 1 for water filter infos, 2 for water softener infos and 0 for any other info;
     * onCreateViewHolder maps these numbers to layouts, so a new type needs a case in both
     * methods.
     */
    public int getItemViewType(int i) {
        DashboardCardInfo dashboardCardInfo = (DashboardCardInfo) cardInfos.get(i);
        if (dashboardCardInfo instanceof PoeWaterFilterCardInfo) {
            return 1;
        }
        return dashboardCardInfo instanceof HouseholdWaterSoftenerCardInfo ? 2 : 0;
    }

    public void onBindViewHolder(DashboardCardViewHolder helloCardViewHolder, int i) {
        Pair labelAndValue;
        Pair labelAndValue2;
        Pair labelAndValue3;
        if (getItemViewType(i) == 0) {
            DashboardCardInfo dashboardCardInfo = (DashboardCardInfo) cardInfos.get(i);
            ViewHolderDashboard viewHolderDashboard = (ViewHolderDashboard) helloCardViewHolder;
            viewHolderDashboard.titleView.setBackground(context.getDrawable(dashboardCardInfo.iconResId));
            viewHolderDashboard.titleView.setText(dashboardCardInfo.title);
            // Each line of summaryLine is a row label, and the line at the same index of
            // detailLine is its value; an empty string splits into one empty element, not zero.
            String[] labels = dashboardCardInfo.summaryLine.split("\n");
            String[] values = dashboardCardInfo.detailLine.split("\n");
            // Every row is cleared first because holders are reused, so no text is left over from
            // a card bound earlier.
            for (TextView text: viewHolderDashboard.keyViews) {
                text.setText("");
            }
            // Status is compared ignoring case, and the message goes in the second row.
            if (dashboardCardInfo.status.equalsIgnoreCase("unavailable")) {
                viewHolderDashboard.keyViews[1].setText(DashboardCardInfo.unavailableText);
                return;
            } else if (labels.length != 1) {
                int labelRow = 0;
                while (true) {
                    TextView[] keyViews = viewHolderDashboard.keyViews;
                    if (labelRow >= keyViews.length) {
                        break;
                    }
                    // Rows past the last label are hidden with GONE so the card shrinks, and
                    // labels beyond the fourth are dropped.
                    if (labels.length > labelRow) {
                        keyViews[labelRow].setVisibility(View.VISIBLE);
                        viewHolderDashboard.keyViews[labelRow].setText(Html.fromHtml("<b>" + labels[labelRow] + " : </b>"));
                    } else {
                        keyViews[labelRow].setVisibility(View.GONE);
                        viewHolderDashboard.keyViews[labelRow].setText("");
                    }
                    labelRow++;
                }
                // Each value is appended to its label row; for example, labels "Temp\nMode" with
                // values "72°F\nCool" give a bold "Temp : " followed by " 72°F", then a bold "Mode
                // : " followed by " Cool". A label without a value keeps only its bold part.
                for (int valueRow = 0; valueRow < viewHolderDashboard.keyViews.length; valueRow++) {
                    if (values.length > valueRow) {
                        TextView textView = viewHolderDashboard.keyViews[valueRow];
                        textView.append(" " + values[valueRow]);
                    }
                }
                return;
            } else {
                viewHolderDashboard.keyViews[1].setText(labels[0]);
                return;
            }
        } else {
            DashboardCardInfo dashboardCardInfo2 = (DashboardCardInfo) cardInfos.get(i);
            ImprovedViewHolder improvedViewHolder = (ImprovedViewHolder) helloCardViewHolder;
            improvedViewHolder.cardTitleView.setText(dashboardCardInfo2.title);
            // An unavailable card shows only the message in the second row and hides the first and
            // third rows with INVISIBLE, which keeps their space.
            if (dashboardCardInfo2.status.equals("unavailable")) {
                improvedViewHolder.secondKeyView.setText(DashboardCardInfo.unavailableText);
                improvedViewHolder.firstLine.setVisibility(View.INVISIBLE);
                improvedViewHolder.thirdLine.setVisibility(View.INVISIBLE);
                return;
            }
            // Restores the visibility that an earlier unavailable bind may have removed from this
            // reused holder.
            improvedViewHolder.secondKeyView.setVisibility(View.VISIBLE);
            improvedViewHolder.firstLine.setVisibility(View.VISIBLE);
            improvedViewHolder.secondLine.setVisibility(View.VISIBLE);
            improvedViewHolder.thirdLine.setVisibility(View.VISIBLE);
            // Each info type supplies (label, value) pairs through its own getter; any other type
            // gets empty pairs, which render as a bare " : ".
            if (dashboardCardInfo2 instanceof PoeWaterFilterCardInfo) {
                PoeWaterFilterCardInfo poeWaterFilterCardInfo = (PoeWaterFilterCardInfo) cardInfos.get(i);
                labelAndValue = poeWaterFilterCardInfo.getLabelAndValue(poeWaterFilterCardInfo.modeLabel);
                labelAndValue2 = poeWaterFilterCardInfo.getLabelAndValue(poeWaterFilterCardInfo.usageLabel);
                labelAndValue3 = poeWaterFilterCardInfo.getLabelAndValue(poeWaterFilterCardInfo.filterLifeLabel);
            } else if (dashboardCardInfo2 instanceof HouseholdWaterSoftenerCardInfo) {
                HouseholdWaterSoftenerCardInfo householdWaterSoftenerCardInfo = (HouseholdWaterSoftenerCardInfo) dashboardCardInfo2;
                labelAndValue = householdWaterSoftenerCardInfo.getLabelValue(householdWaterSoftenerCardInfo.valveStateLabel);
                labelAndValue2 = householdWaterSoftenerCardInfo.getLabelValue(householdWaterSoftenerCardInfo.usageLabel);
                labelAndValue3 = householdWaterSoftenerCardInfo.getLabelValue(householdWaterSoftenerCardInfo.saltDaysLabel);
            } else {
                labelAndValue = new Pair("", "");
                labelAndValue2 = new Pair("", "");
                labelAndValue3 = new Pair("", "");
            }
            // Each row is built as HTML with the label in bold, then a colon and the value, so
            // markup inside a label or value is interpreted.
            improvedViewHolder.firstKeyView.setText(Html.fromHtml("<b>" + ((String) labelAndValue.first) + " : </b>" + ((String) labelAndValue.second)));
            improvedViewHolder.secondKeyView.setText(Html.fromHtml("<b>" + ((String) labelAndValue2.first) + " : </b>" + ((String) labelAndValue2.second)));
            improvedViewHolder.thirdKeyView.setText(Html.fromHtml("<b>" + ((String) labelAndValue3.first) + " : </b>" + ((String) labelAndValue3.second)));
            return;
        }
    }

    public int getItemCount() {
        return cardInfos.size();
    }

    public DashboardCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Types 1 and 2 share the holder class but inflate different layouts; any other number
        // gets the generic card.
        if (i == 1) {
            return new ImprovedViewHolder(inflater.inflate(R.layout.dashboard_card_water_filter, viewGroup, false));
        } else if (i == 2) {
            return new ImprovedViewHolder(inflater.inflate(R.layout.dashboard_card_water_softener, viewGroup, false));
        } else {
            return new ViewHolderDashboard(inflater.inflate(R.layout.dashboard_card, viewGroup, false));
        }
    }

    public DashboardCardInfo getCardInfo(int i) {
        return (DashboardCardInfo) cardInfos.get(i);
    }

    /**
     * Stores the caller's list itself rather than a copy, then asks the view to rebind positions 0
     * through size − 1.
     */
    public void setCardInfos(ArrayList<DashboardCardInfo> arrayList) {
        cardInfos = arrayList;
        notifyItemRangeChanged(0, arrayList.size());
    }
}
