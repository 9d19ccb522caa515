package br.com.obnelia.tools.parser.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class responsible for generating operations with assets.
 */
public final class UtilAsset {

    /**
     * Log tag.
     */
    public static final String LOG_TAG = UtilAsset.class.getSimpleName();

    /**
     * Method that reads an asset.
     *
     * @param file The file.
     * @param clazz The class.
     * @return The asset content.
     * @throws IOException IO Exception.
     */
    @NonNull
    public static String getAssetFileContent(final String file, final Class clazz) throws IOException {
        // Resolved through the class loader of clazz, so file is a classpath resource path, not an
        // Android asset name.
        final InputStream stream = clazz.getClassLoader().getResourceAsStream(file);
        final BufferedReader inputReader;
        final String encoding = "UTF-8";
        inputReader = new BufferedReader(new InputStreamReader(stream, encoding));

        final StringBuilder buffer = new StringBuilder();
        try {
            String line;
            while ((line = inputReader.readLine()) != null) {
                // Every line, including the last, gets a trailing '\n', whatever line endings the
                // file had.
                buffer.append(line).append('\n');
            }
        } finally {
            stream.close();
            inputReader.close();
        }
        return buffer.toString();
    }

    /**
     * Method that reads a schema asset.
     *
     * @param context    Context.
     * @param assetName  Content of the information.
     * @return String    The schema asset.
     */
    public static String getSchemaAsset(final Context context, final String assetName) {
        // Reads from the app's assets. On IOException the error is logged and whatever was read so
        // far is returned, which is "" if the asset could not be opened.
        final StringBuilder buffer = new StringBuilder();
        InputStream stream = null;
        BufferedReader inputReader = null;

        try {
            stream = context.getAssets().open(assetName);
            final String encoding = "UTF-8";
            inputReader = new BufferedReader(new InputStreamReader(stream, encoding));

            String line;
            while ((line = inputReader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading schema asset", e);
        } finally {
            // Each close is attempted separately, so a failure closing one does not skip the
            // other.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException err) {
                    /* Ignore. */
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException err) {
                    /* Ignore. */
                }
            }
        }

        return buffer.toString();
    }

}
