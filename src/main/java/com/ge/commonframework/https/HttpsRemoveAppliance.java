/*
 * Deletes a customer's appliance record with one DELETE request against a prefix picked by the
 * prod flag. The request goes through the inherited sendRequest over a TLS context built from
 * platform defaults.
 */
package com.ge.commonframework.https;

import android.content.Context;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsRemoveAppliance extends HttpsConnect {
    private Context context;

    public HttpsRemoveAppliance(Context context, boolean prod) {
        super();
        // true picks the production prefix and false the QA one, the same pair the model lookup
        // connector uses.
        serverUrlPrefix = prod?"backend.example/cbsrestendpoint": "backend-qa.example/cbsrestendpoint";
        this.context = context;
        timeout = 10000;
    }

    @Override
    protected String createUserAgentHeader() {

        return "";
    }

    public ResponseData deleteAppliance(String customerId,String authoken) {
        // customerId is appended unencoded as the last path segment, e.g. "42" gives
        // "/v1/appliance/42"; the data sent is empty.
        return sendRequest("DELETE", "/v1/appliance/"+customerId, "", initSSLContext(),authoken);
    }

    private ResponseData sendRequest(String method, String path, String data, SSLContext sslContext,String auth) {
        // Forwards auth as the third argument of the inherited sendRequest; this class never sets
        // the authorization field itself.
        return this.sendRequest(method, path, auth, data, null, sslContext, false);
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
            // store; exceptions are swallowed, and a failed getInstance returns null.
            sc.init(null, null, new java.security.SecureRandom());
        } catch (Exception e) {
        }

        return sc;
    }

}
