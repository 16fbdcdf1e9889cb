package com.ge.commonframework.https.jsonstructure;

import java.util.ArrayList;
import java.util.List;

public class ApplianceList {
    public List<ApplianceItem> items = new ArrayList<>();

    public List<ApplianceItem> getItems() { return items; }
}
