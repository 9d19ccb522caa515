package br.com.obnelia.tools.schemaapplier;

import android.content.Context;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.schemaapplier.model.bean.SchemaApplierResponseBean;
import br.com.obnelia.tools.schemaapplier.util.UtilApplier;
import br.com.obnelia.tools.schemaapplier.util.UtilSchema;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingReport;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Checks JSON documents against applier schemas: JSON schemas (draft v4 with the x-uol formats)
 * kept in the app assets. An applier named "x" is the asset "x.json"; a name that already ends in
 * ".json" is the asset itself.
 */
public final class UOLSchemaApplier {

    public static final String SCHEMA_EXTENSION = ".json";

    private static UOLSchemaApplier sInstance;

    private Context mContext;

    public static synchronized UOLSchemaApplier getInstance() {
        if (sInstance == null) {
            sInstance = new UOLSchemaApplier();
        }
        return sInstance;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @return the context given to {@link #initialize(Context)}, else the application's.
     */
    public Context getContext() {
        return mContext != null ? mContext : UOLSingleton.getInstance().getApplicationContext();
    }

    public static String getSchemaAssetName(String applier) {
        return applier.endsWith(SCHEMA_EXTENSION) ? applier : applier + SCHEMA_EXTENSION;
    }

    /**
     * @param applier           name of the applier schema.
     * @param json              document to check.
     * @param jsonSchemaReplace texts replaced in the schema before it is used (key by value); may be null.
     */
    public static SchemaApplierResponseBean validateJsonWithApplierSchemaFile(String applier, String json, Map<String, String> jsonSchemaReplace) {
        try {
            return validateJsonWithApplierSchemaFile(applier, JsonLoader.fromString(json), jsonSchemaReplace);
        } catch (IOException e) {
            return new SchemaApplierResponseBean(false, json, "Invalid json: " + e.getMessage());
        }
    }

    public static SchemaApplierResponseBean validateJsonWithApplierSchemaFile(String applier, JsonNode json, Map<String, String> jsonSchemaReplace) {
        String schema = new UtilApplier().getSchemaAsset(getSchemaAssetName(applier));
        if (StringUtils.isBlank(schema)) {
            return new SchemaApplierResponseBean(false, json.toString(), "Schema not found: " + getSchemaAssetName(applier));
        }
        if (jsonSchemaReplace != null) {
            for (Map.Entry<String, String> entry : jsonSchemaReplace.entrySet()) {
                schema = schema.replace(entry.getKey(), entry.getValue());
            }
        }
        try {
            ProcessingReport report = UtilSchema.createJsonSchemaFactory()
                    .getJsonSchema(JsonLoader.fromString(schema))
                    .validate(json);
            return new SchemaApplierResponseBean(report.isSuccess(), json.toString(), report.toString());
        } catch (IOException | ProcessingException e) {
            return new SchemaApplierResponseBean(false, json.toString(), "Invalid schema " + applier + ": " + e.getMessage());
        }
    }
}
