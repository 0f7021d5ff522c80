/*
 * SSL socket factory for the Apache HTTP client that builds its sockets from its own TLS context
 * instead of the superclass's. Both createSocket forms draw from that context, and the layered
 * form also checks the host name with the inherited verifier before returning.
 */
package com.baidu.searchbox.ui;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Created when the instance is built; getInstance throws NoSuchAlgorithmException when TLS is
     * unavailable, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        // Default trust managers: certificates are verified by the platform.
        this.sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the client connects later.
        return this.sslContext.getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over an existing socket; autoClose sets whether closing it also closes that
     * socket.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException when the host does not match, so no socket is returned in
        // that case.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
