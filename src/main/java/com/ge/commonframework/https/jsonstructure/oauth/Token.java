/*
 * OAuth token reply; the field names match its JSON keys, so nothing renames them.
 */
package com.ge.commonframework.https.jsonstructure.oauth;

public class Token {
    public String access_token;
    public String token_type;
    public String id_token;
    public String refresh_token;
}
