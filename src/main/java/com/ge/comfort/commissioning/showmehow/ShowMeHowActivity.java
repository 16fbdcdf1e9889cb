/*
 * Runs a paged walkthrough of six show-me-how steps. The pager's adapter creates the step fragment
 * for each position and takes its page count from the number of bound dot views. Each page change
 * fills the dot at the new position and empties the rest. Back moves to the previous page and
 * closes the screen only from the first page; the exit view closes it at once.
 */
package com.ge.comfort.commissioning.showmehow;

import com.ge.comfort.R;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import java.util.List;

public class ShowMeHowActivity extends AppCompatActivity {
	@BindView(R.id.show_me_how_pager)
	ViewPager pager;
	@BindViews({R.id.show_me_how_dot_1,
			R.id.show_me_how_dot_2,
			R.id.show_me_how_dot_3,
			R.id.show_me_how_dot_4,
			R.id.show_me_how_dot_5,
			R.id.show_me_how_dot_6})
	List<View> dots;

	@BindDrawable(R.drawable.show_me_how_dot_filled)
	Drawable filled;
	@BindDrawable(R.drawable.show_me_how_dot_empty)
	Drawable empty;

	@OnClick(R.id.show_me_how_exit)
	void exit() {
		finish();
	}

	@OnPageChange(R.id.show_me_how_pager)
	void onPageChanged(int position) {
		// Example: moving to page 2 fills dot index 2 and empties dots 0, 1, 3, 4 and 5.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackground(i == position ? filled : empty);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_me_how);
		ButterKnife.bind(this);

		// Binding must come before this line, since the adapter's count reads dots.
		pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));

		// The page listener runs only on later page changes, so the first dot is filled here for
		// the initial page.
		dots.get(0).setBackground(filled);
	}

	@Override
	public void onBackPressed() {
		if (pager.getCurrentItem() == 0) {
			// If the user is currently looking at the first page, allow the system to handle the
			// Back button. This calls finish() on this activity and pops the back stack.
			super.onBackPressed();
		}
		else {
			// Otherwise, select the previous step.
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		}
	}

	/**
	 * A simple pager adapter that represents the show-me-how fragments, in
	 * sequence.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions run 0 to 5 to match the six dots; any other position returns null.
			switch (position) {
				case 0:
					return new ShowMeHow1Fragment();
				case 1:
					return new ShowMeHow2Fragment();
				case 2:
					return new ShowMeHow3Fragment();
				case 3:
					return new ShowMeHow4Fragment();
				case 4:
					return new ShowMeHow5Fragment();
				case 5:
					return new ShowMeHow6Fragment();
			}
			return null;
		}

		@Override
		public int getCount() {
			// Ties the page count to the dot list, so adding a step needs both a new dot id and a
			// new case above.
			return dots.size();
		}
	}
}
