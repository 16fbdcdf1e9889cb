/*
 * Supplies a cover-flow widget with views that each show one string from a list, centred at the
 * bottom in a fixed font. The constructor turns a size code into an item width and text size and
 * stores the color. getCoverFlowItem builds or reuses a vertical layout holding one TextView and
 * fills it by position. getCount and getItem read the same list.
 */
package com.ge.comfort.fancycover;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FancyCustomViewAdapter extends FancyCoverFlowAdapter
{
    /**
     * Raw list whose elements are cast to CharSequence in getCoverFlowItem and to String in
     * getItem, so it must hold strings. A null list makes the adapter empty.
     */
    private ArrayList items;

    /**
     * These defaults stay in force when the constructor gets a size code other than 0, 1 or 2.
     */
    private int itemWidth = 100;
    private int itemHeight = 100;
    private int textSize = 30;
    private int textColor = android.graphics.Color.WHITE;

    private class CustomViewGroup extends LinearLayout
    {
        private TextView textView;

        /**
         * Builds the layout and its single text view. The size is applied in density-independent
         * units, so 20 gives 20dp text at any screen density. The font is loaded from assets each
         * time, which happens only when there is no view to recycle.
         */
        private CustomViewGroup(Context context, int textSize)
        {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);

            this.textView = new TextView(context);
            this.textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            this.textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.textView.setSingleLine(false);
            this.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/poppins_medium.ttf"));
            // textColor holds a color resource id
            this.textView.setTextColor(getResources().getColor(textColor));
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , textSize);

            this.addView(this.textView);
        }

        public TextView getTextView()
        {
            return this.textView;
        }
    }

    @Override
    public android.view.View getCoverFlowItem(int i, android.view.View view, ViewGroup viewGroup)
    {
        CustomViewGroup customViewGroup = null;

        // A recycled view is assumed to be one this adapter built earlier, since it is cast to
        // CustomViewGroup.
        if(view != null)
        {
            customViewGroup = (CustomViewGroup) view;
        }
        else
        {
            customViewGroup = new CustomViewGroup(viewGroup.getContext(), this.textSize);
            // Width comes from the size code (340 for codes 0 to 2, otherwise 100), and height
            // wraps the text.
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            customViewGroup.setGravity(Gravity.BOTTOM);
        }

        // A recycled view may still hold an earlier item's text. Positions past the end, or a null
        // list, therefore get an empty string instead of keeping that text or throwing.
        if(this.items != null && this.items.size() > i)
        {
           customViewGroup.getTextView().setText((CharSequence) this.items.get(i));
        }
        else
        {
            customViewGroup.getTextView().setText("");
        }

        return customViewGroup;
    }

    @Override
    public int getCount()
    {
        return (this.items != null)?this.items.size():0;
    }

    @Override
    public String getItem(int i)
    {
        if(this.items != null && this.items.size() > i)
        {
            return (String)this.items.get(i);
        }
        else
        {
            return "";
        }
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return i;
    }


    /**
     * Size codes 0, 1 and 2 give text sizes 15, 20 and 60, each with width 340. For example, code
     * 1 yields a 340-wide item with 20dp text. colorType is stored as the color used by every item
     * view.
     */
    public FancyCustomViewAdapter(ArrayList items, int imageSizeType, int colorType)
    {
        switch(imageSizeType)
        {
            case 0:
            {
                this.itemWidth = 340;
                this.itemHeight = 200;
                this.textSize = 15;
                break;
            }

            case 1:
            {
                this.itemWidth = 340;
                this.itemHeight = 250;
                this.textSize = 20;
                break;
            }

            case 2:
            {
                this.itemWidth = 340;
                this.itemHeight = 300;
                this.textSize = 60;
                break;
            }
        }
        this.textColor = colorType;
        this.items = items;
    }
}
