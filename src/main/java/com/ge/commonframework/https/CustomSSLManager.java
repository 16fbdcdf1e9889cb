/*
 * Builds a TLS SSLContext whose trust comes only from one root CA certificate embedded as PEM
 * text, and adds extra checks on the server chain. initSSLContext parses that certificate and
 * records its subject name. It stores the certificate alone in an empty key store and wraps the
 * platform trust manager for that store in CustomTrustManager. checkServerTrusted first runs the
 * platform check. It then requires linked issuer names, an intermediate issued by the root, and
 * every certificate within its validity dates. Any failure while building the context makes
 * initSSLContext return null.
 */
package com.ge.commonframework.https;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomSSLManager {
    private static CustomSSLManager instance;
    /**
     * Written by initSSLContext and read by compareRootAndServerCertificate; it stays empty until
     * initSSLContext has parsed the embedded certificate.
     */
    private String rootCASubjectDN = "";

    public static CustomSSLManager getInstance() {
        if (instance == null) {
            instance = new CustomSSLManager();
        }
        return instance;
    }

    protected SSLContext initSSLContext() {
        SSLContext context;

        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            InputStream pemInput = new BufferedInputStream(new ByteArrayInputStream("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n".getBytes()));
            Certificate pemCertificate = factory.generateCertificate(pemInput);
            rootCASubjectDN = ((java.security.cert.X509Certificate)pemCertificate).getSubjectDN().toString();
            pemInput.close();

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, and a store must be loaded before
            // setCertificateEntry can be called on it.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", pemCertificate);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers from this factory accept only server chains that lead to the single
            // certificate held in this store.
            tmf.init(keyStore);

            // Takes the first trust manager as the X.509 one; if the cast fails, the exception
            // lands in the catch below and null is returned.
            X509TrustManager defaultTm = (X509TrustManager)tmf.getTrustManagers()[0];
            TrustManager tm = new CustomTrustManager(defaultTm);

            context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and the custom trust
            // manager is the only one used.
            context.init(null, new TrustManager[] { tm }, new SecureRandom());
            return context;
        } catch (Exception e) {
        }
        // Reached only after an exception, which is swallowed, so callers get null with no cause.
        return null;
    }

    private class CustomTrustManager implements X509TrustManager {
        // Trust manager backed by the key store holding the pinned root CA
        private final X509TrustManager defaultTrustManager;

        CustomTrustManager(X509TrustManager tm) {
            this.defaultTrustManager = tm;
        }

        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
            // No client side verification
        }

        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
            // The platform check runs first and throws on its own, so verifyCertificate only sees
            // chains the pinned store already accepts.
            defaultTrustManager.checkServerTrusted(chain, authType);
            if (!verifyCertificate(chain))
                throw new java.security.cert.CertificateException("invalidCertificate");
        }

        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new java.security.cert.X509Certificate[0];
        }

        private boolean verifyCertificate(X509Certificate[] chain) {
            // Each check sits before the && with the earlier result, so all three always run and
            // none is skipped by short-circuiting; the chain passes only if every check passes.
            boolean validatePass = verifyServerCertificates(chain);
            validatePass = compareRootAndServerCertificate(chain) && validatePass;
            validatePass = verifyExpiration(chain) && validatePass;
            return validatePass;
        }

        /**
         * Decides on the first certificate whose subject name contains "Intermediate": the chain
         * passes only if that certificate's issuer name string equals rootCASubjectDN. A chain
         * with no such certificate fails. For a chain [server, intermediate], only the
         * intermediate's issuer is compared.
         */
        private boolean compareRootAndServerCertificate(X509Certificate[] chain) {
            for (X509Certificate serverCertificate : chain)
                if (serverCertificate.getSubjectX500Principal().toString().contains("Intermediate") && rootCASubjectDN != null)
                    return serverCertificate.getIssuerX500Principal().toString().equals(rootCASubjectDN);
            return false;
        }

        private boolean verifyExpiration(X509Certificate[] chain) {
            // An empty chain does not pass
            boolean validatePass = chain.length > 0;
            try {
                // checkValidity compares each certificate against the current time and throws on
                // the first one out of range, which ends the loop.
                for (X509Certificate certificate : chain)
                    certificate.checkValidity();
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                validatePass = false;
            }
            return validatePass;
        }

        private boolean verifyServerCertificates(X509Certificate[] chain) {
            // A chain needs at least two certificates to pass
            boolean validatePass = chain.length > 1;
            int currSubjectIndex = 0;
            int prevSubjectIndex = 1;

            // Walks adjacent pairs, and each certificate's issuer must equal the subject of the
            // next one. For [leaf, intermediate, root] it compares leaf issuer with intermediate
            // subject, then intermediate issuer with root subject, and stops at the first
            // mismatch. A one-certificate chain skips the loop.
            while (chain.length > prevSubjectIndex) {
                X509Certificate currSubject = chain[currSubjectIndex];
                X509Certificate prevSubject = chain[prevSubjectIndex];
                if (!currSubject.getIssuerX500Principal().toString().equals(prevSubject.getSubjectX500Principal().toString())) {
                    validatePass = false;
                    break;
                }

                currSubjectIndex++;
                prevSubjectIndex++;
            }
            return validatePass;
        }
    }
}
