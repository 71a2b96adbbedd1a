/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext rather than
 * the inherited one. Both createSocket overrides draw from that context. The layered variant runs
 * the inherited hostname verifier, when one is set, after wrapping the socket.
 */
package com.fennovel.android.util;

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

public class MySSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null arguments make the context use the platform's default key managers, trust managers
		// and random source.
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		if (getHostnameVerifier() != null) {
			getHostnameVerifier().verify(host, sslSocket);
		}
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
