package com.ge.commonframework.https.jsonstructure.commissioning;

import java.util.List;

/** Body of /services/wifiCommissioning/networks: listed by GET, the chosen one sent by POST. */
public class NetworkList {
    public List<NetworkInfo> networks;
}
