/*
 * Gson-mapped credential carrying a user id and a jid under the JSON keys userId and jid; userId
 * starts empty, and jid starts empty unless a constructor argument gives it.
 */
package com.ge.commonframework.dataModel;

import com.google.gson.annotations.SerializedName;

public class LegacyCredential {
    @SerializedName("userId")
    private String userId="";

    @SerializedName("jid")
    private String jid;

    public LegacyCredential(String jid){
        this.jid = jid;
    }

    public LegacyCredential(){
        jid = "";
    }

    public String getJid(){
        return jid;
    }

    public String getUserId(){
        return userId;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Only jid appears in the text, placed between quotes without escaping; userId is left
        // out.
        return "{" +
                "jid:\"" + jid + "\"" +
                '}';
    }
}
