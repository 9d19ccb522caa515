package br.com.obnelia.tools.push.model.bean;

/**
 * The push server's answer to a tags registration; PushBO reads only that it succeeded.
 */
public class RegisterTagsResponseBean {
}
