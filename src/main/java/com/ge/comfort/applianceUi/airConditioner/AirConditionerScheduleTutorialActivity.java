/*
 * Hosts the schedule tutorial fragment under a toolbar whose title sits in a separate TextView.
 * Back presses and the toolbar's navigation icon both step the tutorial back one page through
 * navigateToPreviousPage. The menu's close item finishes the activity at once.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ge.comfort.R;
import com.ge.comfort.urility.LocaleHelper;

public class AirConditionerScheduleTutorialActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen language before any resources are loaded.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ge_comfort_activity_air_conditioner_schedule_tutorial);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_center);
        // The toolbar's own title is blanked because the text is shown in the toolbar_title view
        // instead.
        toolbar.setTitle("");
        // Clears only the top padding and keeps left, right and bottom.
        toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.ac_sched_task_help);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToPreviousPage();
            }
        });
        // Tagged with the fragment's simple class name so navigateToPreviousPage can look it up
        // again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_view,
                        AirConditionerScheduleTutorialFragment.newInstance(),
                        AirConditionerScheduleTutorialFragment.class.getSimpleName()
                )
                .commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ge_comfort_air_conditioner_schedule_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the fragment decides, and it finishes the activity only when it is
        // already on its first page.
        navigateToPreviousPage();
    }

    private void navigateToPreviousPage() {
        AirConditionerScheduleTutorialFragment scheduleTutorialFragment = (AirConditionerScheduleTutorialFragment) getSupportFragmentManager()
                .findFragmentByTag(AirConditionerScheduleTutorialFragment.class.getSimpleName());
        // The lookup can come back null, and then the press does nothing.
        if (scheduleTutorialFragment != null) {
            scheduleTutorialFragment.goToPreviousPage();
        }
    }
}
