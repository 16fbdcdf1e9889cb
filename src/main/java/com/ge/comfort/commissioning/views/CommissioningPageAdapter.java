/*
 * Feeds a list of CommissioningView pages to a ViewPager, where each page object is also its own
 * view. instantiateItem adds the page to the container and returns it, isViewFromObject compares
 * by identity, and destroyItem removes it again. getItemPosition returns POSITION_NONE for every
 * page, so the pager rebuilds all pages whenever notifyDataSetChanged is called. Helper methods
 * find a page by its tag, by its index, or as the first password page.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class CommissioningPageAdapter extends PagerAdapter {
    private final static Class adapterClass = CommissioningPageAdapter.class;

    private final Context context;
    /**
     * An untyped list; every element is cast to CommissioningView when used, so any other element
     * type fails on first access.
     */
    private final ArrayList pages;

    public CommissioningPageAdapter(Context context, ArrayList pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((CommissioningView) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Any failure, such as an index out of range or a failed cast, gives an empty title
        // instead of an exception.
        try {

            return ((CommissioningView) this.pages.get(position)).getPageTitle();
        } catch (Exception e) {

            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CommissioningView page = (CommissioningView) this.pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((CommissioningView) object);
    }

    public int findPageIndexByTag(String pageTag) {
        int i = 0;
        // Linear scan that compares pageTag with each page's tag; a null pageTag throws
        // NullPointerException. With tags "password" and "commissioning", looking up
        // "commissioning" returns 1, and an unknown tag ends the loop with i equal to the size,
        // giving -1.
        while (i < this.pages.size() && !pageTag.equals(((CommissioningView) this.pages.get(i)).getTag())) {
            i++;
        }
        return (i == this.pages.size()) ? -1 : i;
    }


    public CommissioningPasswordView getPasswordView() {
        // Returns the first CommissioningPasswordView in list order, or null if the list has none.
        for( int i=0; i<pages.size(); i++) {
            CommissioningView view = (CommissioningView)pages.get(i);
            if( view instanceof CommissioningPasswordView ) {
                
                return (CommissioningPasswordView)view;
            }
        }
        return null;
    }

    public CommissioningView getPage(int index) {
        // An index outside the list returns null instead of throwing.
        try {
            return (CommissioningView) pages.get(index);
        } catch (Exception e) {
            return null;
        }
    }

}
