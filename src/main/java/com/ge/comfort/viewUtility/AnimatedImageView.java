/*
 * An ImageView that runs an AnimationDrawable on its own. Every drawable change goes through
 * updateAnimation, which stops the old animation and keeps the new one. The new one starts at once
 * if the view is attached. Attach and detach start and stop it, and attached records the window
 * state so the animation runs only while the view is in a window. The RemoteView annotation allows
 * it in RemoteViews layouts.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class AnimatedImageView extends ImageView {
    private AnimationDrawable animation;
    private boolean attached;

    /**
     * A drawable that is not an AnimationDrawable clears animation, so later attach and detach
     * calls do nothing.
     */
    private void updateAnimation() {
        final Drawable drawable = getDrawable();
        if (attached && animation != null) {
            animation.stop();
        }
        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
            if (attached) {
                this.animation.start();
            }
        } else {
            this.animation = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        clearAnimation();
        super.finalize();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animation != null) {
            animation.start();
        }
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.stop();
        }
        attached = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateAnimation();
    }

    @Override
    public void setImageResource(int resId) {
        // Going through super skips this class's override, so updateAnimation is not run on the
        // intermediate null, only once after the resource loads.
        super.setImageDrawable(null);
        super.setImageResource(resId);
        updateAnimation();
    }

    protected AnimatedImageView() {
        super(null);
    }

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
