// Stand-in for com.websocket.client.WebSocketClient (an old Android WebSocket client, not served),
// written on okhttp3's WebSocket with the same listener and send(text, id) contract.
package com.websocket.client;

import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {

    public interface Listener {
        void onConnected();

        void onMessage(String message);

        void onBinaryMessage(byte[] data);

        void onDisconnected(int code, String reason);

        void onError(Exception error);

        void onSent(long id);

        void onSendFailed(long id);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;
    private volatile WebSocket socket;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public Listener getListener() {
        return listener;
    }

    public void connect() {
        if (socket != null) {
            return;
        }
        // okhttp takes http(s) URLs for the upgrade request
        String url = uri.toString().replaceFirst("^ws:", "http:").replaceFirst("^wss:", "https:");
        Request.Builder rb = new Request.Builder().url(url);
        if (extraHeaders != null) {
            for (BasicNameValuePair h : extraHeaders) {
                rb.addHeader(h.getName(), h.getValue());
            }
        }
        socket = CLIENT.newWebSocket(rb.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onConnected();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onBinaryMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                socket = null;
                listener.onDisconnected(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                socket = null;
                listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    /** Queues the text; reports onSent when queued, onSendFailed when not connected or refused. */
    public void send(String data, long id) {
        WebSocket s = socket;
        if (s != null && s.send(data)) {
            listener.onSent(id);
        } else {
            listener.onSendFailed(id);
        }
    }

    public void disconnect() {
        WebSocket s = socket;
        if (s != null) {
            s.close(1000, null);
        }
    }
}
