package br.com.obnelia.tools.communication.request;

/**
 * HTTP methods a UOLCommRequest can use.
 */
public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
