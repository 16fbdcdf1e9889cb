/*
 * Builds a TLS SSLContext whose only trust manager is CustomTrustManager, which defers server
 * checks to CertificateInspect. createSslContext parses certificatePem into the service authority
 * certificate and takes the app Context from the appliance manager. It then prepares the inspector
 * with that certificate and the pins. Until it has run, getSocketFactory throws and
 * getTrustManager returns null.
 */
package com.ge.commonframework.security;

import android.content.Context;

import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.io.ByteArrayInputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CustomSslClient {

      SSLContext sslContext = null;
      X509TrustManager trustManager = null;
      final String certificatePem;
      final String[] pins;

      public SSLSocketFactory getSocketFactory() {

          return sslContext.getSocketFactory();
      }
      public X509TrustManager getTrustManager() {

          return trustManager;
      }
      public SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException, CertificateException {

          // certificatePem must hold a certificate; otherwise generateCertificate throws
          // CertificateException, which reaches the caller.
          CertificateFactory cf = CertificateFactory.getInstance("X509");
          X509Certificate serviceAuthority =
                 (X509Certificate) cf.generateCertificate(
                   new ByteArrayInputStream(certificatePem.getBytes()));

          Context appContext = ApplianceMangerKt.Companion.getInstance().getContext();
          trustManager = new CustomTrustManager(appContext, serviceAuthority, pins);
          sslContext = SSLContext.getInstance("TLS");
          // No key managers are given, so no client certificate is offered; a null SecureRandom
          // selects the default source.
          sslContext.init(null, new TrustManager[]{trustManager}, null);
          return sslContext;
      }

      public CustomSslClient(String cert, String[] pins) {
          certificatePem = cert;
          this.pins = pins;
      }

      private class CustomTrustManager implements X509TrustManager {
            private final String tag = "TrustManager: ";
            private CertificateInspect inspector = new CertificateInspect();

            CustomTrustManager(Context context, X509Certificate serviceAuthority, String[] pinnedHashes) {

                // Prepares the shared CustomKeyStore and this inspector's pins; the trust managers
                // it returns are not kept.
                inspector.createTrustManagers(context, serviceAuthority, pinnedHashes);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                inspector.logPublicKeyHashes(chain);

                try {
                    boolean valid = inspector.checkCertificates(chain);

                    // A false result and a CertificateException from the inspector both become the
                    // same "invalidCertificate" exception, which fails the handshake.
                    if (!valid) {
                        throw new CertificateException("invalidCertificate");
                    }
                } catch (CertificateException e) {
                    throw new CertificateException("invalidCertificate");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {

                // An empty array means no issuer names are offered to a server asking for a client
                // certificate.
                return new X509Certificate[0];
            }
      }
}
