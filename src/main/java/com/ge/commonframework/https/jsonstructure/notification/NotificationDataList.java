package com.ge.commonframework.https.jsonstructure.notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataList {
    public List<NotificationData> items = new ArrayList<>();
}
