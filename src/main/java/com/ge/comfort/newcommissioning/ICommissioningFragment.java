/*
 * Contract each commissioning page implements so the activity and builder can set its text, image
 * and next targets, read its tag and backward policy, and tell it about network changes.
 */
package com.ge.comfort.newcommissioning;

import android.text.Spanned;
import android.view.View;

public interface ICommissioningFragment {
    void isFinalPage();

    void setTitle(String t);

    void setDescription(String descriptionString);

    void setNextA(String string);

    void setNextB(String string, ICommissioningFragment nextB);

    void setImageResourceId(int resourceId);

    void setSubDescription(int value);

    String getTagName();

    void setConnectPlusClickLister(View.OnClickListener onClickListener);

    void setDisableBackward();

    boolean isEnableBackward();

    void setNextA(String connect_to_microwave_str, ICommissioningFragment nextAA);

    void setDescription(final Spanned wifiConnectDescription);

    void setNeedAnimation(int a);

    void exceptionalNextStep(ICommissioningFragment nextC);

    void setNextFirstPage();

    void setNextError(ICommissioningFragment commissioningBalidFailFragment);

    /**
     * Invoked on the current page for each connectivity or network-state broadcast.
     */
    void onNetworkChange();

}
