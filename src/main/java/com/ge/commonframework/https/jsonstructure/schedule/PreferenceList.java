/*
 * Reply of getPreferenceList, a list of PreferenceItem entries.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import java.util.ArrayList;

public class PreferenceList {
    public ArrayList<PreferenceItem> items = new ArrayList<>();
}
