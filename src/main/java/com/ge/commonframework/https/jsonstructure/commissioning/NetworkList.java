/*
 * JSON list of NetworkInfo entries; an absent networks key leaves it empty.
 */
package com.ge.commonframework.https.jsonstructure.commissioning;

import java.util.ArrayList;

public class NetworkList {
    public ArrayList<NetworkInfo> networks = new ArrayList<>();
}
