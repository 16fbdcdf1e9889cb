/*
 * Checks the trust manager of CustomSslClient, which is built from one stored PEM certificate and
 * a list of base64 SHA-256 key pins. A chain is accepted when it links to the stored authority and
 * one of its keys is pinned. A chain with the authority but no pinned key, or with a pinned key
 * but no stored authority, is refused with CertificateException. The test computes its pins with
 * spkiPin from certificates parsed by cert.
 */
package com.ge.commonframework.security;

import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies android.util.Base64 and the application context that each test gives the
 * appliance manager before a client is built.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatePinningTest {
    /** A stand-in authority and a server certificate it signed (made with keytool for this test). */
    private static final String CA_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIIC4jCCAcqgAwIBAgIIC4MVrH8hvf4wDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UE\n" +
            "AxMLU3RhbmQtaW4gQ0EwIBcNMDAwMTAxMjA0NjQzWhgPMjA5OTEyMDcyMDQ2NDNa\n" +
            "MBYxFDASBgNVBAMTC1N0YW5kLWluIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A\n" +
            "MIIBCgKCAQEAwJ3OVh99ZEdV/Vq5Ft7/3QjPJ+RGwlAnUHzzoroEDkYJvl37R8sf\n" +
            "ExhfIKBNexiy26osTD2Q6JHkxrUrIutqhWG12kUjuOwTwW0E03tm5aCnIbTH83SE\n" +
            "EN8F8e2K+VKStlvgyLbX/TX2Z3ULjtWjWeczLFKwRJKm/hWh10WVpfxYtUBoU3/T\n" +
            "1+OQGXZ2QWygEh02pHGGcGl1KOEtJBI4si7kFa1l1fQfpHLMMTVx41xh3WS9z841\n" +
            "oV+HejVskWjswxd2dBHCqmghGWFqE+8sBNN9HjIvX8cPyGHaT5cj6Gmj26XIktSy\n" +
            "70IG4sx5751+JmOb0/RuylcALnnJzMHXqQIDAQABozIwMDAdBgNVHQ4EFgQU9WjE\n" +
            "6pR/94tcZHl9PtvZ3BBHwOswDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsF\n" +
            "AAOCAQEAWzwKzRAjiLGJ6jkZdXrbmoy+DOxIoZGIBBnIK9SsYPPUGrEjPMVnvN7B\n" +
            "VnBZQWOvoz6KfFdFxZ6qAsB/3mPeYkF/JpylBqKyHi1uzy2Tj1OFaDYeklmlf9Xj\n" +
            "0yAjWVLmF3ba41qaxOErO2w01jRpJnrqV8SUSGoK/Sb56fe4/1VA2fKTkAiFwfTq\n" +
            "qdmwQ5aqwEEKjtN1RuUKTxf9YF7STYe/ZM6J+OHOPlXScrCp6Or1t37d1jSu52eE\n" +
            "cksSacqBpegITWKg3HQ7xTFd4bTpES+kEst13zJtUr/EAiB7o6641V0LNmN/2T0x\n" +
            "/PLuoPdec2wHfB5C6f0s3de3x/+mIA==\n" +
            "-----END CERTIFICATE-----\n";
    /**
     * Presented as the first entry of the chain in the first test, and used as the stored
     * certificate in the second.
     */
    private static final String LEAF_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIIC8DCCAdigAwIBAgIIO1FE6XhFXWwwDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UE\n" +
            "AxMLU3RhbmQtaW4gQ0EwIBcNMDAwMTAxMjA0NjQ1WhgPMjA5OTEyMDcyMDQ2NDVa\n" +
            "MBQxEjAQBgNVBAMTCTEyNy4wLjAuMTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCC\n" +
            "AQoCggEBALtrNWfLxM+S5euBwvk+6J/m7ND9+LbnqnMf3e62JFFsKFi+MP4UBMbM\n" +
            "Ix2w1HPBgNciOs4UjdKcAnMDUr/Oa6c/p4O3qApOW4i4hf2RFN/toxswtBijZ1vc\n" +
            "1aGrl/eMMm5U8/TlFmnhoH7VbDkl2h+lXiHDSiS2526lJ4jrJ5oNnlgTOI+FT9yM\n" +
            "w3CbYdvYTa3ZD4lltburv78y1+YLc3DEoIke+TZi4Y3woPoFJqW9vW2l13r7FOA+\n" +
            "mUJ/ojU0d4oG+VV8xDqUi/ZCCfofTOngNrTvi7yfxKFOu1LUU0iORae6hE2Yh7aC\n" +
            "ciXVyq24E6V6edgMxj59UbyMdzTKUFMCAwEAAaNCMEAwHQYDVR0OBBYEFBUWkYbH\n" +
            "Rzt5D0Ur1LdqZxQjX8XyMB8GA1UdIwQYMBaAFPVoxOqUf/eLXGR5fT7b2dwQR8Dr\n" +
            "MA0GCSqGSIb3DQEBCwUAA4IBAQA7zFaihBzQd2kUv0cT4X43Y36Afqn0Gt+jk5zc\n" +
            "JmsANqaQ05846f6ghkJ1igiI5n7zkNDeCoUdlUoWGWFdMPJ+WOOBu1GsEbIJLBg3\n" +
            "U1Ldl/vtRewch3XUVRjRAJKOCPBaaFgq7mqBsOlpBQtbM2+Y5ea041ANzCXJpwK3\n" +
            "9tZhh/sDzlhZ/fVSBYDj/WjGmTBZzxg03ITJ10wL1AJDjOVoYHNuqPLjkAA7wesx\n" +
            "FZDwfQwGn8jgyadaHItM7XvHfEdrZAiw94YBv2B66OyVsrgFuV14HFLxUcCZLhUc\n" +
            "qFJTJYcZBfP21vIVZIIe8QVDnGcZzhV02Kp4PorqV5srAS+Z\n" +
            "-----END CERTIFICATE-----\n";

    @Test
    public void acceptsAChainOfTheAuthorityOnlyWhenAKeyOfItIsPinned() throws Exception {
        // Each test sets the context itself, because JUnit does not fix the order in which tests
        // run.
        ApplianceMangerKt.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Leaf first, then its issuer, the order in which checkServerTrusted receives a chain.
        X509Certificate[] chain = {cert(LEAF_PEM), cert(CA_PEM)};

        // The pin is the leaf's key, so this chain both reaches the stored authority and contains
        // a pinned key.
        CustomSslClient pinned = new CustomSslClient(CA_PEM, new String[]{spkiPin(chain[0])});
        pinned.createSslContext();
        pinned.getTrustManager().checkServerTrusted(chain, "RSA");

        // Same authority, but a pin that matches no key in the chain; the trailing newline keeps
        // the same form that spkiPin produces.
        CustomSslClient unpinned = new CustomSslClient(CA_PEM, new String[]{"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\n"});
        unpinned.createSslContext();
        assertThrows(CertificateException.class, () -> unpinned.getTrustManager().checkServerTrusted(chain, "RSA"));
    }

    @Test
    public void refusesAPinnedKeyWhoseChainLinksToNoStoredAuthority() throws Exception {
        ApplianceMangerKt.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the stored certificate is the leaf; the presented certificate's own key is pinned
        X509Certificate stranger = cert(CA_PEM);
        CustomSslClient client = new CustomSslClient(LEAF_PEM, new String[]{spkiPin(stranger)});
        client.createSslContext();
        // Refused although the pin matches, because trust needs both the stored authority and a
        // pinned key.
        assertThrows(CertificateException.class,
                () -> client.getTrustManager().checkServerTrusted(new X509Certificate[]{stranger}, "RSA"));
    }

    private static X509Certificate cert(String pem) throws Exception {
        // Parses the PEM text, armour lines included, with the platform's X.509 factory.
        return (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(pem.getBytes()));
    }

    private static String spkiPin(X509Certificate cert) throws Exception {
        // SHA-256 of the DER-encoded SubjectPublicKeyInfo, base64-encoded with flag 0 (DEFAULT),
        // which ends the string with a newline.
        return Base64.encodeToString(MessageDigest.getInstance("SHA256").digest(cert.getPublicKey().getEncoded()), 0);
    }
}
