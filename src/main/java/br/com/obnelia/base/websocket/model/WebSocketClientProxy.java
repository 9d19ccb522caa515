package br.com.obnelia.base.websocket.model;

/**
 * One websocket connection to a URL, opened and closed on request.
 */
public interface WebSocketClientProxy {

    /**
     * The URL the next connect uses.
     */
    void setUrl(String url);

    void connect();

    void disconnect();

    boolean isConnected();

    /**
     * Sends text on the open connection; dropped when it is not open.
     */
    void sentMessage(String text);
}
