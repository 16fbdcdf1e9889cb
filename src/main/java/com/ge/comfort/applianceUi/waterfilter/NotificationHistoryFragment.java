/*
 * Lists the notification history for the appliance shown by the hosting activity. onResume starts
 * loadHistory whenever the adapter has no items, and the request's onNext hands the whole history
 * to the adapter. onCompleted hides the progress bar and shows the empty view if nothing was
 * listed, while onError always shows it. The adapter holds one NotificationHistory and renders
 * each entry's message and its UTC time in the device's time zone.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.notification.NotificationHistory;
import com.ge.commonframework.https.jsonstructure.notification.NotificationHistoryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class NotificationHistoryFragment extends AnalyticsFragmentV4 {

    private static final Class fragmentClass = NotificationHistoryFragment.class;

    @BindView(R.id.notification_history_list)
    RecyclerView listView;
    @BindView(R.id.notification_history_progress)
    ProgressBar progressBar;
    @BindView(R.id.notification_history_empty)
    View emptyView;

    private NotificationHistoryAdapter adapter;
    private Unbinder unbinder = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The appliance id is the part of the jid before the first underscore, upper-cased, so
     * "abcd_1234" gives "ABCD". If the host is not ApplianceMainActivity, or the jid has no
     * underscore or starts with one, the id stays empty.
     */
    private void loadHistory() {
        // Resets the views before each fetch, so an empty view left from a previous attempt is not
        // shown next to the spinner.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String applianceId = "";
        if (getActivity() instanceof ApplianceMainActivity) {
            String jid = ((ApplianceMainActivity) getActivity()).getApplianceJid();
            int index = jid.indexOf("_");
            if ( index > 0 ) {
                applianceId = jid.substring(0, index);
            }
        }
        applianceId = applianceId.toUpperCase();

        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("APPLIANCE_ID",applianceId);

        // Request 7 takes the appliance id; each emitted NotificationHistory replaces the
        // adapter's contents.
        subscriptions.add(NetworkUtils.request(7, queryParams)
                .subscribe(new Observer<Object>()
                {
                    @Override
                    public void onCompleted()
                    {
                        progressBar.setVisibility(View.GONE);
                        // Runs after onNext, so the count reflects the history that was received.
                        if(adapter.getItemCount() == 0) emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        NotificationHistory item = (NotificationHistory) o;
                        adapter.addNotificationHistory(item);
                        // addNotificationHistory only stores the reference, so the list redraws
                        // only because of this call.
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_history, container, false);
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listView.getContext(), DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);

        // The adapter is created here, before onResume first runs, so onResume always finds one to
        // check.
        adapter = new NotificationHistoryAdapter(getActivity());
        listView.setAdapter(adapter);

        getActivity().setTitle(R.string.notification_history);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops callbacks from touching progressBar and emptyView after unbind sets
        // them to null.
        subscriptions.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loaded history is kept across pause and resume; only an empty list triggers a new
        // request, including a list that came back empty before.
        if( adapter.getItemCount() == 0) {
            loadHistory();
        }
    }

    class NotificationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        TextView timeView;
        @BindView(R.id.message)
        TextView messageView;

        NotificationHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class NotificationHistoryAdapter extends RecyclerView.Adapter<NotificationHolder> {

        /**
         * Null until the first result arrives; getItemCount and onBindViewHolder both treat null
         * as no rows.
         */
        private NotificationHistory history = null;
        private final Context context;

        NotificationHistoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces any earlier history instead of adding to it; the caller must then call
         * notifyDataSetChanged.
         */
        void addNotificationHistory(NotificationHistory history) {
            this.history = history;
        }

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.notification_history_row, parent, false);
            NotificationHolder holder = new NotificationHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(NotificationHolder holder, int position) {

            if( history == null) {
                return;
            }

            if( position < history.items.size()) {
                NotificationHistoryItem item;
                try {
                    item = history.items.get(position);

                    holder.messageView.setText(item.getMessage());
                    // Input times are UTC with a literal "Z"; because the "Z" is matched as plain
                    // text, the parser's time zone is set to UTC explicitly.
                    SimpleDateFormat inputFormatter = new SimpleDateFormat(
                            "yyyy-MM-dd'T'H:mm:ss.SSS'Z'", Locale.getDefault());
                    inputFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date formatted = inputFormatter.parse(item.getTime());
                    // Shows month and day on one line and the 12-hour time with an AM/PM marker on
                    // the next, in the device time zone.
                    SimpleDateFormat outputFormatter = new SimpleDateFormat("MM-dd\nh:mm a", Locale.getDefault());
                    outputFormatter.setTimeZone(TimeZone.getDefault());

                    // If parsing fails, the message has already been set but the time text is left
                    // as it was.
                    holder.timeView.setText(outputFormatter.format(formatted));
                } catch (ParseException e) {
                }
            }
        }

        @Override
        public int getItemCount() {
            if(history == null) {
                return 0;
            }
            return history.items.size();
        }
    }
}
