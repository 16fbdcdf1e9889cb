/*
 * Reply of getApplianceList; an absent items key keeps the empty list set here.
 */
package com.ge.commonframework.https.jsonstructure;

import java.util.ArrayList;

public class ApplianceList {
    public ArrayList<ApplianceItem> items = new ArrayList<>();

    public ArrayList<ApplianceItem> getItems() { return items; }
}
