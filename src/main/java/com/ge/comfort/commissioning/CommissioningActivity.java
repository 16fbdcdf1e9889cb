/*
 * Runs an appliance Wi‑Fi commissioning wizard as a series of pages in a view pager, finding each
 * page by its string tag rather than by a fixed index. Page buttons report back through
 * onClickNextButton and onClickRefreshButton. A controller reports network scans, connection
 * changes and commissioning progress through the listener callbacks, which move the pager and
 * update pages. Several callbacks hop onto the main thread with runOnUiThread or a main-looper
 * Handler before touching views. Network choices made in child activities return through
 * onActivityResult and are handed to the controller.
 */
package com.ge.comfort.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.commissioning.controller.CommissioningController;
import com.ge.comfort.commissioning.controller.CommissioningListener;
import com.ge.comfort.commissioning.views.CommissioningModelNumberView;
import com.ge.comfort.commissioning.views.CommissioningNetworkListView;
import com.ge.comfort.commissioning.views.CommissioningPageAdapter;
import com.ge.comfort.commissioning.views.CommissioningPageBuilder;
import com.ge.comfort.commissioning.views.CommissioningPasswordView;
import com.ge.comfort.commissioning.views.CommissioningProgressView;
import com.ge.comfort.commissioning.views.CommissioningView;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.viewUtility.BlockableViewPager;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.ge.commonframework.https.jsonstructure.ModelInformation;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.systemUtility.NetworkUtil;

import java.util.ArrayList;

import rx.Observer;

public class CommissioningActivity extends AppCompatActivity implements CommissioningListener, CommissioningView.OnCommissioningButtonListener {
   private static final Class activityClass = CommissioningActivity.class;
   private static final String waterHeaterType;
   private PopupForWaiting waitingPopup;
   private CommissioningPageAdapter pageAdapter;
   private CommissioningController controller;
   /**
    * Filled by onCommissioningNetworkInfoListUpdated under a lock on this list. onRefresh reads it
    * to fill the network list page, and onStepChanged reads it to map a chosen row index to a
    * network. The field is final, so only its contents are ever replaced.
    */
   private final ArrayList networkList = new ArrayList<>();
   private PopupForWaiting modelValidationPopup;
   @BindView(R.id.title_text)
   TextView titleView;
   @BindView(R.id.view_pager)
   BlockableViewPager viewPager;
   // Steps through a simulated commissioning sequence, one message every 10 seconds.
   private Handler messageHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
         int what = message.what;
   
         if(what == 0) {
            CommissioningActivity.this.onRosterRefreshed();
            CommissioningActivity.this.messageHandler.sendEmptyMessageDelayed(1, 10000L);
         } else if(what == 1) {
            CommissioningActivity.this.onApplianceFound();
            CommissioningActivity.this.messageHandler.sendEmptyMessageDelayed(2, 10000L);
         } else if(what == 2) {
            CommissioningActivity.this.onCommissioningFailed(999, "TESTING");
         }
   
         // Returning false means the Handler still runs its own handleMessage after this callback.
         return false;
      }
   });
   
   /**
    * The password screen answers with request code 1024, which onActivityResult handles by jumping
    * to the commissioning page and passing the result to the controller.
    */
   private void openPasswordScreen(WifiNetworkInfo network) {
      Intent intent = new Intent(this, WifiPasswordActivity.class);
      intent.putExtra("ssid", network.getSsid());
      intent.putExtra("securityType", network.getSecurityMode());
      this.startActivityForResult(intent, 1024);
   }
   
   private void validateModelNumber(String modelNumber) {
      // The popup is created on the first validation and reused after that.
      if(this.modelValidationPopup == null) {
         this.modelValidationPopup = new PopupForWaiting(this, (String)null, this.getString(R.string.commissioning_model_number));
      }
   
      this.modelValidationPopup.show();
      // RxJava delivers onNext before onCompleted, so a successful lookup first jumps to
      // end_purchase and then clears the field. Completion and error both clear the entered model
      // number and dismiss the popup, but only onNext moves the pager.
      ModelNumberValidateTool.fetchModelInformation(modelNumber, new Observer<ModelInformation>() {
         @Override
         public void onCompleted() {
            int modelNumberIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("model_number");
            if(modelNumberIndex != -1) {
               ((CommissioningModelNumberView)CommissioningActivity.this.pageAdapter.getPage(modelNumberIndex)).clearModelNumber();
            }
   
            CommissioningActivity.this.modelValidationPopup.dismiss();
         }
   
         @Override
         public void onError(Throwable error) {
            int modelNumberIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("model_number");
            if(modelNumberIndex != -1) {
               ((CommissioningModelNumberView)CommissioningActivity.this.pageAdapter.getPage(modelNumberIndex)).clearModelNumber();
            }
   
            CommissioningActivity.this.modelValidationPopup.dismiss();
         }
   
         @Override
         public void onNext(ModelInformation information) {
            int endPurchaseIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("end_purchase");
            if(endPurchaseIndex != -1) {
               int titleRes;
               int descriptionRes;
               // A valid model gets the "valid" title and description pair, anything else the
               // not-activatable pair. The description string is parsed as HTML before it is
               // shown.
               if(information.valid) {
                  titleRes = R.string.commissioning_model_valid_title;
                  descriptionRes = R.string.commissioning_model_valid_description;
               } else {
                  titleRes = R.string.commissioning_model_not_activatable_title;
                  descriptionRes = R.string.commissioning_model_not_activatable_description;
               }
               CommissioningView endPurchaseView = (CommissioningView)CommissioningActivity.this.pageAdapter.getPage(endPurchaseIndex);
               endPurchaseView.setPageTitle(titleRes);
               endPurchaseView.setDescription(Html.fromHtml(CommissioningActivity.this.getString(descriptionRes)));
               CommissioningActivity.this.viewPager.setCurrentItem(endPurchaseIndex, false);
            }
   
         }
      });
   }
   
   private void requestProvisioningToken(final CommissioningView view) {
      // Next stays disabled until a token is stored, so a failed request with an unhandled code
      // leaves the welcome page unable to advance.
      view.setNextButtonEnable(false);
      this.controller.fetchProvisioningToken().subscribe(new Observer<Object>() {
         @Override
         public void onCompleted() {
         }
   
         @Override
         public void onError(Throwable error) {
            int statusCode = HttpManager.getInstance().getStatusCode(error);
            Intent intent;
            // Code 1000 opens the certificate screen and 401 returns to the welcome activity. Both
            // finish this activity, and any other code does nothing here.
            if(statusCode == 1000) {
               intent = new Intent(CommissioningActivity.this, InvalidCertificateActivity.class);
            } else if(statusCode == 401) {
               intent = new Intent(CommissioningActivity.this, WelcomeActivity.class);
            } else {
               intent = null;
            }
   
            if(intent != null) {
               CommissioningActivity.this.startActivity(intent);
               CommissioningActivity.this.finish();
            }
         }
   
         @Override
         public void onNext(Object result) {
            if(result instanceof ApplianceProvisioningToken) {
               ApplianceProvisioningToken token = (ApplianceProvisioningToken)result;
               // Only an ApplianceProvisioningToken result stores its apt value under the key
               // "apt" and re-enables Next. Results of other types are ignored.
               DataManager.StoreDataToLocal(CommissioningActivity.this.getApplicationContext(), "apt", token.apt);
               view.setNextButtonEnable(true);
            }
         }
      });
   }
   
   @Override
   protected void attachBaseContext(Context context) {
      // Wraps the base context with the app's chosen language so resources resolve in that locale.
      super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(context));
   }
   
   @Override
   public void onApplianceFound() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // The progress page shows its steps in order: step one from onRosterRefreshed, step
            // two here, and step three from onDeviceConnected.
            int commissioningIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("commissioning");
            ((CommissioningProgressView)CommissioningActivity.this.pageAdapter.getPage(commissioningIndex)).showStepTwo(true);
         }
      });
   }
   
   @Override
   public void onApplianceRefreshed() {
   }
   
   @Override
   public void onBackPressed() {
      // Back follows the current page's tag instead of always stepping back one page. A null page
      // falls through to the default back behaviour.
      int currentItem = this.viewPager.getCurrentItem();
      View currentView = this.pageAdapter.getPage(currentItem);
      if(currentView != null) {
         if(currentView.getTag() != null) {
            switch((String)currentView.getTag()) {
            // After finish, break leaves the switch and super.onBackPressed below still runs.
            case "welcome":
               this.finish();
               break;
            // Returns to the password page without animation and marks its wrong-password error.
            case "wrong_password": {
               int passwordIndex = this.pageAdapter.findPageIndexByTag("password");
               if(this.pageAdapter.getPage(passwordIndex) instanceof CommissioningPasswordView) {
                  ((CommissioningPasswordView)this.pageAdapter.getPage(passwordIndex)).setError(R.string.commissioning_password_wrong_password_title);
               }
   
               this.viewPager.setCurrentItem(passwordIndex, false);
               return;
            }
            // Back is swallowed on these pages, so the user cannot step back during or after
            // commissioning.
            case "commissioning":
            case "done":
            case "failed":
               return;
            // Both LED-state pages lead back to the failed page.
            case "flashing":
            case "solid": {
               int failedIndex = this.pageAdapter.findPageIndexByTag("failed");
               this.viewPager.setCurrentItem(failedIndex, false);
               return;
            }
            // Back from model entry returns to the purchase question page, not to the page before
            // it.
            case "model_number": {
               int askPurchaseIndex = this.pageAdapter.findPageIndexByTag("ask_purchase");
               this.viewPager.setCurrentItem(askPurchaseIndex, false);
               return;
            }
            case "ask_purchase":
            case "end_purchase":
            default:
               this.viewPager.setCurrentItem(currentItem - 1);
               return;
            }
         } else if(currentItem > 0) {
            this.viewPager.setCurrentItem(currentItem - 1);
            return;
         }
      }
   
      super.onBackPressed();
   }
   
   @Override
   public void onClickNextButton(View view) {
      // A null or empty tag, the password page, and unhandled tags all reach the advance-one-page
      // step at the end. For example, "password" passes the typed password to the controller, then
      // moves from index n to n+1.
      String tag = (String)view.getTag();
      if(tag != null && !tag.isEmpty()) {
         // Clears the controller's password, flags the password page with the wrong-password
         // error, and jumps there so the user can re-enter it.
         if(!tag.equals("wrong_password") && !tag.equals("flashing")) {
            if(!tag.equals("password")) {
               if(tag.equals("start_commissioning")) {
                  // Stays on this page; later progress comes through the controller callbacks. The
                  // password field is cleared once commissioning starts.
                  this.controller.startCommissioning();
                  this.pageAdapter.getPasswordView().clearPassword();
                  return;
               }
   
               if(tag.equals("done")) {
                  Intent intent = new Intent(this, DashboardActivity.class);
                  // 603979776 is FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP (0x20000000 +
                  // 0x04000000). An existing dashboard is brought forward and the activities above
                  // it are cleared. setResult(-1) reports RESULT_OK to any caller.
                  intent.setFlags(603979776);
                  this.startActivity(intent);
                  this.setResult(-1);
                  this.finish();
                  return;
               }
   
               // Failure outcomes also open the dashboard, with the fromCommissioningOops extra,
               // but this activity is not finished.
               if(tag.equals("solid") || tag.equals("failed")) {
                  Intent intent = new Intent(this, DashboardActivity.class);
                  intent.putExtra("fromCommissioningOops", true);
                  intent.setFlags(603979776);
                  this.startActivity(intent);
                  return;
               }
   
               // The pager does not move here. validateModelNumber moves it only when a lookup
               // result arrives.
               if(tag.equals("model_number")) {
                  String modelNumber = ((CommissioningModelNumberView)view).getModelNumber();
                  this.validateModelNumber(modelNumber);
                  return;
               }
            } else {
               String password = ((CommissioningPasswordView)view).getPassword();
               this.controller.setPassword(password);
            }
         } else {
            this.controller.setPassword("");
            int passwordIndex = this.pageAdapter.findPageIndexByTag("password");
            if(passwordIndex != -1) {
               if(this.pageAdapter.getPage(passwordIndex) instanceof CommissioningPasswordView) {
                  ((CommissioningPasswordView)this.pageAdapter.getPage(passwordIndex)).setError(R.string.commissioning_password_wrong_password_title);
               }
   
               this.viewPager.setCurrentItem(passwordIndex, false);
            }
            return;
         }
      }
   
      int currentItem = this.viewPager.getCurrentItem();
      this.viewPager.setCurrentItem(currentItem + 1);
   }
   
   @Override
   public void onClickRefreshButton(View view) {
      // The waiting popup stays up until onRefresh dismisses it with the scan results.
      this.waitingPopup.show();
      this.controller.requestNetworks();
   }
   
   @Override
   public void onCommissioningFailed(final int errorCode, String message) {
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         @Override
         public void run() {
            if(CommissioningActivity.this.waitingPopup != null) {
               CommissioningActivity.this.waitingPopup.dismiss();
            }
   
            String pageTag;
            if(errorCode == 900) {
               pageTag = "wrong_password";
            } else {
               pageTag = "failed";
            }
   
            int pageIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag(pageTag);
            CommissioningActivity.this.viewPager.setCurrentItem(pageIndex, false);
         }
      }, 1000L);
   }
   
   @Override
   public void onCommissioningNetworkInfoListUpdated(ArrayList networks) {
      synchronized(this.networkList) {
         this.networkList.clear();
         this.networkList.addAll(networks);
      }
   }
   
   @Override
   public void onCommissioningStarted() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // Created on first use and shared with onClickRefreshButton, onRefresh and
            // onCommissioningFailed.
            if(CommissioningActivity.this.waitingPopup == null) {
               CommissioningActivity.this.waitingPopup = new PopupForWaiting(CommissioningActivity.this, (String)null, CommissioningActivity.this.getString(R.string.commissioning_waiting_for_response));
            }
   
            CommissioningActivity.this.waitingPopup.show();
         }
      });
   }
   
   @OnPageChange({R.id.view_pager})
   void onPageChanged(int position) {
      // Called for each selected page through the binding's listener. Welcome requests a token,
      // the start page refreshes network status, and the progress page resets its steps so a retry
      // starts from none.
      this.titleView.setText(this.pageAdapter.getPageTitle(position));
      CommissioningView page = this.pageAdapter.getPage(position);
      
      if (page != null) {
         if ("welcome".equals(page.getTag())) {
            this.requestProvisioningToken(page);
         } else if ("start_commissioning".equals(page.getTag())) {
            this.controller.refreshNetworkStatus();
         } else if ("commissioning".equals(page.getTag())) {
            ((CommissioningProgressView)page).resetSteps();
         }
      }
      
   }
   
   @Override
   public void onDeviceConnected() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            int commissioningIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("commissioning");
            ((CommissioningProgressView)CommissioningActivity.this.pageAdapter.getPage(commissioningIndex)).showStepThree(true);
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
               @Override
               public void run() {
                  int doneIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("done");
                  CommissioningActivity.this.viewPager.setCurrentItem(doneIndex);
               }
            }, 1000L);
         }
      });
   }
   
   @Override
   public void onDismiss() {
      // Returns to the model number page without animation, if the page set has one.
      int modelNumberIndex = this.pageAdapter.findPageIndexByTag("model_number");
      if(modelNumberIndex != -1) {
         this.viewPager.setCurrentItem(modelNumberIndex, false);
      }
   
   }
   
   @Override
   public void onNetworkConnectionChanged(String networkName, boolean connected) {
      // findViewWithTag searches only the pager's current child views, so the button is updated
      // only while the start page is among them. When connected, Next is enabled and the app binds
      // to the connected network.
      CommissioningView startView = (CommissioningView)this.viewPager.findViewWithTag("start_commissioning");
      if(startView != null) {
         startView.setNextButtonEnable(connected);
         if(connected) {
            NetworkUtil.useConnectedNetwork(this);
         }
      }
   
      // The adapter is refreshed on every connection change, whether or not the start page was
      // found.
      this.pageAdapter.notifyDataSetChanged();
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request 1018 with result code 24 clears the controller's password and returns to the
      // password page.
      if(requestCode == 1018 && resultCode == 24) {
         this.controller.setPassword("");
         int passwordIndex = this.pageAdapter.findPageIndexByTag("password");
         if(passwordIndex != -1) {
            this.viewPager.setCurrentItem(passwordIndex, false);
         }
      } else {
         // OK results from the other-network screen (1302) and the password screen (1024) continue
         // only when they carry data. All other results go to the default handling.
         if(requestCode == 1302 && resultCode == -1) {
            if(data == null) {
               return;
            }
         } else {
            if(requestCode != 1024 || resultCode != -1) {
               super.onActivityResult(requestCode, resultCode, data);
               return;
            }
   
            if(data == null) {
               return;
            }
         }
   
         data.getStringExtra("ssid");
         data.getStringExtra("routerPassword");
         data.getStringExtra("securityType");
         // Both accepted results move to the progress page and hand the whole result intent to the
         // controller. onStepChanged builds an intent with the same extras for open networks.
         int commissioningIndex = this.pageAdapter.findPageIndexByTag("commissioning");
         this.viewPager.setCurrentItem(commissioningIndex);
         this.controller.chooseNetwork(data);
      }
   
   }
   
   @Override
   public void onPageChanged2(int state) {
      int pageIndex;
      // State 0 shows the flashing page and 1 the solid page. Any other value leaves the pager
      // where it is.
      if(state == 0) {
         pageIndex = this.pageAdapter.findPageIndexByTag("flashing");
      } else if(state != 1) {
         pageIndex = -1;
      } else {
         pageIndex = this.pageAdapter.findPageIndexByTag("solid");
      }
   
      if(pageIndex != -1) {
         this.viewPager.setCurrentItem(pageIndex, false);
      }
   
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      // The controller is paused on every pause, and its network receiver is registered again on
      // every resume.
      this.controller.pause();
   }
   
   @Override
   public void onRefresh() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            CommissioningActivity.this.waitingPopup.dismiss();
            int networkListIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("network_list");
            CommissioningNetworkListView networkListView = (CommissioningNetworkListView)CommissioningActivity.this.pageAdapter.getPage(networkListIndex);
            networkListView.updateNetworks(CommissioningActivity.this.networkList);
            CommissioningActivity.this.viewPager.setCurrentItem(networkListIndex, true);
            networkListView.postInvalidate();
         }
      });
   }
   
   @Override
   protected void onResume() {
      int currentItem = this.viewPager.getCurrentItem();
      TextView title = this.titleView;
      // The title is refreshed from the current page before resuming, since returning to the same
      // page fires no page change.
      String pageTitle = this.pageAdapter.getPageTitle(currentItem).toString();
      title.setText(pageTitle);
      super.onResume();
      this.controller.registerNetworkReceiver();
      CommissioningView currentView = this.pageAdapter.getPage(currentItem);
      // The token request is repeated when resuming on the welcome page, because onPageChanged
      // only runs when the selected page changes.
      if(currentView != null && "welcome".equals(currentView.getTag())) {
         this.requestProvisioningToken(currentView);
      }
   
   }
   
   @Override
   public void onRosterRefreshed() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            int commissioningIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("commissioning");
            ((CommissioningProgressView)CommissioningActivity.this.pageAdapter.getPage(commissioningIndex)).showStepOne(true);
         }
      });
   }
   
   @Override
   public void onSendingAptSuccess() {
   }
   
   @Override
   public void onStepChanged(final int position) {
      // Position equal to the list size is the entry after the scanned networks and opens the
      // other-network screen with code 1024's sibling request code 1302. For example, with 3
      // networks, position 3 opens that screen and positions 0 to 2 pick a listed network.
      if(this.networkList.size() == position) {
         this.startActivityForResult(new Intent(this, OtherNetworkActivity.class), 1302);
      } else {
         final WifiNetworkInfo network = (WifiNetworkInfo)this.networkList.get(position);
         String securityMode = network.getSecurityMode();
         // Open networks ("Disabled") get a confirmation; its positive button starts commissioning
         // at once with an empty password, and its negative button does nothing. WEP shows a
         // notice before the password screen, and other modes go straight to it.
         if(securityMode.equals("Disabled")) {
            PopupWithTwoButton openNetworkPopup = new PopupWithTwoButton(this, R.string.commission_network_popup_title, R.string.commission_network_open_popup_message, R.string.popup_ok_button, R.string.commission_network_open_popup_open_network, new MaterialDialog.ButtonCallback() {
               @Override
               public void onNegative(MaterialDialog dialog) {
               }
      
               @Override
               public void onPositive(MaterialDialog dialog) {
                  String ssid = network.getSsid();
                  String networkSecurityMode = network.getSecurityMode();
                  Intent intent = new Intent();
                  intent.putExtra("ssid", ssid);
                  intent.putExtra("routerPassword", "");
                  intent.putExtra("securityType", networkSecurityMode);
                  int commissioningIndex = CommissioningActivity.this.pageAdapter.findPageIndexByTag("commissioning");
                  CommissioningActivity.this.viewPager.setCurrentItem(commissioningIndex);
                  CommissioningActivity.this.controller.chooseNetwork(intent);
               }
            });
            openNetworkPopup.show();
         } else if(securityMode.equals("WEP")) {
            PopupWithOneButton wepPopup = new PopupWithOneButton(this, R.string.commission_network_popup_title, R.string.commission_network_wep_popup_message, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
               @Override
               public void onPositive(MaterialDialog dialog) {
                  CommissioningActivity.this.openPasswordScreen(network);
               }
            });
            wepPopup.show();
         } else {
            this.openPasswordScreen(network);
         }
      }
   
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The layout and ButterKnife binding must come before the viewPager field is used. The
      // productType extra selects which pages the builder returns, and this activity becomes every
      // page's button listener.
      this.setContentView(R.layout.activity_commissioning);
      super.onCreate(savedInstanceState);
      ButterKnife.bind(this);
      String productType = this.getIntent().getStringExtra("productType");
      this.viewPager.block();
      ArrayList pages = CommissioningPageBuilder.create(this).setButtonListener(this).getPagesForAppliance(productType);
      this.pageAdapter = new CommissioningPageAdapter(this, pages);
      this.viewPager.setAdapter(this.pageAdapter);
      // The controller is created after the adapter and reports back to this activity through
      // setListener.
      this.controller = new CommissioningController(this);
      this.controller.setListener(this);
   }

   @Override
   protected void onDestroy() {
      CommissioningController commissioningController = this.controller;
      // The controller is disconnected only when onCreate got far enough to create it.
      if(commissioningController != null) {
         commissioningController.disconnect();
      }
   
      super.onDestroy();
   }

   static {
      // Holds the enum constant's toString value, computed once when the class loads.
      waterHeaterType = CommissioningSelectApplianceActivity.Appliance.WaterHeater.toString();
   }
}
