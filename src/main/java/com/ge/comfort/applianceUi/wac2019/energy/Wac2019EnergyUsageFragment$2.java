/*
 * Dialog button callback: any button press sends a back press to the fragment's activity, closing
 * the page; fragment must be set first.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.afollestad.materialdialogs.MaterialDialog;

class Wac2019EnergyUsageFragment$2 extends MaterialDialog.ButtonCallback {
   Wac2019EnergyUsageFragment fragment;

   @Override
   public void onAny(MaterialDialog dialog) {
      super.onAny(dialog);
      this.fragment.getActivity().onBackPressed();
   }
}
