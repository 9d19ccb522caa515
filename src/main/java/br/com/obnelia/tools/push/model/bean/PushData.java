package br.com.obnelia.tools.push.model.bean;

import java.io.Serializable;

/**
 * The data of one push, as a data handler reads it from the message; it travels as an intent
 * extra.
 */
public class PushData implements Serializable {
}
