/*
 * Body of postPrivacyPolicy, sending the acceptance flag as a JSON boolean.
 */
package com.ge.commonframework.https.jsonstructure;

public class PrivacyPolicyPostData {
    public String userId;
    public boolean termsConnectedAccepted;
}
