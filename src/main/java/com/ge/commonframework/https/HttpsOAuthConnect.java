/*
 * Obtains OAuth and device tokens over HTTPS by filling the inherited HttpsConnect request fields
 * and then calling its seven-argument sendRequest. Each request method first points
 * serverUrlPrefix at its own endpoint from GlobalConfig, then clears or sets authorization, and
 * finally POSTs over a fresh context from initSSLContext. Those fields are instance state
 * rewritten on every call, so requests on one instance must not overlap. requestGeToken chains
 * requestIdToken with parsing the reply into GlobalConfig.
 */
package com.ge.commonframework.https;

import android.content.Context;
import android.net.Uri;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.security.CredentialInfo;
import com.ge.commonframework.security.CustomSslClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsOAuthConnect extends HttpsConnect {
    private Context context;

    /**
     * Ten thousand, the same timeout value the sibling connectors assign as a literal; both
     * constructors copy it into the inherited timeout field.
     */
    private static int TIME_OUT_OAUTH = 10 * 1000;

    public HttpsOAuthConnect() {
        super();
        // Only a starting value, since every request method overwrites serverUrlPrefix with its
        // own endpoint before sending.
        serverUrlPrefix = "";
        timeout = TIME_OUT_OAUTH;
    }

    public HttpsOAuthConnect(Context context) {
        super();
        this.context = context;
        serverUrlPrefix = "";
        timeout = TIME_OUT_OAUTH;
    }

    @Override
    protected String createUserAgentHeader() {
        // A single space, unlike the empty string the sibling connectors return.
        return " ";
    }

    // Builds an SSL context that trusts the bundled CA certificate
    protected SSLContext initSSLContext() {
        String[] pinnedHashes = CredentialInfo.pinnedHashes;
        SSLContext sslContext = null;
        try {
            // Pairs the embedded PEM certificate with the pinned hashes from CredentialInfo in
            // CustomSslClient; any of the three checked exceptions is printed and the method then
            // returns null instead of a context.
            sslContext = new CustomSslClient("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n",
                    pinnedHashes).createSslContext();

        } catch (KeyManagementException | NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    public ResponseData requestGeToken() {
        ResponseData rd = requestIdToken();
        // Only a 200 reply is parsed; any other status leaves the GlobalConfig values as they
        // were, and the response is returned either way.
        if (rd.getStatus() == 200) {
            try {
                JSONObject result = new JSONObject(rd.getData());
                String tokenType = result.getString("token_type");
                String accessToken = result.getString("access_token");
                String idToken = result.getString("id_token");
                // Joins the token type and access token with one space, e.g. token_type "Bearer"
                // and access_token "abc" give "Bearer abc".
                GlobalConfig.region = tokenType + " " + accessToken;
                GlobalConfig.brand = idToken;
            }
            catch (JSONException e) {
                // A body that is not JSON or lacks any of the three keys clears both values, so
                // tokens from an earlier call do not survive a bad reply.
                GlobalConfig.region = "";
                GlobalConfig.brand = "";
            }
        }
        return rd;
    }

    public ResponseData requestIdToken() {
        serverUrlPrefix = GlobalConfig.getAccessTokenUrl();
        // A Uri.Builder holding only query parameters yields an encoded "?client_id=...&mdt=..."
        // string; substring(1) drops the leading "?" so the pairs can be sent as the request data.
        String paramQueryStr = new Uri.Builder()
                .appendQueryParameter("client_id", GlobalConfig.getClientId())
                .appendQueryParameter("client_secret", GlobalConfig.getClientSecret())
                .appendQueryParameter("mdt", GlobalConfig.locale)
                .build().toString().substring(1);
        // Cleared because an earlier requestMobileDeviceToken on the same instance leaves a bearer
        // token in authorization.
        authorization = "";
        return sendRequest("POST", "", null, paramQueryStr, "", initSSLContext(), false);
    }

    public ResponseData requestAccessToken(String refreshToken) {

        // Uses the refresh_token grant: refreshToken plus the client credentials go to the URL
        // from getTokenUrlCompat.
        serverUrlPrefix = GlobalConfig.getTokenUrlCompat();

        String paramQueryStr = new Uri.Builder()
                .appendQueryParameter("client_id", GlobalConfig.getClientId())
                .appendQueryParameter("client_secret", GlobalConfig.getClientSecret())
                .appendQueryParameter("refresh_token", refreshToken)
                .appendQueryParameter("grant_type", "refresh_token")
                .build().toString().substring(1);
        authorization = "";
        return sendRequest("POST", "", null, paramQueryStr, "", initSSLContext(), false);

    }

    public ResponseData requestRefreshToken(String authorizationCode) {
        // Uses the authorization_code grant: the code, client credentials and redirect URI go to
        // the URL from getTokenEndpoint.
        serverUrlPrefix = GlobalConfig.getTokenEndpoint();
        String paramQueryStr = new Uri.Builder()
                .appendQueryParameter("code", authorizationCode)
                .appendQueryParameter("client_id", GlobalConfig.getClientId())
                .appendQueryParameter("client_secret", GlobalConfig.getClientSecret())
                .appendQueryParameter("redirect_uri", GlobalConfig.getOAuthRedirect())
                .appendQueryParameter("grant_type", "authorization_code")
                .build().toString().substring(1);
        authorization = "";
        return sendRequest("POST", "", null, paramQueryStr, "", initSSLContext(), false);
    }

    public ResponseData requestMobileDeviceToken(String idToken) {
        serverUrlPrefix = GlobalConfig.getMdtApiUrl();
        // Body names the app by API key and the OS, e.g.
        // {"kind":"mdt#login","app":...,"os":"google_android"}; if a put throws, the body stays
        // empty.
        JSONObject request = new JSONObject();
        String jsonRequest = "";
        try {
            request.put("kind", "mdt#login");
            request.put("app", GlobalConfig.getApiKey());
            request.put("os", "google_android");
            jsonRequest = request.toString();
        } catch (JSONException e) {
        }
        // Unlike the other requests, this one sends the id token as a Bearer credential, and it
        // stays in authorization until another request method resets it.
        authorization = "Bearer " + idToken;
        return sendRequest("POST", "", null, jsonRequest, "", initSSLContext(), false);
    }
}
