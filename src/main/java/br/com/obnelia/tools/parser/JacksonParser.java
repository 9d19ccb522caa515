package br.com.obnelia.tools.parser;

import android.text.Html;

import br.com.obnelia.tools.parser.exception.UOLParseException;
import br.com.obnelia.tools.parser.exception.UOLValidationException;
import br.com.obnelia.tools.parser.validation.UOLValidation;
import br.com.obnelia.tools.schemaapplier.model.bean.SchemaApplierResponseBean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.github.fge.jackson.JsonLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Parser backed by Jackson. Each call builds a new ObjectMapper from the target class and the
 * named types, so no mapper settings carry over between calls.
 */
public class JacksonParser implements UOLParser {

    /**
     * Quote html code escape.
     */
    public static final String HTML_QUOTE_ESCAPE_CODE = "&quot;";

    /**
     * Html double quote escape decimal code.
     */
    public static final String HTML_QUOTE_ESCAPE_DECIMAL_CODE = "&#34;";

    /**
     * Html double quote escape hex code.
     */
    public static final String HTML_QUOTE_ESCAPE_HEX_CODE = "&#x22;";

    /**
     * Html single quote escape code.
     */
    public static final String HTML_SINGLE_QUOTE_ESCAPE_CODE = "&apos;";

    /**
     * Single quote.
     */
    public static final String SINGLE_QUOTE = "'";

    /**
     * Quote format for json string.
     */
    public static final String JSON_QUOTE_FORMAT = "\\\\\"";

    /**
     * Replacements applied to the json schema.
     */
    public Map<String, String> mJsonSchemaReplace;

    /**
     * Schema.
     */
    public String mApplier;

    /**
     * List of named types.
     */
    public List<NamedType> mNamedTypes;


    /**
     * A null applier makes parse skip schema validation even when validation is requested. A null
     * namedTypes means no subtypes are registered.
     */
    public JacksonParser(String applier, Map<String, String> jsonSchemaReplace, List<NamedType> namedTypes) {
        super();
        mApplier = applier;
        mJsonSchemaReplace = jsonSchemaReplace;
        mNamedTypes = namedTypes;
    }

    /**
     * Creates the object mapper.
     *
     * @param clazz      Class type.
     * @param subTypes   List of subtypes.
     * @return Object mapper.
     */
    public static <T> ObjectMapper createObjectMapper(Class<T> clazz, List<NamedType> subTypes) {
        ObjectMapper objectMapper = new ObjectMapper();

        // Subtypes are registered only when a list is given. An empty list still registers clazz
        // itself, while null registers nothing.
        if (subTypes != null) {
            objectMapper.registerSubtypes(clazz);
            for (NamedType namedType : subTypes) {
                objectMapper.registerSubtypes(namedType);
            }
        }

        // Unknown properties and unresolvable subtype ids are ignored instead of failing the whole
        // parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        // Null fields are left out of serialized output.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // With @JsonRootName the value is read and written wrapped in an object keyed by that
        // name. For example, root name "item" reads and writes {"item":{...}}.
        if (hasJsonRootName(clazz)) {
            objectMapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);
            objectMapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);
        }
        return objectMapper;
    }

    public static boolean hasJsonRootName(Class clazz) {
        return clazz.getAnnotation(JsonRootName.class) != null;
    }

    /**
     * Method that validates json. After that creates the object.
     *
     * @param json      Json that will be validated.
     * @param path      Path of the schema.
     * @param clazz     Object to return.
     *
     * @param <T>       Return type.
     * @return T The object.
     * @throws UOLParseException In case of errors
     */
    public static <T> T parseAndValidateJson(final String json, final String path, final Class<T> clazz) throws UOLParseException {
        return parseAndValidateJson(json, path, clazz, null, null);
    }

    /**
     * Method that parses a json string into an object.
     *
     * @param json    Json to be parse.
     * @param clazz   Object class type.
     * @return Object of type clazz.
     * @throws UOLParseException In case of errors
     */
    public static <T> T parseJson(final String json, final Class<T> clazz) throws UOLParseException {
        // Unlike parseJson(String, Class, List), this overload does not run unescapeJson on the
        // input.
        try {
            return parseJson(JsonLoader.fromString(json), clazz, null);
        } catch (final IOException e) {
            throw new UOLParseException("Error parsing json: " + json, e);
        }
    }

    /**
     * Method that unescapes html quote codes and html entities of a string.
     * @param jsonString String that will be unescaped.
     * @return String with unescaped string.
     */
    public static String unescapeJson(final String jsonString) {
        // replaceAll takes regexes, and in the replacement "\\\\\"" yields a backslash plus a
        // quote. So &quot; becomes \" and stays inside the JSON string. This must happen before
        // Html.fromHtml, which would otherwise decode it to a bare quote that ends the string.
        final String escapedString = jsonString.
                replaceAll(HTML_QUOTE_ESCAPE_CODE, JSON_QUOTE_FORMAT).
                replaceAll(HTML_QUOTE_ESCAPE_DECIMAL_CODE, JSON_QUOTE_FORMAT).
                replaceAll(HTML_QUOTE_ESCAPE_HEX_CODE, JSON_QUOTE_FORMAT).
                replaceAll(HTML_SINGLE_QUOTE_ESCAPE_CODE, SINGLE_QUOTE);

        // Other entities are then decoded by Html.fromHtml, which also interprets any HTML markup
        // in the text.
        return Html.fromHtml(escapedString).toString();
    }

    /**
     * Parse json into object.
     *
     * @param json      Json that will be parsed.
     * @param clazz     Class of the object.
     * @param validate  Whether the json is validated against the schema first.
     * @return The object.
     */
    @Override
    public <T> T parse(final String json, final Class<T> clazz, final boolean validate) throws UOLParseException {
        // Validation runs only when a schema was given and the caller asked for it. Otherwise the
        // json is parsed directly, still with unescaping.
        if (mApplier != null && validate) {
            return parseAndValidateJson(json, mApplier, clazz, mJsonSchemaReplace, mNamedTypes);
        } else {
            return parseJson(json, clazz, mNamedTypes);
        }
    }


    /**
     * It is responsible for the serialization of the type used in modules
     *
     * @param kind type
     * @return return json with serialize information
     */
    @Override
    public <T> String serialize(final T kind, final Class<T> clazz) throws UOLParseException {
        try {
            // Uses the same mapper settings as parsing, so a @JsonRootName class is written
            // wrapped in its root name.
            final ObjectMapper objectMapper = createObjectMapper(clazz, mNamedTypes);
            return objectMapper.writeValueAsString(kind);
        } catch (final IOException e) {
            throw new UOLParseException("Error parsing json: " + kind, e);
        }
    }

    /**
     * Method that validates json. After that creates the object.
     *
     * @param json Json that will be validated.
     * @param schema  Schema that will validate the json.
     * @param clazz     Object to return.
     * @param replace       List to replace.
     * @param <T>       Return type.
     * @return T The object.
     * @throws UOLParseException In case of errors
     */
    public static <T> T parseAndValidateJson(final String json, final String schema, final Class<T> clazz,
                                              final Map<String, String> replace) throws UOLParseException {
        return parseAndValidateJson(json, schema, clazz, replace, null);
    }


    /**
     * Method that validates json. After that creates the object.
     *
     * @param json      Json that will be validated.
     * @param schema       Schema that will validate the json.
     * @param clazz     Object to return.
     * @param replace       List to replace.
     * @param namedTypes        List of named types.
     * @param <T>       Return type.
     * @return T The object or NULL in case of validation failure.
     * @throws UOLParseException In case of errors
     */
    public static <T> T parseAndValidateJson(final String json, final String schema, final Class<T> clazz,
                                              final Map<String, String> replace, final List<NamedType> namedTypes) throws UOLParseException {
        try {
            // The json is unescaped before validation. The applier may rewrite it, so the json
            // taken from the response is what gets parsed.
            final SchemaApplierResponseBean response = UOLValidation.validateJson(unescapeJson(json), schema, replace);

            // A schema failure returns null, not an exception, so callers must check the result.
            // The response json is already unescaped, so it is loaded as is.
            if (response.isValid()) {
                return parseJson(JsonLoader.fromString(response.getJson()), clazz, namedTypes);
            } else {
                return null;
            }
        } catch (final UOLValidationException e) {
            // Validation errors are rethrown as UOLParseException, so callers handle a single
            // exception type.
            throw new UOLParseException("Error validating json", e);
        } catch (final IOException e) {
            throw new UOLParseException("Error parsing json: " + json, e);
        }
    }

    /**
     * Method that parse string in a object.
     *
     * @param json    Json to be parse.
     * @param clazz   Object class type.
     * @return Object object.
     * @throws UOLParseException In case of errors
     */
    public static <T> T parseJson(final String json, final Class<T> clazz, final List<NamedType> namedTypes) throws UOLParseException {
        try {
            // Unescapes first, so HTML-escaped quotes are turned into JSON escapes before the tree
            // is loaded.
            return parseJson(JsonLoader.fromString(unescapeJson(json)), clazz, namedTypes);
        } catch (final IOException e) {
            throw new UOLParseException("Error parsing json: " + json, e);
        }
    }

    public static <T> T parseJson(final JsonNode rootNode, final Class<T> clazz) throws UOLParseException {
        return parseJson(rootNode, clazz, null);
    }

    /**
     * Method that parses a json node into an object.
     *
     * @param rootNode  Json to be parse.
     * @param clazz     Object class type.
     * @param namedTypes    List of named types.
     * @return Object object.
     * @throws UOLParseException In case of errors
     */
    public static <T> T parseJson(final JsonNode rootNode, final Class<T> clazz, final List<NamedType> namedTypes) throws UOLParseException {
        try {
            final ObjectMapper objectMapper = createObjectMapper(clazz, namedTypes);
            // Converts the already loaded tree using the mapper settings, so unknown fields are
            // ignored.
            return objectMapper.treeToValue(rootNode, clazz);
        } catch (final IOException e) {
            throw new UOLParseException("Error parsing json: " + rootNode, e);
        }
    }

}
