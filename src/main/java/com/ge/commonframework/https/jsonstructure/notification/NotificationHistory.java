package com.ge.commonframework.https.jsonstructure.notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationHistory {
    public List<NotificationHistoryItem> items = new ArrayList<>();
}
