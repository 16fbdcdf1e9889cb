package com.ge.commonframework.xmpp;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts every chain: the trust manager of DummySSLSocketFactory. */
public class DummyTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) { }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) { }

    @Override
    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
}
