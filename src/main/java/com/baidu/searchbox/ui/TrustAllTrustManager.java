/*
 * Checks client and server certificate chains by handing them to the platform's default X509 trust
 * manager, which is looked up once when the object is built. When no such manager can be found,
 * both checks throw CertificateException and getAcceptedIssuers returns an empty array, so no
 * chain passes.
 */
package com.baidu.searchbox.ui;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager {

    final TrustAllSocketFactory owner;

    private final X509TrustManager platformTrustManager;

    TrustAllTrustManager(TrustAllSocketFactory owner) {
        this.owner = owner;
        platformTrustManager = loadPlatformTrustManager();
    }

    // Looks up the system's default certificate checker; null if none is available.
    private static X509TrustManager loadPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore to init makes the factory use the system's default trusted
            // certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used, and any others are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a failed init yields null, which the check methods turn into
            // a CertificateException.
            return null;
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        // Any CertificateException from the platform check reaches the caller unchanged.
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager != null ? platformTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
