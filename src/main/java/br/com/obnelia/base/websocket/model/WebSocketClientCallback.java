package br.com.obnelia.base.websocket.model;

import java.util.List;
import java.util.Map;

/**
 * Receives what happens on a websocket opened by a {@link WebSocketClientProxy}.
 */
public interface WebSocketClientCallback {

    /**
     * Why a connection ended.
     */
    enum ConnectionCloseReason {
        /** Closed on request, by either side. */
        NORMAL,
        /** The connection could not be opened. */
        CANNOT_CONNECT,
        /** An open connection broke. */
        CONNECTION_LOST,
        /** The server answered with an error. */
        SERVER_ERROR
    }

    /**
     * The handshake finished; headers are the server's response headers.
     */
    void onConnected(Map<String, List<String>> headers);

    void onTextMessage(String textReceived);

    void onRawTextMessage(byte[] payload);

    void onBinaryMessage(byte[] payload);

    /**
     * The server started closing the connection with this code and reason.
     */
    void onCloseFrame(int closeCode, String closeReason);

    /**
     * The connection ended. closeCode is the reason text, serverCode the close or HTTP code.
     */
    void onDisconnected(ConnectionCloseReason closeReason, String closeCode, int serverCode);

    /**
     * The connection went quiet for longer than the client allows.
     */
    void onWSInactiveToForward(String message);

    /**
     * Opening the connection threw before it reached the server.
     */
    void onConnectFailedException(Exception error);

    /**
     * The connection could not be opened.
     */
    void onConnectionError(String messageError, Throwable causeError);

    /**
     * The server refused the handshake with this code.
     */
    void onConnectionError(int closeCode, String reason);

    void onError(Throwable causeError);
}
