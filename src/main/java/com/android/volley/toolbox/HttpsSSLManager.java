package com.android.volley.toolbox;

import android.content.Context;

import com.huawei.cipher.common.log.LogApi;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * Trust for the HTTPS stack: the backend's certificate, shipped as the asset backend.crt, is the
 * only trusted one. Requests go to a raw IP address, so host names are not checked.
 */
public class HttpsSSLManager {

    private static final String TAG = HttpsSSLManager.class.getSimpleName();

    private static final String CERT_ASSET = "backend.crt";

    private static HttpsSSLManager instance;

    private KeyStore keyStore;

    public static synchronized HttpsSSLManager getInstance() {
        if (instance == null) {
            instance = new HttpsSSLManager();
        }
        return instance;
    }

    /**
     * Loads the certificate asset into an in-memory KeyStore.
     */
    public void init(Context context) {
        try (InputStream in = context.getAssets().open(CERT_ASSET)) {
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry("backend", cert);
            keyStore = store;
        } catch (Exception e) {
            LogApi.e(TAG, "init error. " + e.getMessage());
        }
    }

    public SSLSocketFactory getHttpClientSSLSocketFactory() throws Exception {
        SSLSocketFactory factory = new SSLSocketFactory(keyStore);
        factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        return factory;
    }
}
