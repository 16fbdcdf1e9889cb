/*
 * Plain record of one ERD write sent to an appliance, stored under its message id with a mutable
 * status, plus status constants -1, 0 and 1 and a 5000 ms timeout constant.
 */
package com.ge.commonframework.xmpp;

class LegacyPostRequest {

	public static final int TIMEOUT_MILLISECOND = 5000;
	public static final int STATUS_DEFAULT = -1;
	public static final int STATUS_POSTING = 0;
	public static final int STATUS_ACKNOWLEDGED = 1;

	public String msgId;
	public String applianceJid;
	public String erdKey;
	public String erdValue;
	public int status;

	public LegacyPostRequest(String msgId, String applianceJid, String erdKey, String erdValue, int status) {
		this.msgId = msgId;
		this.applianceJid = applianceJid;
		this.erdKey = erdKey;
		this.erdValue = erdValue;
		this.status = status;
	}
}
