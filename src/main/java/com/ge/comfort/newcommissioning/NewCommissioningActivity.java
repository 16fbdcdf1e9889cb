/*
 * Hosts the commissioning flow: it keeps the page stack and shared state and shows pages by
 * replacing one container, with the animation direction chosen by a forward flag. onCreate reads
 * the productType extra, gets the first page from NewCommissioningBuilder and pushes it, then
 * signs out of the web socket, which onDestroy starts again. While resumed, a receiver forwards
 * each connectivity change to the current page. Back pops a page only when at least two remain and
 * the top page allows it; with one page left the flow ends.
 */
package com.ge.comfort.newcommissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.commonframework.https.Commissioning.CommissioningHttpManager;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.websocket.WebSocketManger;

import java.util.ArrayList;
import java.util.Stack;

public class NewCommissioningActivity extends AppCompatActivity implements ICommissioningActivity{
    private String simpleName = getClass().getSimpleName();
    /**
     * Last shown page whose tag equals the password-input tag; set in showFragment.
     */
    ICommissioningFragment passwordFragment;
    ArrayList networks;
    /**
     * Page last passed to showFragment; the network receiver notifies it.
     */
    ICommissioningFragment currentFragment;
    NetworkList networkList;
    /**
     * Page stack; element 0 is the first page of the flow and is the one resetToFirstFragment
     * keeps.
     */
    Stack fragmentStack;
    String passphrase;
    String modelNumber;
    String host;
    String productType;
    String applianceToken;
    String selectedName;
    boolean cancelled;
    private NetworkStatusReceiver networkReceiver;
    MaterialDialog dialog;
    /**
     * Defaults keep the getters non-null; with the model number "NONE", isGeOven returns false.
     */
    public NewCommissioningActivity(){
        host = "";
        passphrase = "";
        modelNumber = "NONE";
        productType = "";
        applianceToken="";
        selectedName="";
        cancelled=false;
    }
    public @interface GE_NETWORK_PREFIX
    {
    }
    CommissioningHttpManager httpManager;
    /**
     * The builder picks the first page from the product type; pushFragment treats a null page as a
     * reset.
     */
    private void startProductFlow(String  productType){
        NewCommissioningBuilder builder = new NewCommissioningBuilder(this);
        ICommissioningFragment fragment=builder.getFragmentForAppliance(productType);
        pushFragment(fragment);
    }
    @Override
    public void navigateTo(ICommissioningFragment fragment, boolean forward){
        if(forward&&fragmentStack.contains(fragment)){
            int size = fragmentStack.size();
            for(int i = 0; i < size-1; i++){
                ICommissioningFragment f =  (ICommissioningFragment) fragmentStack.pop();
                if(fragment.equals(f)){
                    break;
                }
            }
        }
        pushFragment(fragment);
    }

    @Override
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public void onSetupStart() {

    }

    /** A page came to the front: a waiting dialog left by the page before goes. */
    @Override
    public void onPageResumed() {
        dismissDialog();
    }

    @Override
    public void onCommissioningStarted() {
        dismissDialog();
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled= cancelled;
    }

    @Override
    public String getHost() {
        return host;
    }


    @Override
    public CommissioningHttpManager getCommissioningHttpManager() {
        return getHttpManager();
    }
    @Override
    public void pushFragment(ICommissioningFragment nextfragment){
        if(nextfragment!=null){
            fragmentStack.push(nextfragment);
            showFragment(nextfragment, true);
        } else {
            resetToFirstFragment();
        }
    }

    @Override
    public ArrayList getNetworks() {
        return networks;
    }

    @Override
    public void setModelNumber(String modelNumber) {
        this.modelNumber=modelNumber;
    }

    @Override
    public void setHost(String host) {
        this.host=host;
    }

    @Override
    public boolean isGeOven() {
        // Tests only the model number's suffix.
        return modelNumber.endsWith("GE_OVEN_");
    }

    @Override
    public void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // CLEAR_TOP removes activities above an existing dashboard instance; finish then ends the
        // commissioning flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void dismissDialog() {
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public ICommissioningFragment popToPasswordFragment() {
        // Recursive: each call pops one page, and the first with the password-input tag is
        // returned, already off the stack. Example: [A,P,C,D] pops D, C, P, returns P and leaves
        // [A]. With one page left or no stack, the activity finishes and null is returned.
        if (fragmentStack != null && fragmentStack.size() > 1) {
            ICommissioningFragment f = (ICommissioningFragment) fragmentStack.pop();
            if(f.getTagName().equals(CommissioningGePasswordFragment.passwordInputTag) ){
                return f;
            } else {
                return popToPasswordFragment();
            }
        }
        this.finish();
        return null;
    }

    @Override
    public NetworkList getNetworkListWithPassphrase() {
        // Writes the current passphrase into the single selected network on each call, so a
        // passphrase set after setSelectedNetwork is still used; null when nothing is selected.
        if(networkList !=null && networkList.networks !=null && networkList.networks.size() > 0){
            networkList.networks.get(0).passphrase = passphrase;
            return networkList;
        }
        return null;
    }

    @Override
    public void showDialog(MaterialDialog newDialog) {
        // Only the latest dialog is kept; dismissDialog closes that one.
        this.dialog=newDialog;
        newDialog.show();
    }

    @Override
    public CommissioningHttpManager getHttpManager() {
        // Created lazily with the host current at first use; a later setHost does not change an
        // existing manager.
        if(httpManager==null){
            httpManager= new CommissioningHttpManager(host);
        }
        return httpManager;
    }

    @Override
    public void setPassphrase(String passphrase) {
        this.passphrase=passphrase;
    }

    @Override
    public String getSelectedName() {
        // Null is normalised to an empty string so callers can use string methods on the result.
        if(selectedName==null){
            selectedName="";
        }
        return selectedName;
    }

    @Override
    public void resetToFirstFragment(){
        //remove all fragment unused
        ICommissioningFragment first = (ICommissioningFragment)fragmentStack.get(0);
        fragmentStack.clear();
        fragmentStack.push(first);
        showFragment(first, false);
    }

    @Override
    public void setSelectedNetwork(NetworkInfo selectedNetwork) {

        // Null clears the selection; otherwise a new one-item list holds the chosen network.
        if(selectedNetwork==null){
            this.networkList=null;
        }else{
            this.networkList = new NetworkList();
            networkList.networks= new ArrayList<NetworkInfo>();
            networkList.networks.add(selectedNetwork);
        }

    }

    @Override
    public void setApplianceToken(String fullTokenStr) {
        applianceToken = fullTokenStr;
    }

    @Override
    public String getApplianceToken() {
        // An empty string means no token yet; the welcome page tests isEmpty, so null is
        // normalised here.
        if(applianceToken==null){
            applianceToken="";
        }
        return applianceToken;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }


    public void showFragment(ICommissioningFragment fragment, boolean animation){
          // currentFragment changes at once, while the transaction itself is posted to the UI
          // thread.
          currentFragment =fragment;
        final boolean forward=animation;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forward uses the slide animations, backward their reverse variants.
                int in = (forward) ? R.anim.slide_in_from_left : R.anim.slide_in_from_left_reverse;
                int out = (forward) ? R.anim.slide_out_to_right : R.anim.slide_out_to_right_reverse;
                try{
                    if(fragment!=null){
                        String tag=fragment.getTagName();
                        if(CommissioningGePasswordFragment.passwordInputTag.equals(tag) ){
                            passwordFragment = fragment;
                        }
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(in, out)
                                .replace(R.id.commissioning_flow_fragment , (Fragment) fragment, (tag == null) ? "" : tag).commit();
                    }
                }catch(Exception e){
                    // the transaction cannot be committed, so the flow is closed
                    finish();
                }


            }
        });
    }
    @Override
    public void setNetworks(ArrayList networks) {
        // ArrayList.clone stores a shallow copy, so later changes to the caller's list are not
        // seen here.
        this.networks=(ArrayList)  networks.clone();
    }
    @Override
    public void onBackPressed() {
        // With at least two pages, the top is popped only if it allows going back, and the new top
        // is shown with the reverse animation; otherwise nothing happens. With one page or none,
        // the stack is cleared and the activity finishes.
        if (fragmentStack != null && fragmentStack.size() > 1) {
            ICommissioningFragment currentfragment=((ICommissioningFragment)fragmentStack.peek());
            if(currentfragment.isEnableBackward()){
                ICommissioningFragment fragment=((ICommissioningFragment)fragmentStack.pop());
                fragment.getTagName();
                ICommissioningFragment targetfragment = (ICommissioningFragment)fragmentStack.lastElement();
                showFragment(targetfragment, false);
            }
        } else {
            if(fragmentStack!=null){
                fragmentStack.clear();
            }
            this.finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout provides the commissioning_flow_fragment container that showFragment
        // replaces.
        setContentView( R.layout.commissioning_new_code);

        // The stack must exist before startProductFlow pushes the first page.
        fragmentStack = new Stack<>();
        Intent intent = getIntent();
        productType =intent.getStringExtra("productType");
        ButterKnife.bind(this);

        startProductFlow(productType);
        networkReceiver= new NetworkStatusReceiver();
        // The web socket stays signed out during the flow and is started again in onDestroy.
        WebSocketManger.Companion.getInstance().signoutWebSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebSocketManger.Companion.getInstance().startWebSocket(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered only while the activity is resumed.
        networkReceiver.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        networkReceiver.register(this);

    }

    private class NetworkStatusReceiver extends BroadcastReceiver {
        /**
         * The flag lets register and unregister be called repeatedly without registering twice or
         * unregistering a receiver that is not registered.
         */
        private boolean registered = false;

        public void register(Context context) {
            if (!registered) {
                IntentFilter networkFilter = new IntentFilter();
                networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                context.registerReceiver(this, networkFilter);
                registered = true;
            }
        }

        public void unregister(Context context) {
            if (registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {

            // Forwards every broadcast to the current page; the welcome page acts on it only while
            // no token is held.
            if(currentFragment!=null){
                currentFragment.onNetworkChange();
            }
        }
    }

}
