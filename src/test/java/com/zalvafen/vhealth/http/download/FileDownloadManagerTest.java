/*
 * Checks a ranged download end to end against a local JDK HTTP server. The server answers each
 * request from one random in-memory body and honours a "bytes=start-end" Range header. The test
 * starts FileDownloadManager on that address with three threads. Listener callbacks land on
 * Robolectric's main looper, so the test idles that looper in a polling loop until the finish or
 * failure callback fires or 20 seconds pass. It then compares the saved file byte for byte with
 * the served body.
 */
package com.zalvafen.vhealth.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

/**
 * The update and report downloads: FileDownloadManager fetches a file in ranged parts, writes it
 * under the download's directory and reports progress and the end on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private byte[] body;

    @Before
    public void startServer() throws IOException {
        // The body is 102407 bytes, which is not a multiple of three, so three parts cannot all be
        // the same size; the fixed seed makes the content repeatable.
        body = new byte[100 * 1024 + 7];
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free loopback port, which is read back later through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int start = 0;
                int end = body.length - 1;
                int code = 200;
                // A header such as "bytes=10-19" gives start 10, end 19 and a 206 reply of 10
                // bytes; with no Range header the whole body goes out with 200.
                if (range != null && range.startsWith("bytes=")) {
                    String[] parts = range.substring(6).split("-");
                    start = Integer.parseInt(parts[0]);
                    end = Integer.parseInt(parts[1]);
                    code = 206;
                }
                exchange.sendResponseHeaders(code, end - start + 1);
                OutputStream out = exchange.getResponseBody();
                try {
                    out.write(body, start, end - start + 1);
                } catch (IOException ignored) {
                    // the size probe closes without reading the body
                } finally {
                    // Closed in finally so each exchange ends even when the write fails.
                    exchange.close();
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void fileArrivesWholeAndTheEndIsReported() throws Exception {
        final File dir = folder.newFolder("apk");
        final String url = "http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/app.apk";
        // One-element arrays let the anonymous listener store results while the local references
        // stay final.
        final DownloadStatus[] finished = new DownloadStatus[1];
        final String[] failure = new String[1];

        FileDownloadManager manager = FileDownloadManager.getInstance();
        manager.registerListener(new DownloadListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onProgress(DownloadStatus e) {
            }

            @Override
            public void onFinish(DownloadStatus entity) {
                finished[0] = entity;
            }

            @Override
            public void onFail(String msg) {
                failure[0] = msg;
            }
        });
        // the name and suffix are split off the address, as the report download does
        FileDownload download = new FileDownload(url, dir.getAbsolutePath());
        download.setThread(3);
        manager.start(download);

        long deadline = System.currentTimeMillis() + 20000;
        // Each pass runs the callbacks posted to the main looper, then sleeps so the download
        // threads can make progress.
        while (finished[0] == null && failure[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Checked first so a failure shows its message in the assertion error, rather than as a
        // bare missing finish.
        assertNull(failure[0]);
        assertNotNull(finished[0]);
        assertEquals(100, finished[0].getProgress());
        File saved = new File(dir, "app.apk");
        assertEquals(saved.getAbsolutePath(), finished[0].getSavePath());
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
    }
}
