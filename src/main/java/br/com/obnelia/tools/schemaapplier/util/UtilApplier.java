/*
 * Loads a named asset file as UTF-8 text, taking the Context from a weakly held reference given to
 * setContext, or from the UOLSchemaApplier singleton when none was set or its referent has been
 * collected.
 */
package br.com.obnelia.tools.schemaapplier.util;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.tools.schemaapplier.UOLSchemaApplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * Util for SchemaApplier
 */
public class UtilApplier {

    public static final String LOG_TAG = "UtilApplier";

    /**
     * Held weakly so this helper does not keep a Context alive; once the referent is collected,
     * getSchemaAsset falls back to the singleton's context.
     */
    public WeakReference<Context> mContext;

    public String getSchemaAsset(String fileName) {
        Context context = mContext != null && mContext.get() != null ? mContext.get() : UOLSchemaApplier.getInstance().getContext();
        return getSchemaAsset(context, fileName);
    }

    public void setContext(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * Reads line by line and appends '\n' after each line, so "a\r\nb" becomes "a\nb\n" with a
     * trailing newline. A null context or a null AssetManager gives an empty string. An
     * IOException is logged, and whatever was read before it is returned.
     */
    private String getSchemaAsset(Context context, String fileName) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();

        try {
            if (context != null && context.getAssets() != null) {
                inputStream = context.getAssets().open(fileName);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading schema asset", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Noop
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Noop
                }
            }
        }

        return sb.toString();
    }
}
