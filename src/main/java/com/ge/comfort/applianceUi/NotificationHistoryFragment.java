/*
 * Shows the current appliance's notification history in a RecyclerView. onResume starts a load
 * only while the adapter is empty. The load takes the appliance type from the jid text before "_",
 * fetches on an IO thread with one token refresh on a 401, and hands the result to the adapter on
 * the main thread. The adapter holds one NotificationHistory, replaced whole on each result, and
 * binds each item's message and a time converted into the device zone. Pending requests are
 * cleared when the view is destroyed.
 */
package com.ge.comfort.applianceUi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.notification.NotificationHistory;
import com.ge.commonframework.https.jsonstructure.notification.NotificationHistoryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NotificationHistoryFragment extends AnalyticsFragmentV4 {

    private static final Class fragmentClass = NotificationHistoryFragment.class;
    @BindDrawable(R.drawable.divider)
    Drawable divider;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.emptyView)
    View emptyView;

    private Unbinder unbinder = null;
    private NotificationHistoryAdapter adapter;
    /**
     * Holds the in-flight load. clear() in onDestroyView cancels it so its callbacks do not touch
     * unbound views, and the container stays usable if the view is created again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list_view, container, false);
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(lm);

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(listView.getContext(), DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);

        // A new adapter starts empty on each view creation, which makes the next onResume load
        // again.
        adapter = new NotificationHistoryAdapter(getActivity());
        listView.setAdapter(adapter);

        getActivity().setTitle(R.string.notification_history);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown, so a history that came back empty is fetched again on
        // every resume.
        int count = adapter.getItemCount();

        if (count == 0) {
            loadNotificationHistory();
        }
    }

    private void loadNotificationHistory() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The type stays empty when the host is not ApplianceMainActivity or when the jid has no
        // text before its first "_". For example, "0a_x" gives "0A" after upper-casing.
        String applianceType = "";

        if (getActivity() instanceof ApplianceMainActivity) {
            String applianceJid = ((ApplianceMainActivity)getActivity()).getApplianceJid();
            int index = applianceJid.indexOf("_");
            if (index > 0) {
                applianceType = applianceJid.substring(0, index);
            }
        }

        final String type = applianceType.toUpperCase();

        subscriptions.add(ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<NotificationHistory>>() {
                    @Override
                    public Observable call(String accessToken) {
                        return HttpManager.getInstance().getNotificationHistory(accessToken, type);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<NotificationHistory>>() {
                    @Override
                    public Observable call(Throwable throwable) {
                        // Refreshes the token and retries once on a 401; any other failure goes to
                        // onError.
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);

                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<NotificationHistory>>() {
                                        @Override
                                        public Observable call(String accessToken) {
                                            return HttpManager.getInstance().getNotificationHistory(accessToken, type);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationHistory>() {
                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.GONE);

                        // onNext has already filled the adapter by this point, so the empty view
                        // appears only when the completed load produced no items.
                        if (adapter == null || adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpManager.getInstance().getStatusCode(e);

                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(NotificationHistory data) {
                        // Replaces the history rather than appending to it, so the whole list is
                        // redrawn.
                        adapter.addNotificationHistory(data);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    class NotificationHistoryAdapter extends RecyclerView.Adapter<NotificationHolder> {
        private final Context context;
        /**
         * Null until the first result, and getItemCount reports 0 while it is null.
         */
        private NotificationHistory history = null;

        NotificationHistoryAdapter(Context context) {
            this.context = context;
        }

        void addNotificationHistory(NotificationHistory history) {
            this.history = history;
        }

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.notification_history_list_item, parent, false);
            return new NotificationHolder(view);
        }

        @Override
        public void onBindViewHolder(NotificationHolder holder, int position) {
            if (history == null) return;
            // Positions past the end of the item list leave the holder unchanged.
            if (position >= history.items.size()) return;

            try {
                NotificationHistoryItem item = history.items.get(position);

                // bind data
                holder.messageView.setText(item.getMessage());

                // The pattern treats the trailing Z as literal text, so the zone comes from a
                // string resource instead of the input. The H field accepts one- or two-digit
                // hours.
                DateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'H:mm:ss.SSS'Z'", Locale.getDefault());
                String timezoneId = ComfortApplication.getInstance().getResources().getString(R.string.setting_editText_timezoneId_default);
                formatIn.setTimeZone(TimeZone.getTimeZone(timezoneId));
                Date date = formatIn.parse(item.getTime());

                // Output uses the device's default zone and a two-line layout: month-day, then
                // 12-hour time.
                DateFormat formatOut = new SimpleDateFormat("MM-dd\nh:mm a", Locale.getDefault());
                formatOut.setTimeZone(TimeZone.getDefault());
                String dateString = formatOut.format(date);

                holder.timeView.setText(dateString);

            } catch (ParseException e) {
                // An unparsable time blanks only the time view; the message set above stays.
                holder.timeView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return history == null ? 0 : history.items.size();
        }
    }

    /**
     * ButterKnife.bind in the constructor fills timeView and messageView through the generated
     * binding class.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.timeView)
        TextView timeView;
        @BindView(R.id.messageView)
        TextView messageView;

        NotificationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
