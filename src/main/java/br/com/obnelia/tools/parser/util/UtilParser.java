/*
 * Reads text resources into strings, either from the Android asset folder or from the class path,
 * and turns a string list into a JSON-style array literal. Both readers decode UTF-8 line by line
 * and end every line with a newline, so a file without a final newline still gains one.
 */
package br.com.obnelia.tools.parser.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public final class UtilParser {

    private UtilParser() {
        // no instance
    }

    private static final String LOG_TAG = "UtilParser";

    /**
     * Never throws on read errors: the failure is logged and whatever was read before it is
     * returned, which is an empty string if opening the asset failed.
     */
    public static String getSchemaAsset(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        InputStream json = null;
        BufferedReader in = null;

        try {
            json = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(json, "UTF-8"));

            String line;
            while ((line = in.readLine()) != null) {
                buf.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading schema asset", e);
        } finally {
            if (json != null) {
                try {
                    json.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return buf.toString();
    }

    @NonNull
    public static String getAssetFileContent(String fileName, Class classLoader) throws IOException {
        InputStream json = classLoader.getClassLoader().getResourceAsStream(fileName);
        BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));

        String line;
        StringBuilder body = new StringBuilder();

        try {
            while ((line = in.readLine()) != null) {
                body.append(line).append('\n');
            }
        } finally {
            json.close();
            in.close();
        }
        return body.toString();
    }

    /**
     * Wraps each string in double quotes and separates them with commas and no spaces, e.g. the
     * list a, b gives ["a","b"]; an empty list gives [].
     */
    public static String generateEnumFromStringList(List<String> enums) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Iterator<String> i = enums.iterator(); i.hasNext(); ) {
            String enumString = i.next();
            sb.append("\"");
            sb.append(enumString);
            sb.append("\"");
            if (i.hasNext()) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
