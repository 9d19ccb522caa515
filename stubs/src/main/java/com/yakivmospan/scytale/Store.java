// Stand-in for com.yakivmospan.scytale.Store (Scytale over the device's Android key store, which the host lacks): symmetric AES keys are kept by alias in a key store file in the app's private files.
package com.yakivmospan.scytale;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class Store {

    private static final String TAG = "Scytale";
    private static final String FILE_NAME = "standin-scytale.keystore";
    private static final char[] STORE_PASSWORD = new char[0];

    private final File mFile;

    public Store(Context context) {
        mFile = new File(context.getFilesDir(), FILE_NAME);
    }

    public synchronized boolean hasKey(String alias) {
        try {
            return load().containsAlias(alias);
        } catch (Exception e) {
            Log.e(TAG, "Key store not readable", e);
            return false;
        }
    }

    public synchronized SecretKey generateSymmetricKey(String alias, char[] password) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            KeyStore keyStore = load();
            keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(protection(password)));
            try (OutputStream out = new FileOutputStream(mFile)) {
                keyStore.store(out, STORE_PASSWORD);
            }
            return key;
        } catch (Exception e) {
            Log.e(TAG, "Could not generate key " + alias, e);
            return null;
        }
    }

    public synchronized SecretKey getSymmetricKey(String alias, char[] password) {
        try {
            KeyStore.Entry entry = load().getEntry(alias, new KeyStore.PasswordProtection(protection(password)));
            return entry instanceof KeyStore.SecretKeyEntry ? ((KeyStore.SecretKeyEntry) entry).getSecretKey() : null;
        } catch (Exception e) {
            Log.e(TAG, "Could not read key " + alias, e);
            return null;
        }
    }

    private static char[] protection(char[] password) {
        return password != null ? password : STORE_PASSWORD;
    }

    private KeyStore load() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        if (mFile.exists()) {
            try (InputStream in = new FileInputStream(mFile)) {
                keyStore.load(in, STORE_PASSWORD);
            }
        } else {
            keyStore.load(null, STORE_PASSWORD);
        }
        return keyStore;
    }
}
