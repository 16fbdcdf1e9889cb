/*
 * Wraps GET and POST calls to an external REST service whose base prefix the caller supplies. Each
 * public call sets the inherited authorization field, either to the raw access token or to empty,
 * and builds its path from the arguments. It then sends through the five-argument sendRequest,
 * which fills the remaining parameters with null and false. Because authorization is instance
 * state, every method sets it before sending.
 */
package com.ge.commonframework.https;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Use this class to make third party API calls
 * (eq. Nest APIs)
 */

public class HttpsThirdPartyConnect extends HttpsConnect {
    public HttpsThirdPartyConnect(String srvUrlPrefix) {
        serverUrlPrefix = srvUrlPrefix;
        timeout = 10000;
    }

    @Override
    protected String createUserAgentHeader() {

        return "";
    }

    public ResponseData getNestFeatureList(String accessToken, String applianceId) {
        // The token is stored as given, with no "Bearer " prefix added, unlike the OAuth
        // connector.
        authorization = accessToken;
        return sendRequest("GET", "/v1/appliance/"+applianceId+"/db/public/nest", null, "", initSSLContext());
    }

    public ResponseData getNestFeatureText(String feature) {
        // Cleared so that a token left by an earlier call on this instance is not sent with this
        // request.
        authorization = "";
        return sendRequest("GET", "/v1/features/"+feature, null, "", initSSLContext());
    }

    public ResponseData getNestActivationStatus(String accessToken) {
        authorization = accessToken;
        return sendRequest("GET", "/v1/db/public/nest", null, "", initSSLContext());
    }

    public ResponseData postNestFeature(String accessToken, String applianceId, String feature, String obj) {
        authorization = accessToken;
        // Segments are joined unencoded, e.g. applianceId "A1" and feature "x" give a path
        // starting "/v1/appliance/A1/" and ending "/x"; obj is passed as the body unchanged.
        return sendRequest("POST", "/v1/appliance/" + applianceId + "/db/public/nest/" + feature, null, obj, initSSLContext());
    }

    public ResponseData postNestStructure(String accessToken, String applianceId, String obj) {
        authorization = accessToken;
        return sendRequest("POST", "/v1/appliance/" + applianceId + "/db/public/nest/structure", null, obj, initSSLContext());
    }

    /**
     * Public, so other code can issue any request with this instance's prefix and its current
     * authorization; query becomes the third base argument and data the fourth.
     */
    public ResponseData sendRequest(String method, String path, String query, String data, SSLContext sslContext) {
        return this.sendRequest(method, path, query, data, null, sslContext, false);
    }

    protected SSLContext initSSLContext() {


        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }
        };
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make init use the platform defaults and the system trust
            // store; if getInstance fails, the exception is swallowed and null is returned.
            sc.init(null, null, new java.security.SecureRandom());
        } catch (Exception e) {
        }

        return sc;
    }

}
