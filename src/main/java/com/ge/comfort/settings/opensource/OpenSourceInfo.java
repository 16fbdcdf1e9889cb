/*
 * Pairs a title string resource id with a description string resource id for one row of the open
 * source list.
 */
package com.ge.comfort.settings.opensource;

public class OpenSourceInfo {

    public int titleRes;
    public int descriptionRes;

    public OpenSourceInfo(int title, int description) {
        titleRes = title;
       descriptionRes = description;
    }
}
