package com.ge.comfort.viewUtility;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;

/**
 * AnimationDrawable built from GIF frames. Intrinsic and minimum sizes both report the stored
 * frame size, so layouts size it to one frame.
 */
public class GifAnimationDrawable extends AnimationDrawable {

    /**
     * Gif decoder in use
     */
    GifDecoder decoder;
    /**
     * Is the animation ready to be drawn
     */
    boolean ready;
    /**
     * The current frame of animation
     */
    Bitmap currentFrame;
    private int frameHeight;
    private int frameWidth;

    @Override
    public int getIntrinsicHeight() {
        return frameHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return frameWidth;
    }

    @Override
    public int getMinimumHeight() {
        return frameHeight;
    }

    @Override
    public int getMinimumWidth() {
        return frameWidth;
    }
}
