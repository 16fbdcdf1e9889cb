/*
 * Decides whether a server certificate chain is accepted. createTrustManagers must run first: it
 * loads CustomKeyStore, adds the service authority, stores the pin list and clears the cache.
 * checkCertificates then needs CertificateChainHandler.buildChain to return a chain rooted in the
 * key store that holds a certificate whose public key hash is pinned. Every certificate in the
 * given chain must also be within its validity dates. A leaf that passes is cached in
 * acceptedCerts, so the same leaf skips both checks until the next createTrustManagers.
 */
package com.ge.commonframework.security;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class CertificateInspect {
    private final String tag = "TrustManager: ";
    /**
     * Synchronized set holding only leaf certificates that passed every check, compared with
     * equals.
     */
    private Set acceptedCerts = Collections.synchronizedSet(new HashSet());

    private String[] pinnedHashes = null;

    /**
     * Any exception, including a null pin list reaching isPinned, counts as not trusted.
     */
    private boolean checkChain(X509Certificate[] chain) {

        try {
            X509Certificate[] signedChain =
                    CertificateChainHandler.buildChain(
                            CustomKeyStore.getInstance(), chain);

            if (signedChain == null) return false;

            boolean pinned = false;

            for (X509Certificate item : signedChain
                 ) {
                if (isPinned(item)) {
                    pinned = true;
                    break;
                }
            }

            return pinned;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hashes the encoded public key with SHA-256 and Base64-encodes it with flag 0 (default),
     * which ends the string with a newline, so a pin must carry that newline to match.
     */
    private boolean isPinned(X509Certificate cert) throws NoSuchAlgorithmException {

        boolean found = false;
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] bytes = digest.digest(cert.getPublicKey().getEncoded());
        String certHash = Base64.encodeToString(bytes, 0);

        for (String str : pinnedHashes) {
            if (str.equals(certHash)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Stops at the first expired or not-yet-valid certificate; an empty chain returns false
     * because valid starts false.
     */
    private boolean hasValidDates(X509Certificate[] chain) {
        boolean valid = false;

        for (X509Certificate item : chain
        ) {

            try {
                item.checkValidity();
                valid = true;
            } catch (CertificateExpiredException ex) {
                valid = false;
                break;

            } catch (CertificateNotYetValidException ex) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Any failure is rethrown as AssertionError. The factory's managers see only the key store
     * loaded from file, since addCertificate changes CustomKeyStore's map and not its KeyStore.
     */
    public TrustManager[] createTrustManagers(Context context, X509Certificate serviceAuthority, String[] pinHashes) {

        try {
            CustomKeyStore.getInstance().load(context);
            CustomKeyStore.getInstance().addCertificate(serviceAuthority);
            pinnedHashes = pinHashes;

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(CustomKeyStore.getInstance().getKeyStore());
            TrustManager[] tms = tmf.getTrustManagers();
            acceptedCerts.clear();

            return tms;
        } catch (Exception e) {

            throw new AssertionError(e);
        }
    }

    public void logPublicKeyHashes(X509Certificate[] chain) {

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            for (X509Certificate cert : chain) {
                byte[] publicKey = md.digest(cert.getPublicKey().getEncoded());
                Base64.encodeToString(publicKey, 0);
            }
        } catch (NoSuchAlgorithmException nsae) {

        }
    }

    /**
     * chain must not be empty. Both checks run before they are combined, so dates are checked even
     * when pinning has already failed.
     */
    public boolean checkCertificates(X509Certificate[] chain) throws CertificateException {

        boolean valid = true;

        if (!acceptedCerts.contains(chain[0])) {

            boolean certPinned = checkChain(chain);
            boolean datesValid = hasValidDates(chain);

            valid =  certPinned && datesValid;
            if (valid) {
                acceptedCerts.add(chain[0]);
            }
        }
        return valid;
    }
}
