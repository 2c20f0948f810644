/*
 * Builds a TLS context that presents a client certificate and trusts one server certificate, both
 * read from the app's assets, and hands out sockets from it. The constructor loads the PKCS12
 * client store into key managers, puts the server certificate into an in-memory trust store for
 * the trust managers, and initializes sslContext with both. The two createSocket overrides then
 * use sslContext instead of the truststore given to the superclass.
 */
package com.zalvafen.vhealth.http.tasks;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class SSLSocketFactoryEx extends SSLSocketFactory {
	/**
	 * Created during field initialization, before the constructor body runs; getInstance can throw
	 * NoSuchAlgorithmException, which the constructor therefore declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore, Context context) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);



		try {
			KeyManager[] keyManagers;
			TrustManager[] trustManagers;
			InputStream inputStream  =  context.getAssets().open("client.pfx");   //读取keyStore证书
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			char[] password="<KEYSTORE_PASSWORD>".toCharArray();
			try {
				// The same password opens the store here and unlocks its private key in init
				// below.
				keystore.load(inputStream,password);
			} finally {
				inputStream.close();
			}
			KeyManagerFactory keyManagerFactory;
			keyManagerFactory = KeyManagerFactory.getInstance("X509");
			keyManagerFactory.init(keystore,password);
			keyManagers = keyManagerFactory.getKeyManagers();

			//根据自己公钥文件创建信任证书管理类
			InputStream publicCerInputStream = context.getAssets().open("server.crt");
			CertificateFactory cf = CertificateFactory.getInstance("X509");

			X509Certificate cer;
			try {
				cer = (X509Certificate) cf.generateCertificate(publicCerInputStream);
			} finally {
				publicCerInputStream.close();
			}
			KeyStore trustKeyStore = KeyStore.getInstance("BKS");
			// Loading with null creates an empty store; setCertificateEntry on an unloaded
			// KeyStore would throw.
			trustKeyStore.load(null, null);
			trustKeyStore.setCertificateEntry("server", cer);
			TrustManagerFactory trustManagerFactory;
			trustManagerFactory = TrustManagerFactory.getInstance("X509");
			trustManagerFactory.init(trustKeyStore);
			trustManagers = trustManagerFactory.getTrustManagers();
			sslContext.init(keyManagers, trustManagers, null);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing asset, is rethrown as KeyManagementException, so
			// callers see one exception type and never get a partly set up instance.
			throw new KeyManagementException(e);
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
