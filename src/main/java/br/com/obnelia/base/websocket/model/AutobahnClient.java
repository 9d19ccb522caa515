package br.com.obnelia.base.websocket.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Websocket client over OkHttp. Each connect opens a new socket to the current URL with the given
 * headers and reports its events to the callback.
 */
public class AutobahnClient implements WebSocketClientProxy {

    private static final int NORMAL_CLOSURE = 1000;

    private final WebSocketClientCallback mCallback;
    private final IWebSocketReconnection mReconnection;
    private final Map<String, String> mHeaders;
    private final OkHttpClient mHttpClient;

    private volatile String mUrl;
    private volatile WebSocket mWebSocket;
    private volatile boolean mConnected;

    /**
     * @param connectTimeout connect timeout in milliseconds.
     */
    public AutobahnClient(WebSocketClientCallback callback, String url, int connectTimeout,
                          IWebSocketReconnection reconnection, Map<String, String> headers) {
        mCallback = callback;
        mUrl = url;
        mReconnection = reconnection;
        mHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void connect() {
        try {
            Request.Builder request = new Request.Builder().url(mUrl);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            WebSocket previous = mWebSocket;
            mWebSocket = mHttpClient.newWebSocket(request.build(), new Listener());
            if (previous != null) {
                previous.close(NORMAL_CLOSURE, null);
            }
        } catch (Exception e) {
            mCallback.onConnectFailedException(e);
            mReconnection.reconnectOnConnectException(e);
        }
    }

    @Override
    public void disconnect() {
        WebSocket webSocket = mWebSocket;
        mWebSocket = null;
        mConnected = false;
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSURE, null);
        }
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void sentMessage(String text) {
        WebSocket webSocket = mWebSocket;
        if (webSocket != null && mConnected) {
            webSocket.send(text);
        }
    }

    /**
     * Forwards the events of the current socket only; a socket replaced by a later connect or
     * closed by disconnect reports nothing more.
     */
    private class Listener extends WebSocketListener {

        private boolean mOpened;

        private boolean isCurrent(WebSocket webSocket) {
            return webSocket == mWebSocket;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!isCurrent(webSocket)) {
                return;
            }
            mOpened = true;
            mConnected = true;
            mCallback.onConnected(response.headers().toMultimap());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (isCurrent(webSocket)) {
                mCallback.onTextMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (isCurrent(webSocket)) {
                mCallback.onBinaryMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
            if (isCurrent(webSocket)) {
                mCallback.onCloseFrame(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (!isCurrent(webSocket)) {
                return;
            }
            mConnected = false;
            mWebSocket = null;
            WebSocketClientCallback.ConnectionCloseReason closeReason = code == NORMAL_CLOSURE
                    ? WebSocketClientCallback.ConnectionCloseReason.NORMAL
                    : WebSocketClientCallback.ConnectionCloseReason.SERVER_ERROR;
            mCallback.onDisconnected(closeReason, reason, code);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (!isCurrent(webSocket)) {
                return;
            }
            mConnected = false;
            mWebSocket = null;
            mCallback.onError(t);
            if (!mOpened) {
                if (response != null) {
                    mCallback.onConnectionError(response.code(), response.message());
                }
                mCallback.onConnectionError(t.getMessage(), t);
            } else {
                mCallback.onDisconnected(WebSocketClientCallback.ConnectionCloseReason.CONNECTION_LOST,
                        t.getMessage(), response != null ? response.code() : 0);
            }
        }
    }
}
