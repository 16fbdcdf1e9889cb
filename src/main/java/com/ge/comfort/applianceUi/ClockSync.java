/*
 * Keeps the server's time zone list and the index of the zone chosen for the user, shared through
 * one static instance. syncClock fetches the list when it is empty, then reads the saved
 * home.timezone preference; a saved id selects the matching entry. With no saved value, the device
 * zone is matched by id, then by whole-hour offset, then by a fallback range, and the choice is
 * posted back. A successful post calls syncClock again, which reads the new preference. Every
 * request gets a token, retries once with a new token on 401, and delivers results on the main
 * thread.
 */
package com.ge.comfort.applianceUi;

import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.timezone.TimezoneInfo;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneItemData;
import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneListData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClockSync {
	
	/**
	 * Created when the class loads; every caller shares this instance's list and selection.
	 */
	private static ClockSync instance = new ClockSync();
	private ClockSync() {
		
	}
	public static ClockSync getInstance() {
		return instance;
	}
	public interface onTimeZoneReceivedListener {
		void onTimeZoneReceived();
	}
	private onTimeZoneReceivedListener timeZoneListener;
	/**
	 * Filled in server order by fetchTimezoneList; computeOffsetRange takes its first and last
	 * entries as the offset ends.
	 */
	protected ArrayList<TimezoneInfo> timezones = new ArrayList<>();
	/**
	 * -1 means nothing is selected yet; getSelectedTimezone then returns an empty TimezoneInfo.
	 */
	protected int selectedIndex = -1;
	
	private int lastOffset = 0;
	private int firstOffset = 0;
	private int offsetThreshold = 0;
	
	private PreferenceItem savedPreference = null;
	/**
	 * Tries the device zone id first, then its raw offset in whole hours, then the fallback range;
	 * the raw offset ignores daylight time.
	 */
	public void selectLocalTimezone() {

				TimeZone defaultZone = TimeZone.getDefault();
				String defaultId = defaultZone.getID();
				// TimeUnit truncates toward zero: a raw offset of -19800000 ms (-5:30) gives -5.
				int offsetHr = (int) TimeUnit.HOURS.convert(defaultZone.getRawOffset(), TimeUnit.MILLISECONDS);
				boolean match = false;
				int i=0;
				while(i<timezones.size()) {
					if(timezones.get(i).timezoneId.equals(defaultId)) {
						match = true;
						selectedIndex = i;
						break;
					}
					i++;
				}
				if(!match) {
					int j=0;
					while(j<timezones.size()) {
						if(timezones.get(j).utcOffset == offsetHr) {
							match = true;
							selectedIndex = j;
							break;
						}
						j++;
					}
				}
				// it still fails to match hours
				if(!match)
				{
					// If the device offset lies strictly between firstOffset and offsetThreshold,
					// the first entry is chosen; otherwise the last entry is.
					if(firstOffset < offsetHr && offsetHr < offsetThreshold) {
						selectedIndex = 0;
					}else{
						selectedIndex = timezones.size() - 1;
					}
				}

	}
	
	/**
	 * Guards both the unset index and an index past the end of the list.
	 */
	public TimezoneInfo getSelectedTimezone() {
		if(selectedIndex>=0 && selectedIndex<timezones.size()) {
			return timezones.get(selectedIndex);
		}
		else{
			return new TimezoneInfo();
		}
	}
	
	/**
	 * On 401 a new token is requested and the read is retried once. Other errors reach onError,
	 * which treats a 404 as an unset preference and otherwise keeps the current selection.
	 * Results arrive on the main thread.
	 */
	public void fetchSavedPreference() {
		ModelNumberValidateTool.getAuthToken()
				.flatMap(new Func1<String, Observable<PreferenceItem>>() {
					@Override
					public Observable<PreferenceItem> call(String token) {
						return HttpManager.getInstance().getPreference(token, "home.timezone");
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<PreferenceItem>>() {
					@Override
					public Observable<PreferenceItem> call(Throwable throwable) {
						if(HttpManager.getInstance().getStatusCode(throwable)== HttpsURLConnection.HTTP_UNAUTHORIZED)
						{
							return ModelNumberValidateTool
									.requestAuthToken()
									.flatMap(new Func1<String, Observable<PreferenceItem>>() {
										@Override
										public Observable<PreferenceItem> call(String token) {
											return HttpManager
													.getInstance()
													.getPreference(token, "home.timezone");
										}
									});
						}else{
							return Observable.error(throwable);
						}
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<PreferenceItem>() {

					@Override
					public void onCompleted() {

						// Runs after onNext has applied the preference, if a listener is set.
						if(timeZoneListener != null) {
							timeZoneListener.onTimeZoneReceived();
						}

						
					}

					@Override
					public void onError(Throwable e) {
						// Only a missing preference (404) is unset; any other failure keeps the stored zone.
						if(HttpManager.getInstance().getStatusCode(e) == HttpsURLConnection.HTTP_NOT_FOUND) {
							savedPreference = null;
							// applyPreferenceValue(null) then picks the device zone and posts it.
							applyPreferenceValue(null);
						}
					}

					@Override
					public void onNext(PreferenceItem pref) {
						// Stored before applying, because the non-empty branch reads
						// savedPreference rather than its argument.
						savedPreference = pref;
						String value = null;
						if(pref != null) {
							value = pref.value;
						}
						applyPreferenceValue(value);
					}
				});
	}
	/**
	 * Needs a non-empty list. With a first offset of -10 and a last of 10: 10 + 20/2 = 20, plus 12
	 * = 32, above 12, so 32 - 22 = 10.
	 */
	private void computeOffsetRange()
	{
		firstOffset = timezones.get(0).utcOffset;
		lastOffset = timezones.get( timezones.size()-1 ).utcOffset ;
		offsetThreshold = lastOffset +  (int)( Math.abs(lastOffset - firstOffset) / 2.0 );
		offsetThreshold = offsetThreshold + 12;
		if(offsetThreshold>12) offsetThreshold-=22;
	}
	/**
	 * An empty or null value picks and saves a default zone; a saved value selects its entry by
	 * id.
	 */
	private void applyPreferenceValue(String preference)
	{
		if(preference==null || preference.isEmpty())
		{
			if(timezones.isEmpty()) {
				// With no list there is nothing to choose from, so nothing is saved.
				return;
			}
			computeOffsetRange();
			selectLocalTimezone();
			// The post starts another syncClock once it succeeds.
			saveTimezone(getSelectedTimezone().timezoneId);
		}
		else if(savedPreference!=null && savedPreference.value!=null && !savedPreference.value.isEmpty())
		{
			selectTimezoneFromPreference(savedPreference);
		}
	}

	
	/**
	 * An id missing from the list leaves selectedIndex as it was.
	 */
	private void selectTimezoneFromPreference(PreferenceItem pref) {
		int i = 0;
		while(i<timezones.size()) {
			if(timezones.get(i).timezoneId.equals(pref.value)) {
				selectedIndex = i;
				break;
			}
			i++;
		}

	}

	/**
	 * Entries are appended to the list, never replaced; syncClock calls this only while the list
	 * is empty.
	 */
	public void fetchTimezoneList() {

		ModelNumberValidateTool.getAuthToken()
		.flatMap(new Func1<String, Observable<TimeZoneListData>>() {
			@Override
			public Observable<TimeZoneListData> call(String token) {
				return HttpManager
						.getInstance()
						.getTimeZone(token);
			}
		})
		.onErrorResumeNext(new Func1<Throwable, Observable<TimeZoneListData>>() {
			@Override
			public Observable<TimeZoneListData> call(Throwable throwable) {
				if(HttpManager.getInstance().getStatusCode(throwable)== HttpsURLConnection.HTTP_UNAUTHORIZED){
					return ModelNumberValidateTool
							.requestAuthToken()
							.flatMap(new Func1<String, Observable<TimeZoneListData>>() {
								@Override
								public Observable<TimeZoneListData> call(String token) {
									return HttpManager
											.getInstance()
											.getTimeZone(token);
								}
							});
				}else{
					return Observable.error(throwable);
				}
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<TimeZoneListData>() {

			@Override
			public void onCompleted() {
				if(timeZoneListener != null) {
				}

			}

			@Override
			public void onError(Throwable e) {
				int statusCode = HttpManager.getInstance().getStatusCode(e);
				
			}

			@Override
			public void onNext(TimeZoneListData listData) {

				List<TimeZoneItemData> items = listData.items;
				// A null or empty list adds nothing, yet the preference is still read below.
				if( items != null && items.size() > 0)
				{
					for (int i=0;i<items.size();i++)
					{
						TimeZoneItemData tzi = items.get(i);
						TimezoneInfo ti = new TimezoneInfo(tzi);
						timezones.add(ti);
					}
				}
				
				// The preference is read only after the list is in place, since selecting it needs
				// the list.
				fetchSavedPreference();
			}
		});
	}

	/**
	 * Posts the zone id under the GeofenceConstants user id; errors are dropped.
	 */
	public void saveTimezone(String timezone) {
		final String userId = GeofenceConstants.getUserId();
		final String zone = timezone;
		ModelNumberValidateTool.getAuthToken()
		.flatMap(new Func1<String, Observable<Void>>() {
			@Override
			public Observable<Void> call(String token) {
				return HttpManager
						.getInstance()
						.postSingleUserPreference(token, userId, "home.timezone", zone);
			}
		})
		.onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
			@Override
			public Observable<Void> call(Throwable throwable) {
				if(HttpManager.getInstance().getStatusCode(throwable)== HttpsURLConnection.HTTP_UNAUTHORIZED) {
					return ModelNumberValidateTool
							.requestAuthToken()
							.flatMap(new Func1<String, Observable<Void>>() {
								@Override
								public Observable<Void> call(String token) {
									return HttpManager.getInstance().postSingleUserPreference(token, userId, "home.timezone", zone);
								}
							});
				}else{
					return Observable.error(throwable);
				}
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Void v) {
				// Re-reads the preference, which now holds this zone, so it gets selected by id.
				ClockSync.getInstance().syncClock();
			}
		});;
	}
	
	/**
	 * Entry point: loads the list on first use, otherwise only refreshes the selection from the
	 * saved preference.
	 */
	public void syncClock() {
		if(timezones.isEmpty()) {
			fetchTimezoneList();
		}
		else {
			fetchSavedPreference();
		}
	}
}
