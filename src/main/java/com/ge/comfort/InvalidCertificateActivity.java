/*
 * Shows a certificate error screen whose text depends on the stored user country and on whether
 * the intent flags a BadPaddingException. One button closes the screen; the other clears saved
 * settings and starts sign-in again. ButterKnife fills contentView and resignInLayout in onCreate,
 * so they are usable only after that bind.
 */
package com.ge.comfort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.viewUtility.Utils;
import com.ge.commonframework.systemUtility.DataManager;

public class InvalidCertificateActivity extends Activity {

    @BindView(R.id.content)
    TextView contentView;
    @BindView(R.id.resign_in)
    View resignInLayout;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(base));
    }

    @OnClick(R.id.quit_app)
    void closeApp(){
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_invalid_certificate_dialog);

        ButterKnife.bind(this);
        Utils.applyFontToViews(this,getWindow().getDecorView().getRootView());

        String localeValue = DataManager.LoadDataFromLocal(this,"user_country_information");
        String unsupportedString = getString(R.string.unsupporteed_region_not_us);


        // US, CA, an empty value or the literal "null" get the general region text; any other
        // country gets the variant for regions outside the US.
        if (localeValue.equalsIgnoreCase("US") || localeValue.equalsIgnoreCase("")||
                localeValue.equalsIgnoreCase("null")||localeValue.equalsIgnoreCase("CA")) {
            unsupportedString = getString(R.string.unsupporteed_region);

        }

        String content = getString(R.string.invalid_certificate_error);

        // When the extra is set, the hidden re-sign-in layout is shown and the bad-padding message
        // replaces the certificate message.
        Boolean isBadPaddingException = getIntent().getBooleanExtra("BadPaddingException", false);
        if (isBadPaddingException) {
            this.resignInLayout.setVisibility(View.VISIBLE);
            content = getString(R.string.bad_padding_exception_error);

        }

        // The chosen message acts as a format string, with the region text as its argument.
        content = String.format(content,unsupportedString);
        this.contentView.setText(content);

    }

    @OnClick(R.id.resign_in_now)
    void reSignIn() {
        // Clears the whole "save" preferences file and resets the flag that
        // ComfortApplication.onCreate may have raised before it opens WelcomeActivity.
        SharedPreferences settings = this.getBaseContext().getSharedPreferences("save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        SplashActivity.certificateErrorFlag = false;

        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        this.finish();

    }
}
