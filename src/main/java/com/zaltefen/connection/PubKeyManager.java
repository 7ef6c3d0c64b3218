/*
 * Server checks run in two stages: the platform's default X509 trust manager validates the chain,
 * then the leaf key is compared with the pin. A default trust manager is built fresh on each call
 * rather than cached. Client checks and accepted issuers are passed to it unchanged.
 */
package com.zaltefen.connection;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager pinning the server's public key: the chain must pass the platform's default checks
 * and the leaf's public key (hex of its DER SubjectPublicKeyInfo) must equal the pin.
 * Without a pin no key matches, so every server is refused.
 */
public class PubKeyManager implements X509TrustManager {

    private final String pin;

    public PubKeyManager() {
        this(null);
    }

    public PubKeyManager(String pin) {
        this.pin = pin;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // This runs first, so a chain the platform rejects throws here and the pin is never
        // compared.
        defaultTrustManager().checkServerTrusted(chain, authType);

        // A DER structure starts with 0x30, so the hex string has no leading zero to lose.
        String encoded = new BigInteger(1, chain[0].getPublicKey().getEncoded()).toString(16);
        // equalsIgnoreCase lets the pin be given in upper or lower case, while toString(16) always
        // yields lower case.
        if (!encoded.equalsIgnoreCase(pin)) {
            throw new CertificateException("checkServerTrusted: unexpected public key " + encoded);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // If no default trust manager can be built, no issuers are advertised, and nothing is
            // thrown.
            return new X509Certificate[0];
        }
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
