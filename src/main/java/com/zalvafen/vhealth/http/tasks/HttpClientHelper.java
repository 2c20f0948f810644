/*
 * Assembles an Apache HttpClient for HTTP/1.1 with UTF-8 content. The static method creates an
 * empty key store and passes it with the Context to SSLSocketFactoryEx for the https scheme. It
 * registers plain sockets for http and wraps both schemes in a thread-safe connection manager.
 */
package com.zalvafen.vhealth.http.tasks;

import android.content.Context;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import java.security.KeyStore;

/**
 * Builds the HttpClient of NetTool: plain HTTP on port 80 and HTTPS on 443 through
 * SSLSocketFactoryEx, which presents the app's client certificate and trusts its server
 * certificate.
 */
class HttpClientHelper {

    /**
     * Any failure while building the store or the socket factory is thrown to the caller, and no
     * client is returned.
     */
    static HttpClient getHttpClient(Context context) throws Exception {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initializes an empty key store, which KeyStore requires before use;
        // anything it holds later comes from SSLSocketFactoryEx.
        trustStore.load(null, null);
        SSLSocketFactoryEx sslFactory = new SSLSocketFactoryEx(trustStore, context);

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sslFactory, 443));
        // The thread-safe manager pools connections, so one client can serve requests from several
        // threads at once.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(manager, params);
    }
}
