package com.ge.commonframework.https.jsonstructure.geolocation;

import java.util.ArrayList;
import java.util.List;

public class UserLocationInfo {
    public List<MobiileLocationInfo> items = new ArrayList<>();
}
