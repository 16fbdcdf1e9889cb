/*
 * Inflates a welcome layout holding an appliance icon, three wave circles and three dots, and
 * picks the icon from the appliance saved by CommissioningSelectApplianceActivity. setWavesShown
 * loads both animations and shows or hides the waves. startDotAnimation reveals the dots and
 * starts the dot animation that setWavesShown loaded, so setWavesShown must run first.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ge.comfort.R;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;

public class FrameAnimWelcome extends LinearLayout {
    ImageView applianceIcon;
    ImageView firstWaveView;
    ImageView secondWaveView;
    ImageView thirdWaveView;
    ImageView firstDotView;
    ImageView secondDotView;
    ImageView thirdDotView;
    Animation showAnimation;
    Animation dotAnimation;

    public FrameAnimWelcome(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children the LinearLayout's own content, and
        // the ids below are looked up within it.
        View view = inflater.inflate(R.layout.frame_anim_welcome, this, true);
        applianceIcon =  view.findViewById(R.id.appliance_icon);
        firstWaveView = view.findViewById(R.id.wave_circle_first);
        secondWaveView = view.findViewById(R.id.wave_circle_second);
        thirdWaveView = view.findViewById(R.id.wave_circle_third);
        firstDotView = view.findViewById(R.id.dot_circle_first);
        secondDotView = view.findViewById(R.id.dot_circle_second);
        thirdDotView = view.findViewById(R.id.dot_circle_third);
        // The dots start hidden and appear only through startDotAnimation.
        firstDotView.setVisibility(GONE);
        secondDotView.setVisibility(GONE);
        thirdDotView.setVisibility(GONE);

        switch (CommissioningSelectApplianceActivity.loadSelectedAppliance(context)) {
            case WaterHeater:
                applianceIcon.setImageResource(R.drawable.tankless_large_image);
                break;
            case ComfortSplitAC:
                applianceIcon.setImageResource(R.drawable.ac_large_image);
                break;
            case ComfortWAC:
                applianceIcon.setImageResource(R.drawable.wac_large_image);
                break;
            // Any other appliance keeps whatever image the layout itself defines.
            default:
                break;
        }
    }

    public void startDotAnimation(){
        firstDotView.setVisibility(VISIBLE);
        secondDotView.setVisibility(VISIBLE);
        thirdDotView.setVisibility(VISIBLE);

        // A single Animation instance drives all three dots, so they animate in step.
        firstDotView.startAnimation(dotAnimation);
        secondDotView.startAnimation(dotAnimation);
        thirdDotView.startAnimation(dotAnimation);
    }

    public void setWavesShown(boolean shouldShow){
        // Both animations are reloaded on every call, replacing earlier instances; dotAnimation
        // exists only after this has run once.
        showAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.scan_circle_anim);
        dotAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.dot_circle_anim);

        if (shouldShow){
            firstWaveView.setVisibility(VISIBLE);
            secondWaveView.setVisibility(VISIBLE);
            thirdWaveView.setVisibility(VISIBLE);
            firstWaveView.startAnimation(showAnimation);
            secondWaveView.startAnimation(showAnimation);
            thirdWaveView.startAnimation(showAnimation);
        }else {
            firstWaveView.setVisibility(GONE);
            secondWaveView.setVisibility(GONE);
            thirdWaveView.setVisibility(GONE);
        }
    }
}
