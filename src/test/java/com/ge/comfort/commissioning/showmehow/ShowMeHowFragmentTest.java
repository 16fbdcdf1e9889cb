/*
 * Hosts ShowMeHow1Fragment in a bare FragmentActivity and checks that its first page shows the
 * step-one text and a decoded picture.
 */
package com.ge.comfort.commissioning.showmehow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ge.comfort.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowMeHowFragmentTest {

    @Test
    public void firstPageShowsItsPictureAndText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowMeHow1Fragment page = new ShowMeHow1Fragment();
        // commitNow adds the fragment at once, so its view exists for the lookups below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView text = page.getView().findViewById(R.id.show_me_how_text);
        assertEquals(activity.getString(R.string.show_me_how_step_1), text.getText().toString());
        ImageView image = page.getView().findViewById(R.id.show_me_how_image);
        // The image must be a BitmapDrawable with a non-null bitmap, meaning the picture was
        // actually decoded.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
