/*
 * Runs one POST through HttpConnectionUtils against a local JDK HTTPS server and checks what
 * reached it. The server presents the key pair from a PKCS12 store. On the client side, the
 * process-wide default HttpsURLConnection socket factory is swapped for one that trusts the
 * certificate in the app's assets, and the old factory is kept and put back after each test. The
 * handler records the request method and raw query into shared fields and replies with one fixed
 * JSON body. Callbacks reach the listener through the main looper, so waitFor idles it while
 * polling.
 */
package com.zalvafen.vhealth.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalvafen.vhealth.dir.DirEntry;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.http.DaoListenerAdapter;
import com.zalvafen.vhealth.http.DaoRequest;
import com.zalvafen.vhealth.http.response.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * HttpConnectionUtils sends a request through URLConnectionDaoAPI (HTTPS) with the arguments its
 * caller gives, and hands the parsed reply to the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectionUtilsTest {

    private static final char[] PASSWORD = "<KEYSTORE_PASSWORD>".toCharArray();

    private HttpsServer server;
    private SSLSocketFactory defaultFactory;
    /**
     * Slot 0 holds the request method and slot 1 the raw query; both are written on the server's
     * thread and read by the test once the listener has fired.
     */
    private final String[] received = new String[2];

    @Before
    public void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/keys/server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source leave those to the JSSE defaults; the
        // server needs only its own key.
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Loopback with port 0, so the system assigns a free port that the test reads back for the
        // URL.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/user/save.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received[0] = exchange.getRequestMethod();
                received[1] = exchange.getRequestURI().getRawQuery();
                byte[] out = "{\"resultCode\":\"0000\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                // The known length is sent, so the client gets a Content-Length header rather than
                // chunked output.
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        });
        server.start();

        // the client trusts the stand-in's certificate, as the app's own HTTPS clients do
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null initialises an empty store, which must happen before
        // setCertificateEntry can add an entry.
        trusted.load(null, null);
        try (InputStream in = new FileInputStream("src/main/assets/server.crt")) {
            trusted.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        // The default factory is static state shared by every HttpsURLConnection in the JVM, so it
        // is saved here and restored in stopServer to leave other tests unaffected.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.stop(0);
    }

    @Test
    public void aPostCarriesItsArguments() throws Exception {
        // the reply cache lives in the directories the application's start lays out
        waitFor(new Done() {
            @Override
            public boolean done() {
                // waitFor returns silently after 20 seconds, so if the directories never appear
                // the request still runs and the later assertions report the failure.
                return DirManager.getInstance().getPath(DirEntry.CACHE_DATA) != null;
            }
        });
        final BaseResponse[] loaded = new BaseResponse[1];
        final Integer[] error = new Integer[1];
        HashMap<String, String> args = new HashMap<>();
        args.put("userId", "13800000001");
        String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/user/save.do";

        new HttpConnectionUtils()
                .setUrl(RuntimeEnvironment.getApplication(), url, args, DaoRequest.Mode.POST)
                .setListener(new DaoListenerAdapter<BaseResponse>() {
                    @Override
                    public void onLoaded(BaseResponse model) {
                        loaded[0] = model;
                    }

                    @Override
                    public void onError(int rspCode) {
                        error[0] = rspCode;
                    }
                })
                .build();
        waitFor(new Done() {
            @Override
            public boolean done() {
                return loaded[0] != null || error[0] != null;
            }
        });

        assertNull(error[0]);
        assertNotNull(loaded[0]);
        assertEquals("POST", received[0]);
        // The single argument arrives as the URL query, encoded as name=value, even though the
        // method is POST.
        assertEquals("userId=13800000001", received[1]);
    }

    /**
     * A condition for waitFor, written as anonymous classes in this file.
     */
    private interface Done {
        boolean done();
    }

    /**
     * Polls the condition for up to 20 seconds, running posted main-looper work and sleeping 20 ms
     * on each pass; it never throws on timeout.
     */
    private static void waitFor(Done done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
