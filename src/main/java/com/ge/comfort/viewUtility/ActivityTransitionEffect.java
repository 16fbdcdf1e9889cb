/*
 * Overrides the animation of the activity change that was just requested: forward slides in from
 * the right, backward from the left. cxt must be an Activity, or the cast throws.
 */
package com.ge.comfort.viewUtility;

import android.app.Activity;
import android.content.Context;

import com.ge.comfort.R;

public class ActivityTransitionEffect {
	public static void applyForwardTransition(Context cxt) {
		((Activity) cxt).overridePendingTransition(R.anim.page_slide_in_right, R.anim.page_slide_out_left);
	}

	public static void applyBackwardTransition(Context cxt) {
		((Activity) cxt).overridePendingTransition(R.anim.back_slide_in_left, R.anim.back_slide_out_right);
	}
}
