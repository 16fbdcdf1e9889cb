package com.ge.comfort.stubs;

import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.stubs.sdk.FeedbackSdkStandIn;

import android.net.Uri;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.oauth.Token;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The stand-ins of one test run on one StubServer that stays up: HttpManager and WebSocketManger keep
 * the first server address they were built with, so every test that reaches them uses this one.
 */
public final class SharedStandIns {
    public static final CloudStandIn cloud = new CloudStandIn();
    public static final FeedbackSdkStandIn sdk = new FeedbackSdkStandIn();
    private static StubServer server;

    /** Starts the server once and (re)points the setting at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new StubServer(cloud, sdk);
        }
        System.setProperty(StubServer.PROPERTY, server.url());
        return server.url();
    }

    /** Starts the server and gives the app the client settings its encrypted store would hold. */
    public static void configureApp() throws IOException {
        start();
        GlobalConfig.setConfigFlags(6);
        GlobalConfig.setClientIds("client", "client");
        GlobalConfig.setClientSecrets("secret", "secret");
        GlobalConfig.setRedirectBases("comfort", "comfort");
        GlobalConfig.setApiKeys("key", "key");
    }

    /** The code the accounts page's redirect carries, as the sign-in page hands it to the app. */
    public static String signInCode() throws IOException {
        HttpUrl url = HttpUrl.get(start() + "/oauth2/auth").newBuilder()
                .addQueryParameter("response_type", "code")
                .addQueryParameter("redirect_uri", GlobalConfig.getOAuthRedirect()).build();
        String location = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(url).build()).execute().header("Location");
        return Uri.parse(location).getQueryParameter("code");
    }

    /** Signs in as the app does: the redirect's code, then refresh, access and mobile device token. */
    public static void signIn() throws IOException {
        HttpManager http = HttpManager.getInstance();
        Token refresh = http.requestRefreshToken(signInCode()).toBlocking().first();
        Token access = http.requestAccessToken(refresh.refresh_token).toBlocking().first();
        GlobalConfig.locale = http.requestMobileDeviceToken(access.access_token).toBlocking().first().mdt;
    }

    private SharedStandIns() {
    }
}
