/*
 * Hosts the settings screens. It inflates a single-fragment layout, installs the toolbar as the
 * action bar and places the main settings fragment in frameLayout as the first back-stack entry.
 * Child fragments set the toolbar text through setToolbarTitle and add themselves to the same back
 * stack. Back then pops one entry at a time until only the root is left, and after that closes the
 * activity. The base context is wrapped by LocaleHelper, so the chosen language applies to this
 * screen's resources.
 */
package com.ge.comfort.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.XmppBaseActivity;
import com.ge.comfort.settings.main.SettingsMainFragment_;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.commonframework.GlobalConfig;

public class SettingsMainActivity extends XmppBaseActivity implements SettingsMainActivityInterface {

    /**
     * Set by bindToolbarTitle in onCreate; a setToolbarTitle call before that would hit a null
     * field.
     */
    TextView title;

    private void bindToolbarTitle(){
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        title= (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    public void setToolbarTitle(int titleId){
        title.setText(titleId);
    }

    public enum SettingItems {
        Account,
        Location,
        TimeZone,
        About,
        General,
        Help,
        Language,
        SignOut
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // onCreate adds the root fragment with addToBackStack, so the root counts as one entry. A
        // count of 1 means only the root is showing, and back finishes the activity instead of
        // leaving an empty frame.
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    public void updateDebugLabelVisibility()
    {

        TextView lblDebug = (TextView)findViewById(R.id.lblDebug);
        // GlobalConfig decides: the debug label is hidden in the production environment and shown
        // in every other one.
        lblDebug.setVisibility(GlobalConfig.isProdEnvironment() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        bindToolbarTitle();

        ButterKnife.bind(this);

        // On recreation the restored back stack is cleared, because the root fragment is added
        // again below and would otherwise sit there twice. popBackStack is queued, so the count
        // stays fixed during the loop and one pop is queued per restored entry.
        if (savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                manager.popBackStack();
            }
        }

        Toolbar settingsToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(settingsToolbar);



        // With the home icon and the default title hidden, the toolbar_title view is the only
        // title shown.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // replace plus addToBackStack makes the root the first back-stack entry, which
        // onBackPressed relies on.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new SettingsMainFragment_()).addToBackStack(null).commit();

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {


                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Exit closes the whole settings activity, and the home arrow pops one level. In both
        // cases the call still goes on to super.
        if(id == R.id.action_exit){
            finish();
        }else if(id == android.R.id.home){
            getSupportFragmentManager().popBackStack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
}
