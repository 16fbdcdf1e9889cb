/*
 * Receives user location info and, in onNext, builds one string with the userAgent and location of
 * each item, each pair followed by a blank line, so an item "A"/"B" adds "A\nB\n\n". The text is
 * then posted to the activity's testTxt on the UI thread. Completion and errors are ignored, and
 * the activity field must be set before onNext runs.
 */
package com.ge.comfort.commissioning;

import com.ge.commonframework.https.jsonstructure.geolocation.MobiileLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;

import java.util.ArrayList;

import rx.Observer;

class CommissioningSelectApplianceActivity$1 implements Observer<UserLocationInfo> {
   CommissioningSelectApplianceActivity activity;

   @Override
   public void onCompleted() {
   }

   @Override
   public void onError(Throwable e) {
   }

   @Override
   public void onNext(UserLocationInfo info) {
      ArrayList locations = new ArrayList();
      String text = "";

      for (MobiileLocationInfo locationInfo : info.items) {
         text = text + String.format("%s\n%s\n\n", locationInfo.userAgent, locationInfo.location);
      }

      String result = text;
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            CommissioningSelectApplianceActivity$1.this.activity.testTxt.setText(result);
         }
      });
   }

}
