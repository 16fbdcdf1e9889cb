/*
 * Shows the third show-me-how step: the shared show-me-how layout filled with the step 3 picture
 * and the step 3 text.
 */
package com.ge.comfort.commissioning.showmehow;

import com.ge.comfort.R;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

public class ShowMeHow3Fragment extends AnalyticsFragmentV4 {
	/**
	 * Public no-argument constructor, which the fragment framework uses to re-create the fragment
	 * after a restore.
	 */
	public ShowMeHow3Fragment() {
	}

	/**
	 * Inflates with attachToRoot false, so the fragment manager adds the view to the container.
	 * The drawable is decoded into a new bitmap each time the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout containing an image and a text.
		ViewGroup rootView = (ViewGroup) inflater
				.inflate(R.layout.fragment_show_me_how, container, false);

		((ImageView) rootView.findViewById(R.id.show_me_how_image)).setImageBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.show_me_how_3));

		((TextView) rootView.findViewById(R.id.show_me_how_text)).setText(R.string.show_me_how_step_3);

		return rootView;
	}
}
