package com.ge.commonframework.https.jsonstructure.commissioning;

import java.util.ArrayList;
import java.util.List;

public class NetworkList {
    public List<NetworkInfo> networks = new ArrayList<>();
}
