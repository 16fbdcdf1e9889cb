/*
 * Copies each network's ssid and securityMode from a commissioning NetworkList into
 * WifiNetworkInfo objects, kept in list order in a raw ArrayList; a null list or null networks
 * field yields an empty list rather than null.
 */
package com.ge.comfort.utility;

import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;

import java.util.ArrayList;

public class Converter {
    static public ArrayList toWifiNetworkInfos(NetworkList networkList) {
        ArrayList result = new ArrayList();
        if (null != networkList && null != networkList.networks) {
            for (NetworkInfo networkInfo: networkList.networks) {
                result.add(new WifiNetworkInfo(networkInfo.ssid, networkInfo.securityMode));
            }
        }

        return result;
    }
}
