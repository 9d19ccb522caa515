/*
 * Builds a JsonSchemaFactory that validates against draft v4 plus three custom format attributes,
 * whose error messages are merged into the standard validation message bundle. The factory
 * resolves references in the "jsonschema" URI scheme through SchemaURIDownloader. On Android that
 * downloader reads the path from assets through the UOLSchemaApplier singleton's context;
 * elsewhere it reads from the classpath.
 */
package br.com.obnelia.tools.schemaapplier.util;

import br.com.obnelia.tools.schemaapplier.UOLSchemaApplier;
import br.com.obnelia.tools.schemaapplier.business.validator.UOLDateFormatAttribute;
import br.com.obnelia.tools.schemaapplier.business.validator.UOLDayFormatAttribute;
import br.com.obnelia.tools.schemaapplier.business.validator.UOLParametrizedUriAttribute;

import com.github.fge.jsonschema.cfg.ValidationConfiguration;
import com.github.fge.jsonschema.core.load.configuration.LoadingConfiguration;
import com.github.fge.jsonschema.core.load.configuration.LoadingConfigurationBuilder;
import com.github.fge.jsonschema.core.load.download.URIDownloader;
import com.github.fge.jsonschema.library.DraftV4Library;
import com.github.fge.jsonschema.library.Library;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.github.fge.jsonschema.messages.JsonSchemaValidationBundle;
import com.github.fge.msgsimple.bundle.MessageBundle;
import com.github.fge.msgsimple.load.MessageBundles;
import com.github.fge.msgsimple.source.MapMessageSource;
import com.github.fge.msgsimple.source.MessageSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public final class UtilSchema {

    /**
     * fetch compares the java.vendor.url system property with this value to decide whether it is
     * running on Android.
     */
    public static final String ANDROID_VENDOR_URL = "http://www.android.com/";

    public static final String JAVA_VENDOR_URL_PROPERTY = "java.vendor.url";

    /**
     * Scheme registered with the loading configuration, so a reference such as
     * "jsonschema:/common/base.json" is loaded by SchemaURIDownloader.
     */
    public static final String JSON_SCHEMA_URI_SCHEMA = "jsonschema";

    public static JsonSchemaFactory createJsonSchemaFactory() {
        // A schema declaring "format": "x-uol-date" is checked by UOLDateFormatAttribute, and
        // likewise for the other two names; the frozen library is immutable.
        Library lib = DraftV4Library.get()
                                    .thaw()
                                    .addFormatAttribute("x-uol-date", UOLDateFormatAttribute.getInstance())
                                    .addFormatAttribute("x-uol-day", UOLDayFormatAttribute.getInstance())
                                    .addFormatAttribute("x-uol-parametrized-uri", UOLParametrizedUriAttribute.getInstance())
                                    .freeze();

        // All three attributes add their message keys to this one builder, so a single source
        // carries every custom error text.
        MapMessageSource.Builder builder = MapMessageSource.newBuilder();
        UOLDateFormatAttribute.getInstance()
                              .configureErrorMessage(builder);
        UOLDayFormatAttribute.getInstance()
                             .configureErrorMessage(builder);
        UOLParametrizedUriAttribute.getInstance()
                             .configureErrorMessage(builder);
        final MessageSource source = builder.build();

        MessageBundle bundle = MessageBundles.getBundle(JsonSchemaValidationBundle.class)
                                             .thaw()
                                             .appendSource(source)
                                             .freeze();
        // lib becomes the default library, so schemas without a recognised $schema are validated
        // with the custom formats.
        ValidationConfiguration cfg = ValidationConfiguration.newBuilder()
                                                             .setDefaultLibrary("uol:validator#", lib)
                                                             .setValidationMessages(bundle)
                                                             .freeze();
        // Starts from the default loading configuration and only adds the extra scheme, keeping
        // the built-in ones.
        LoadingConfigurationBuilder schemaFactory = LoadingConfiguration.byDefault().thaw();
        schemaFactory.addScheme(JSON_SCHEMA_URI_SCHEMA, new SchemaURIDownloader());
        LoadingConfiguration loadingConfiguration = schemaFactory.freeze();
        return JsonSchemaFactory.newBuilder().setValidationConfiguration(cfg).setLoadingConfiguration(loadingConfiguration).freeze();
    }

    public static class SchemaURIDownloader implements URIDownloader {
        /**
         * Private constructor, so instances come only from inside UtilSchema, as in
         * createJsonSchemaFactory.
         */
        private SchemaURIDownloader() { }

        @Override
        public InputStream fetch(URI source) throws IOException {
            InputStream inputStream = null;
            // An opaque URI such as "jsonschema:base.json" has a null path, so fetch returns null
            // for it.
            String path = source.getPath();
            if (null != path) {
                // Assets and classpath resources are named relative to their root, so
                // "/common/base.json" becomes "common/base.json".
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                // On Android, UOLSchemaApplier must already hold a context, because the asset is
                // opened through it.
                if (ANDROID_VENDOR_URL.equals(System.getProperties().getProperty(JAVA_VENDOR_URL_PROPERTY))) {
                    inputStream =
                            UOLSchemaApplier.getInstance().getContext().getAssets().open(path);
                } else {
                    // getResourceAsStream returns null for a missing resource, so fetch can return
                    // null instead of throwing.
                    inputStream =
                            SchemaURIDownloader.class.getClassLoader().getResourceAsStream(path);
                }
            }
            return inputStream;
        }
    }
}
