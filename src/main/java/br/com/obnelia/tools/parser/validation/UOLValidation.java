package br.com.obnelia.tools.parser.validation;

import br.com.obnelia.tools.parser.exception.UOLValidationException;
import br.com.obnelia.tools.schemaapplier.UOLSchemaApplier;
import br.com.obnelia.tools.schemaapplier.model.bean.SchemaApplierResponseBean;
import br.com.obnelia.tools.schemaapplier.util.UtilSchema;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingReport;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class that have validations operations.
 */
public final class UOLValidation {

    /**
     * Validation log tag.
     */
    public static final String LOG_TAG = "UOLValidation";

    /**
     * Method that validates json with schema.
     *
     * @param jsonPrefixField    Json field that will be validated.
     * @param jsonNode           Json that will be validated.
     * @param inputJsonNodeSchema Schema that validates json.
     * @return boolean Result of the validation.
     * @throws UOLValidationException If error validating json
     */
    public static boolean validateJsonWithSchema(final String jsonPrefixField, final JsonNode jsonNode,
                                                 final JsonNode inputJsonNodeSchema) throws UOLValidationException {
        final ProcessingReport report;

        // A null json or schema yields false, not an exception.
        if (jsonNode != null && inputJsonNodeSchema != null) {
            try {
                // With a non-blank prefix only that top-level field is validated. If the field is
                // absent, jsonMount is null and the result is false.
                final JsonNode jsonMount = getJsonToValidate(jsonPrefixField, jsonNode);

                if (jsonMount != null) {
                    // Schema processing errors surface as ProcessingException and are rethrown as
                    // UOLValidationException below.
                    report = UtilSchema.createJsonSchemaFactory().getJsonSchema(inputJsonNodeSchema).validate(jsonMount);

                    final StringBuilder tagBuilder = new StringBuilder();
                    tagBuilder.append("Json valid: ").append(report.isSuccess()).append("\n").append(report);
                } else {
                    report = null;
                }
            } catch (final ProcessingException e) {
                throw new UOLValidationException("Error validating json: " + jsonNode, e);
            }
        } else {
            report = null;
        }

        // True only when a report was produced and it succeeded.
        return report != null && report.isSuccess();
    }

    /**
     * Method that validates json with schema node.
     *
     * @param jsonPrefixField     Json field that will be validated.
     * @param jsonAsString        Json object as string.
     * @param inputJsonNodeSchema Schema that validates json.
     * @return boolean Result of the validation.
     * @throws UOLValidationException If error validating json
     */
    public static boolean validateJsonWithSchema(final String jsonPrefixField, final String jsonAsString,
                                                 final JsonNode inputJsonNodeSchema) throws UOLValidationException {
        final JsonNode jsonNode;

        try {
            // A null string becomes a null node and so a false result. Malformed json throws
            // instead.
            jsonNode = jsonAsString != null ? JsonLoader.fromString(jsonAsString) : null;
        } catch (final IOException e) {
            throw new UOLValidationException("Error loading json: " + jsonAsString, e);
        }

        return validateJsonWithSchema(jsonPrefixField, jsonNode, inputJsonNodeSchema);
    }

    /**
     * Method that validates json with schema string.
     *
     * @param jsonPrefixField    Json field that will be validated.
     * @param jsonAsString         Json object as string.
     * @param inputJsonNodeSchema Schema that validates json.
     * @return boolean Result of the validation.
     * @throws UOLValidationException If error validating json
     */
    public static boolean validateJsonWithSchema(final String jsonPrefixField, final String jsonAsString, final String inputJsonNodeSchema)
            throws UOLValidationException {
        final JsonNode inputJsonNodeSchemaNode;

        try {
            // A null schema string becomes a null node and so a false result. A malformed schema
            // throws.
            inputJsonNodeSchemaNode = inputJsonNodeSchema != null ? JsonLoader.fromString(inputJsonNodeSchema) : null;
        } catch (final IOException e) {
            throw new UOLValidationException("Error loading schema json: " + inputJsonNodeSchema, e);
        }

        return validateJsonWithSchema(jsonPrefixField, jsonAsString, inputJsonNodeSchemaNode);
    }

    /**
     * Method that validates json with schema file.
     *
     * @param inputJsonNode    Json that will be validated.
     * @param path             Schema directory based on the assets base.
     * @param jsonSchemaReplace List Replace.
     * @return SchemaApplierResponseBean Result of validation.
     */
    public static SchemaApplierResponseBean validateJson(final JsonNode inputJsonNode, final String path, final Map<String, String> jsonSchemaReplace) {
        // Returns null when the input node or the path is null, so callers must handle a null
        // response.
        SchemaApplierResponseBean params = null;

        if (inputJsonNode != null && path != null) {
            // No prefix is given, so the whole node is validated.
            final JsonNode jsonMount = getJsonToValidate(null, inputJsonNode);

            // The replacements are passed through to the applier together with the schema path.
            params = UOLSchemaApplier.validateJsonWithApplierSchemaFile(path, jsonMount, jsonSchemaReplace);
            if (!params.isValid()) {
                final String message = "Json invalid: " + inputJsonNode;
            }
        }
        return params;
    }


    /**
     * Method that validates json with schema file.
     *
     * @param inputJson        Json that will be validated.
     * @param path             Schema directory based on the assets base.
     * @param jsonSchemaReplace List Replace.
     * @return SchemaApplierResponseBean Result of the validation.
     */
    public static SchemaApplierResponseBean validateJson(final String inputJson, final String path, final Map<String, String> jsonSchemaReplace) {
        // Returns null when the input json or the path is null.
        SchemaApplierResponseBean params = null;

        if (inputJson != null && path != null) {

            params = UOLSchemaApplier.validateJsonWithApplierSchemaFile(path, inputJson, jsonSchemaReplace);
            if (!params.isValid()) {
                final String message = "Json invalid: " + inputJson;
            }
        }
        return params;
    }

    /**
     * Method that validates json with schema file.
     *
     * @param inputJsonNode   Json that will be validated.
     * @param path            Schema directory based on the assets base.
     * @return SchemaApplierResponseBean Result of the validation.
     */
    public static SchemaApplierResponseBean validateJson(final JsonNode inputJsonNode, final String path) {
        return validateJson(inputJsonNode, path, null);
    }

    /**
     * Method that validates json with schema file.
     *
     * @param inputJson       Json that will be validated.
     * @param path            Schema directory based on the assets base.
     * @return SchemaApplierResponseBean Result of the validation.
     */
    public static SchemaApplierResponseBean validateJson(final String inputJson, final String path) {
        return validateJson(inputJson, path, null);
    }

    /**
     * Method that validates the whole json with schema string.
     *
     * @param inputJson       Json that will be validated.
     * @param inputJsonSchema Schema that validates json.
     * @return boolean Result of the validation.
     * @throws UOLValidationException If error validating json
     */
    public static boolean validateJsonWithSchema(final String inputJson, final String inputJsonSchema) throws UOLValidationException {
        return validateJsonWithSchema(null, inputJson, inputJsonSchema);
    }

    /**
     * Method that returns the prefix field of a json.
     *
     * @param jsonPrefixField   Json field that will return.
     * @param rootNode          Json object.
     * @return                  Json field that will return.
     */
    public static JsonNode getJsonToValidate(final String jsonPrefixField, final JsonNode rootNode) {
        JsonNode jsonNode;
        // A null, empty or whitespace prefix means the whole root node. A missing field yields
        // null from JsonNode.get. rootNode must not be null.
        if (!StringUtils.isBlank(jsonPrefixField)) {
            jsonNode = rootNode.get(jsonPrefixField);
        } else {
            jsonNode = rootNode;
        }

        return jsonNode;
    }

}
