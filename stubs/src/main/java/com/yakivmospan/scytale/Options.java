// Stand-in for com.yakivmospan.scytale.Options (Scytale, a wrapper over the device's Android key store, which the host lacks).
package com.yakivmospan.scytale;

public final class Options {

    public static final String TRANSFORMATION_SYMMETRIC = "AES/CBC/PKCS7Padding";

    private Options() {
    }
}
