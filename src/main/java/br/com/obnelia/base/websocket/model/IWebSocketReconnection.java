package br.com.obnelia.base.websocket.model;

/**
 * Decides what happens after a connection attempt throws.
 */
public interface IWebSocketReconnection {

    /**
     * Tries again after the attempt that threw e.
     */
    void reconnectOnConnectException(Exception e);

    /**
     * Whether the owner had connected at least once before e.
     */
    boolean getHasConnectedOnetime(Exception e);
}
