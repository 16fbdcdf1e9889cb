/*
 * Lets the user pick one of four location modes (HOME, AWAY, VACATION, SLEEP) and posts the choice
 * to the server. onCreate highlights the mode passed in the "mode" extra. A tap highlights the new
 * mode at once, shows a waiting popup, and posts the mode through HttpManager with an auth token,
 * retrying once with a newly requested token after a 401. On completion the activity finishes; on
 * error it dismisses the popup, restores the highlight from the extra and shows a toast. A
 * separate button opens LocationModeSelectSleepActivity.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.R;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.PostUserLocationModeData;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationModeSelectActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.img_btn_home)
    ImageButton imgButtonHome;

    @BindView(R.id.img_btn_away)
    ImageButton imgButtonAway;

    @BindView(R.id.img_btn_vacation)
    ImageButton imgButtonVacation;

    @BindView(R.id.img_btn_sleep)
    ImageButton imgButtonSleep;

    /**
     * Created anew on each save by showWaitingPopup; onDestroy and onError dismiss it only if it
     * is showing.
     */
    PopupForWaiting waitingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_mode_select);
        // Binding has to come before setupToolbar and highlightMode, which use the bound views.
        ButterKnife.bind(this);

        setupToolbar();

        Intent intent = getIntent();
        // The same extra is read again in onError to restore the highlight, so it stands for the
        // mode last saved.
        String mode = intent.getStringExtra("mode");
        highlightMode(mode);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup before the activity is destroyed keeps its window from outliving
        // the activity when the user leaves mid-save.
        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
        }
        super.onDestroy();
    }

    private void showWaitingPopup() {
        waitingPopup = new PopupForWaiting(this, getString(R.string.txt_saving_05), getString(R.string.txt_please_wait_04));
        waitingPopup.show();
    }

    @OnClick(R.id.img_btn_home)
    public void onClickButtonHome(){
        setLocationMode("HOME");
    }

    @OnClick(R.id.img_btn_away)
    public void onClickButtonAway(){
        setLocationMode("AWAY");
    }

    @OnClick(R.id.img_btn_vacation)
    public void onClickButtonVacation(){
        setLocationMode("VACATION");
    }

    @OnClick(R.id.img_btn_sleep)
    public void onClickButtonSleep(){
        setLocationMode("SLEEP");
    }

    private void resetModeImages(){
        imgButtonHome.setImageResource(R.drawable.ic_btn_geo_home);
        imgButtonAway.setImageResource(R.drawable.ic_btn_geo_away);
        imgButtonVacation.setImageResource(R.drawable.ic_btn_geo_vacation);
        imgButtonSleep.setImageResource(R.drawable.ic_btn_geo_sleep);
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.txt_location_mode));
        // The toolbar logo is shown only outside the production environment.
        if (!GlobalConfig.isProdEnvironment()) {
            toolbar.setLogo(R.drawable.ic_toolbar_logo);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ge_white_05)));
    }

    private void setLocationMode(String mode) {
        showWaitingPopup();
        // Highlighting before the request gives the user instant feedback; onError puts the
        // earlier highlight back.
        highlightMode(mode);

        final PostUserLocationModeData data = new PostUserLocationModeData();
        data.userId = GeofenceConstants.getUserId();
        data.mode = mode;

        // getAuthToken supplies the token, which flatMap passes on to the post.
        ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<SimpleResponse>>() {
            @Override
            public Observable call(String s) {
                return HttpManager.getInstance().postUserLocationMode(s, data);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<SimpleResponse>>() {
            @Override
            public Observable call(Throwable throwable) {
                // Only a 401 leads to requestAuthToken and one repeat of the same post; any other
                // error, or a failure of that repeat, reaches onError.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<SimpleResponse>>() {
                        @Override
                        public Observable call(String s) {
                            return HttpManager.getInstance().postUserLocationMode(s, data);
                        }
                    });
                } else {
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResponse>() {
                    // The activity closes after the post finishes; on error the saved mode is shown again.
                    @Override
                    public void onCompleted() {
                        // The popup is not dismissed here; finish ends the activity, and onDestroy
                        // dismisses the popup.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (waitingPopup != null && waitingPopup.isShowing()) {
                            waitingPopup.dismiss();
                        }
                        highlightMode(getIntent().getStringExtra("mode"));
                        Toast.makeText(LocationModeSelectActivity.this, "Unable to save location mode.", Toast.LENGTH_SHORT).show();
                    }

                    // The response body is not inspected; only completion or error matters.
                    @Override
                    public void onNext(SimpleResponse simpleResponse) {

                    }
                });
    }

    @OnClick(R.id.img_btn_edit_sleep_time)
    public void onClickEditSleepTime(){
        startActivity(new Intent(this, LocationModeSelectSleepActivity.class));
    }

    private void highlightMode(String mode){
        resetModeImages();
        // A string that matches no case leaves all four buttons showing their off image, because
        // resetModeImages ran first.
        switch (mode) {
            case "HOME":
                imgButtonHome.setImageResource(R.drawable.ic_btn_geo_home_on);
                break;
            case "AWAY":
                imgButtonAway.setImageResource(R.drawable.ic_btn_geo_away_on);
                break;
            case "VACATION":
                imgButtonVacation.setImageResource(R.drawable.ic_btn_geo_vacation_on);
                break;
            case "SLEEP":
                imgButtonSleep.setImageResource(R.drawable.ic_btn_geo_sleep_on);
                break;
        }
    }
}
