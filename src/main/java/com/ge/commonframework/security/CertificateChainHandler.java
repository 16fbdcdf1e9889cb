package com.ge.commonframework.security;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

class CertificateChainHandler {

    /**
     * Keeps the leading run of chain where each certificate signed the one before, then appends
     * the stored issuer of the last kept one. Returns null unless a kept certificate or that
     * issuer is in the key store. chain must not be empty.
     */
    public static X509Certificate[] buildChain(
            CustomKeyStore keyStore, X509Certificate[] chain
    ) {
        boolean hasRootedTrust = false;
        List<X509Certificate> chainList = new ArrayList<>();

        if (keyStore.containsCertificate(chain[0])) hasRootedTrust = true;
        chainList.add(chain[0]);

        int i;
        for (i = 1; i < chain.length; i++) {
            // The first break ends the walk; later certificates are dropped and lend no trust.
            if (!isIssuedBy(chain[i], chain[i-1])) break;
            if (keyStore.containsCertificate(chain[i])) hasRootedTrust = true;
            chainList.add(chain[i]);
        }

        // i now counts the kept certificates, so chain[i-1] is the last one kept.
        X509Certificate issuer = keyStore.findIssuer(chain[i-1]);
        if (issuer != null) {chainList.add(issuer); hasRootedTrust = true;}

        if (hasRootedTrust) return
                chainList.toArray(new X509Certificate[chainList.size()]);

        return null;
    }

    /**
     * Verify that <code>issuer</code> is directly signed by <code>sub</code>.
     */
    private static boolean isIssuedBy(
            X509Certificate sub, X509Certificate issuer) {
        if (sub.getSubjectX500Principal().equals(
                    issuer.getIssuerX500Principal())) {
            try {
                issuer.verify(sub.getPublicKey());
                return true;
            } catch (GeneralSecurityException ignored) {
            }
        }
        return false;
    }
}
