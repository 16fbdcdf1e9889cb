/*
 * Draws its image clipped to a circle. onDraw copies the drawable's bitmap and passes it to
 * toCircle, which scales and masks it to the view's width; the result is drawn at the top-left
 * corner in place of the default image drawing.
 */
package com.ge.comfort.viewUtility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    /**
     * Scales to desiredWidth wide, keeping the aspect ratio, and centres vertically in a square of
     * that size. For example, a 200x100 bitmap at desiredWidth 100 lands in rect (0,25,100,75). A
     * bitmap taller than it is wide gets a negative offset, so its top and bottom fall outside the
     * square.
     */
    public static Bitmap toCircle(Bitmap bitmap, int desiredWidth) {

        Paint paint = new Paint();
        int desiredHeight = (int)((float)desiredWidth / (float)bitmap.getWidth() * (float)bitmap.getHeight());
        int topOffset = (desiredWidth - desiredHeight) / 2;
        Rect targetRect = new Rect(0,topOffset,desiredWidth,desiredHeight + topOffset);
        Rect sourceRect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

        Bitmap output = Bitmap.createBitmap(desiredWidth, desiredWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawCircle((desiredWidth/ 2)+0.7f, (desiredWidth / 2)+0.7f, (desiredWidth / 2)+0.1f, paint);

        // SRC_IN keeps the bitmap only where the white circle was drawn, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        // Skips drawing before layout, since createBitmap rejects a zero size.
        if(this.getWidth() == 0 || this.getHeight() == 0)
            return;
        BitmapDrawable b = (BitmapDrawable) drawable;
        Bitmap bitmap = b.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Bitmap roundBitmap = toCircle(bitmap, getWidth());
        canvas.drawBitmap(roundBitmap, 0, 0, null);
    }

    protected RoundedImageView() {
        super(null);
    }
}
