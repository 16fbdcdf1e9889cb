/*
 * Abstract base for commissioning pages. The constructor calls setup(), so each subclass inflates
 * and binds its own layout while it is being constructed. Subclasses supply the description,
 * button-text, image, show-me-how and next-button-enable setters. The base holds the page title
 * that the pager adapter reads and the listener that pages notify of button clicks and navigation
 * events.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

abstract public class CommissioningView extends RelativeLayout {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Tag {
    }


    public interface OnCommissioningButtonListener {
        void onClickNextButton(View view);
        void onClickRefreshButton(View view);
        void onDismiss();
        void onPageChanged2(int position);
        void onStepChanged(int step);
    }

    protected OnCommissioningButtonListener listener;
    private String pageTitle = "";
    /**
     * getClass() runs on the concrete instance, so this holds the subclass's simple name.
     */
    protected final String className = getClass().getSimpleName();

    
    public void setPageTitle(int resId) {
        // The resource is resolved at call time; the stored title does not follow later
        // configuration changes.
        pageTitle = getContext().getString(resId);
    }
    public void setPageTitle( String title) {
        pageTitle = title;
    }

    public CommissioningView(Context context, AttributeSet attr) {
        super(context, attr);
        // setup() runs before the subclass constructor body and its field initialisers, so any
        // subclass field assigned in setup() must have no initialiser, or the initialiser would
        // overwrite the value afterwards.
        setup();
    }

    abstract void setup();

    public abstract void setDescriptionWithGravity(int strId, int gravity);

    public abstract void setDescription(int strId);

    public abstract void setNextButtonText(int strId);

    public abstract void setDescription(Spanned sp);

    public abstract void setNextButtonText(String str);

    public abstract void setDescription(String str);

    public  String getPageTitle() {
        return pageTitle;
    }

    public void setOnCommissioningButtonListener(OnCommissioningButtonListener listener) {
        this.listener = listener;
    }

    public abstract void setVisibleShowMeHow(boolean bVisible);
    /**
     * This method and the two image setters below are no-ops by default, so subclasses override
     * only the ones their layout supports.
     */
    public void setNextButtonVisibility(int visibility) {
        /* ignore */
    }
    public abstract void setImageResourceId(int imageResourceId);
    public void setAnimatedImageResourceId(int imageResourceId) {
        /* ignore */
    }
    public void setImageResourceIdSolid(int imageResourceId) {
        /* ignore */
    }
    public abstract void setNextButtonEnable(boolean bEnable);

}
