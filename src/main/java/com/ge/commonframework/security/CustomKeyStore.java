/*
 * Lazily created singleton that loads a BKS key store from the app asset "cacerts" and indexes its
 * certificates by subject principal. load must run first: before it, findIssuer and
 * containsCertificate throw on the null map and addCertificate returns false. Lookups use only the
 * map, so a certificate added with addCertificate is found by them but is absent from the KeyStore
 * returned by getKeyStore.
 */
package com.ge.commonframework.security;

import android.content.Context;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

import javax.security.auth.x500.X500Principal;

public class CustomKeyStore {

   private static CustomKeyStore instance;
   private KeyStore keyStore = null;
   /**
    * Keyed by subject X500Principal, one entry per subject, so a later certificate with the same
    * subject replaces the earlier one.
    */
   private HashMap certificatesByPrincipal;

    public KeyStore getKeyStore() {

        return keyStore;
    }

    public static synchronized CustomKeyStore getInstance() {
        if (instance == null) {
            instance = new CustomKeyStore();
        }
        return instance;
    }

    /**
     * Failures are swallowed: if loading fails after getInstance the returned key store is
     * unloaded, and if getInstance itself fails null is returned.
     */
    private KeyStore loadKeyStore(Context context) {

        KeyStore keyStore = null;

        try {
            keyStore = KeyStore.getInstance("BKS");
            InputStream inStream= context.getAssets().open("cacerts");
            keyStore.load(inStream, null);
            inStream.close();
        } catch (Exception ignored) {
        }
        return keyStore;
    }

    /**
     * Looks up a stored certificate by cert's issuer name. For a different subject, the stored
     * certificate's key must verify cert's signature or null is returned.
     */
    public X509Certificate findIssuer(X509Certificate cert) {

        X509Certificate issuer =
                (X509Certificate) certificatesByPrincipal.get((cert.getIssuerX500Principal()));

        if (issuer != null) {
            try {
                if (!issuer.getSubjectX500Principal().equals(
                        cert.getSubjectX500Principal()))
                    cert.verify(issuer.getPublicKey());
                else if (!issuer.getPublicKey().equals(cert.getPublicKey()))
                    // a self-issued certificate only counts if it is the stored one
                    return null;
            } catch (GeneralSecurityException ignored) {
                return null;
            }
        }

        return issuer;
    }

    /**
     * Matches by subject and public key only, so a reissued certificate with the same subject and
     * key counts as contained.
     */
    public boolean containsCertificate(final X509Certificate certificate) {
        final X500Principal principal = certificate.getSubjectX500Principal();
        final Certificate found = (X509Certificate)
                certificatesByPrincipal.get(principal);

        return (null != found) &&
                (found.getPublicKey().equals(certificate.getPublicKey()));
    }

    /**
     * An unloaded key store makes aliases throw KeyStoreException, which leaves an empty map; a
     * null key store throws NullPointerException, which is not caught here.
     */
    private HashMap indexBySubject(final KeyStore keyStore) {
        final HashMap index = new HashMap();

        try {
            Enumeration aliases = keyStore.aliases();

            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);

                if (null != cert) {
                    index.put(cert.getSubjectX500Principal(), cert);
                }
            }
        } catch (KeyStoreException ignored) {

        }
        return index;
    }

    /**
     * Replaces both the map and the key store, dropping any certificate added earlier through
     * addCertificate.
     */
    public void load(final Context context) {

        KeyStore keyStore = loadKeyStore(context);
        this.certificatesByPrincipal = indexBySubject(keyStore);
        this.keyStore = keyStore;
    }

    public boolean addCertificate(final X509Certificate certificate) {
        if (null != certificatesByPrincipal && null != certificate) {
            certificatesByPrincipal.put(
                    certificate.getSubjectX500Principal(), certificate);
            return true;
        }
        else return false;
    }

    private CustomKeyStore() { }
}
