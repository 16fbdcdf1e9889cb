/*
 * Body and reply of the db/public calls in ApiServerInterface, such as getDRSStatus,
 * postReplenishmentLevel and postNestFeature. It pairs an entry's address fields (kind, user,
 * appliance, visibility, dbname, key) with its name/value data.
 */
package com.ge.commonframework.https.jsonstructure;

import java.util.ArrayList;
import java.util.List;

/** A cloud database entry (kind, owner, db and key) with its name/value data. */
public class GECloudFormat {
    public String kind;
    public String userId;
    public String applianceId;
    public String visibility;
    public String dbname;
    public String key;
    /**
     * The class has no no-arg constructor, so Gson can build replies without running this
     * initializer, and data is then null when a reply omits it.
     */
    public List<GECloudData> data = new ArrayList<>();

    public GECloudFormat(String kind, String userId, String applianceId, String visibility, String dbname, String key) {
        this.kind = kind;
        this.userId = userId;
        this.applianceId = applianceId;
        this.visibility = visibility;
        this.dbname = dbname;
        this.key = key;
    }
}
