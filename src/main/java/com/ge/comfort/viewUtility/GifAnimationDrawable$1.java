/*
 * Runs the decoder's release, which reads the whole stream and closes it. It then appends frames
 * from index 1 onward as BitmapDrawables, each with a fixed 100 ms duration, marks the owner ready
 * and drops its decoder.
 */
package com.ge.comfort.viewUtility;

import android.graphics.drawable.BitmapDrawable;

class GifAnimationDrawable$1 implements Runnable {

    GifAnimationDrawable owner;

    @Override
    public void run() {
        owner.decoder.release();

        int n = owner.decoder.getFrameCount();

        for (int i = 1; i < n; i++) {
            owner.currentFrame = owner.decoder.getFrame(i);
            owner.decoder.getDelay(i);
            owner.addFrame(new BitmapDrawable(owner.currentFrame), 100);

        }
        owner.ready = true;
        owner.decoder = null;
    }
}
