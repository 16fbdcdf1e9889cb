/*
 * Holds the shared state for commissioning pages. Setters called before a page is shown store its
 * title, image id, description, the two next-step targets with their button texts, an error target
 * and several flags; subclasses read these fields when they build their views. The host activity
 * is captured in onAttach or onCreate when it implements ICommissioningActivity, and it is the
 * channel for navigation through pushFragment. Subclasses inflate their own layout in onCreateView
 * and store the ButterKnife Unbinder there, which onDestroyView releases.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.Unbinder;

import com.ge.comfort.R;

public abstract class CommissioningCommonFragment extends Fragment implements ICommissioningFragment {
    /**
     * Stays null unless the host activity implements ICommissioningActivity. exceptionalNextStep
     * and the subclass handlers dereference it directly, so these pages need a host that
     * implements that interface.
     */
    protected ICommissioningActivity iCommissioningActivity;

    @BindView(R.id.title_view)
    TextView title_view;

    /**
     * Computed from the runtime class, so each subclass gets its own simple name. getTagName
     * returns it unless a subclass overrides that method.
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * The target pushed by the first action; its button text is buttonAText. Both are filled by
     * the setNextA overloads, just as nextB and buttonBText are filled by setNextB.
     */
    protected ICommissioningFragment nextA;
    protected Spanned buttonAText;
    protected ICommissioningFragment nextB;
    protected Spanned buttonBText;
    protected Spanned description;
    /**
     * 指定 error case 的下個 view
     */
    protected ICommissioningFragment nextError;
    protected CommissioningPopupManager popupManager;
    protected View.OnClickListener connectPlusClickLister;
    /**
     * 圖示所要被置換的 id
     */
    protected int resourceId;
    protected String title;
    /**
     * 是否可以跳往上一頁。部分的 fragment 就是哪都去不了
     */
    protected boolean isEnableBackward = true;
    /**
     * 這個 fragment 在流程中是不是最後一個。
     */
    protected boolean isFinalePage = false;
    /**
     * 是否可以跳回設定頁
     */
    protected boolean goFirstPage = false;
    /**
     * 是否顯示上方的 NEXT
     */
    protected boolean isTopNext = false;
    protected boolean isSupportUsiCatBoth = false;
    /**
     * 是否需要動畫處理。
     */
    protected boolean needAnimation = false;
    /**
     * 動畫所使用的 drawable 資源 id
     */
    protected int resourceDrawable;
    /**
     * 是否會出現 QR code。
     */
    protected boolean needQrPassword = false;
    protected Unbinder unbinder;
    /**
     * Holds the resource id passed to setSubDescription; it is stored here only for subclasses to
     * read.
     */
    protected int setSubDescriptionResource;

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setImageResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public void setNextA(String message) {
        // An empty message returns early and keeps any text set before. A null message throws
        // NullPointerException here, so callers must pass a non-null string.
        if (message.isEmpty()) return;
        this.buttonAText = new SpannableString(message);
    }

    public void setNextA(Spanned spannedMessage, ICommissioningFragment fragment) {
        this.nextA = fragment;
        this.buttonAText = spannedMessage;
    }

    @Override
    public void setNextA(String message, ICommissioningFragment fragment) {
        // The target is stored before the text check, so it is kept even when the message is empty
        // and no text is set.
        this.nextA = fragment;
        this.setNextA(message);
    }

    public void setNextA(String message, ICommissioningFragment fragment, boolean isTopNext) {
        this.nextA = fragment;
        // The top-NEXT flag, like the target, is set whether or not the message is empty.
        this.isTopNext = isTopNext;
        this.setNextA(message);
    }

    public void setNextB(String message) {
        if (message.isEmpty()) return;
        this.buttonBText = new SpannableString(message);
    }

    @Override
    public void setNextB(String message, ICommissioningFragment fragment) {
        this.nextB = fragment;
        this.setNextB(message);
    }

    public void setNextB(Spanned spannedMessage, ICommissioningFragment fragment) {
        this.nextB = fragment;
        // Unlike the Spanned overload of setNextA, this wraps the given text in a new
        // SpannableString instead of storing the reference it was passed.
        this.buttonBText = new SpannableString(spannedMessage);
    }

    @Override
    public void setNextError(ICommissioningFragment fragment) {
        this.nextError = fragment;
    }

    @Override
    public void setDescription(String message) {
        this.description = new SpannableString(message);
    }

    @Override
    public void setDisableBackward() {
        this.isEnableBackward = false;
    }

    @Override
    public void setDescription(Spanned html) {
        this.description = html;
    }

    @Override
    public void setConnectPlusClickLister(View.OnClickListener clickLister) {
        this.connectPlusClickLister = clickLister;
    }

    @Override
    public void isFinalPage() {
        this.isFinalePage = true;
    }

    @Override
    public void setNextFirstPage() {
        this.goFirstPage = true;
    }

    @Override
    public void exceptionalNextStep(ICommissioningFragment fragment) {
        // Pushes the given page straight to the host, bypassing the nextA, nextB and nextError
        // routing.
        iCommissioningActivity.pushFragment(fragment);
    }

    public String getFragmentName() {
        return this.getClass().getName();
    }

    public void setSupportUsiNCatBoth() {
        this.isSupportUsiCatBoth = true;
    }

    @Override
    public void setNeedAnimation(int resourceDrawable) {
        this.resourceDrawable = resourceDrawable;
        // This is the only place needAnimation is turned on, and it is set together with the
        // drawable that the animation uses.
        this.needAnimation = true;
    }

    public void setNeedQrPassword() {
        this.needQrPassword = true;
    }

    @Override
    public String getTagName() {
        return this.TAG;
    }

    @Override
    public boolean isEnableBackward() {
        return isEnableBackward;
    }

    @Override
    public void setSubDescription(int subDescription) {
        this.setSubDescriptionResource = subDescription;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements ICommissioningActivity is kept; onCreate repeats the same
        // check.
        if (context instanceof ICommissioningActivity) {
            this.iCommissioningActivity = (ICommissioningActivity) getActivity();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ICommissioningActivity) {
            iCommissioningActivity = (ICommissioningActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns Fragment's default view. Concrete pages override this method to inflate a
        // layout, bind it and set unbinder.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when a subclass never bound its views. Unbinding clears the view
        // fields, so the fragment stops holding views once they are destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNetworkChange() {

    }


}
