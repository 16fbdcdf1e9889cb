package com.ge.commonframework.https.jsonstructure.schedule;

import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import java.util.ArrayList;
import java.util.List;

public class PreferenceList {
    public List<PreferenceItem> items = new ArrayList<>();
}
