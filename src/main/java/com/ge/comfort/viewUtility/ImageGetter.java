/*
 * Supplies drawables for img tags in Html-rendered text. It maps a fixed set of source keywords to
 * drawable resources, turns each into a bitmap, and shrinks it to a limit taken from a dimension
 * resource. Unknown sources give null.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ge.comfort.R;

public class ImageGetter implements Html.ImageGetter {
    private final Context context;
    private final int maxSizeRes;

    /**
     * The default limit is the help icon size dimension.
     */
    public ImageGetter(Context context) {
        this.context = context;
        this.maxSizeRes = R.dimen.app_help_icon_size;
    }

    /**
     * maxSizeRes is a dimension resource id, not a pixel value; it is resolved to pixels on each
     * getDrawable call.
     */
    public ImageGetter(Context context, int maxSizeRes) {
        this.context = context;
        this.maxSizeRes = maxSizeRes;
    }

    @Override
    public Drawable getDrawable(String source) {
        Resources resources = context.getResources();

        Bitmap bitmap;

        BitmapDrawable bitmapDrawable = null;

        @DrawableRes int wifiImage = 0;

        if (source.equals("wifi")){
            wifiImage = R.drawable.wifi_settings;
        } else if (source.equals("question")){
            wifiImage = R.drawable.button_question;
        }else if (source.equals("arrow")){
            wifiImage = R.drawable.arrow;
        }else if (source.equals("info")){
            wifiImage = R.drawable.icon_info;
        } else if (source.equals("help_white")){
            wifiImage = R.drawable.icon_help;
        }else if (source.equals("info_white")){
            wifiImage = R.drawable.button_info;
        }else if (source.equals("blink")){
            wifiImage = R.drawable.tankless_board;
        }else if (source.equals("uparrow")){
            wifiImage = R.drawable.up_arrow_image;
        }else if (source.equals("downarrow")){
            wifiImage = R.drawable.arrow1;
        }else {
            return bitmapDrawable;
        }

        // BitmapFactory returns null for resources that are not bitmap files, such as XML
        // drawables, which the branch below handles.
        bitmap = BitmapFactory.decodeResource(resources, wifiImage);

        if (bitmap == null) {
            @Nullable
            Drawable drawable = ContextCompat.getDrawable(context, wifiImage);

            if (drawable != null) {
                // Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap, so both
                // resource kinds end up as bitmaps.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);

                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

                drawable.draw(canvas);
            }
        }

        if (bitmap != null) {
            int maxSizeInPixels = context.getResources().getDimensionPixelSize(maxSizeRes);

            // An oversized image is scaled to a square of the limit, so its aspect ratio is not
            // kept: 96×48 with a 48 px limit becomes 48×48. Smaller images keep their size.
            if (bitmap.getWidth() > maxSizeInPixels || bitmap.getHeight() > maxSizeInPixels) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxSizeInPixels, maxSizeInPixels, true);
            }

            bitmapDrawable = new BitmapDrawable(resources, bitmap);

            // Html image spans draw within the drawable's bounds, so the bounds are set to the
            // bitmap's size here.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            bitmapDrawable.setGravity(Gravity.TOP);
        }

        return bitmapDrawable;
    }

}
