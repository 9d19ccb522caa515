package br.com.obnelia.batepapo.bean;

import android.util.Log;

import br.com.obnelia.batepapo.utils.UtilsTrace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe utilitária para operações de parse de json
 */
public final class UtilsParse {
    private static String TAG = UtilsParse.class.getSimpleName();

    private UtilsParse() {

    }

    /**
     * @param aJsonString Json String
     * @return Json Object
     * @throws ParseException Parse error (thrown without being declared)
     */
    public static JSONObject createJsonObject(final String aJsonString) {
        // Logs the raw text before parsing, so failed input is still traced.
        UtilsTrace.printJson(TAG, aJsonString);

        try {
            JSONObject jsonObject = null;

            // A null or empty string gives null, not a parse error.
            if (aJsonString != null && aJsonString.length() > 0) {
                jsonObject = new JSONObject(aJsonString);
            }

            return jsonObject;
        } catch (final JSONException e) {
            // ParseException escapes through sneakyThrow without a throws clause. Callers must
            // still expect it even though the compiler does not force it.
            throw UtilsParse.<RuntimeException>sneakyThrow(new ParseException("Error converting request response to Json object ", e));
        } catch (final NullPointerException e) {
            throw UtilsParse.<RuntimeException>sneakyThrow(new ParseException("Invalid or incomplete request response ", e));
        } catch (Exception e) {
            throw UtilsParse.<RuntimeException>sneakyThrow(new ParseException("Unknown error ", e));
        }
    }

    /**
     * @param aJsonString Json String
     * @return Json Array
     * @throws ParseException Parse error
     */
    public static JSONArray createJsonArray(final String aJsonString) throws ParseException {
        UtilsTrace.printJson(TAG, aJsonString);

        try {
            JSONArray jsonArray = null;

            // A null or empty string gives null; only JSONException is wrapped.
            if (aJsonString != null && aJsonString.length() > 0) {
                jsonArray = new JSONArray(aJsonString);
            }

            return jsonArray;
        } catch (final JSONException e) {
            throw new ParseException("Error converting request response to Json array ", e);
        }
    }

    /**
     * Obtem o valor do campo como string.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return String Field
     */
    public static String getFieldAsString(final JSONObject aJsonObject, String aKey) {
        String jsonValue = null;
        Object value = aJsonObject.opt(aKey);

        if (value != null) {
            if (value instanceof String) {
                jsonValue = (String) value;

                // Blank text counts as absent: "  " gives null, while " a " is returned as is.
                if (jsonValue.trim().length() <= 0) {
                    return null;
                }
            }
        }

        return jsonValue;
    }

    /**
     * Obtem o valor do campo como Json Object.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return Object Field
     */
    public static JSONObject getFieldAsJson(final JSONObject aJsonObject, String aKey) {
        Object value = aJsonObject.opt(aKey);

        if (value == null) {
            return null;
        }

        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }

        return null;
    }

    /**
     * Obtem o valor do campo como {@link Integer}.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return Integer Field
     */
    public static Integer getFieldAsInteger(final JSONObject aJsonObject, String aKey) {
        // Accepts an Integer or a numeric string: "42" gives 42. "4.2", "x" or a Long value gives
        // null.
        Object value = aJsonObject.opt(aKey);

        if (value != null) {
            if (value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof String) {
                return convertStringToInteger((String) value);
            }
        }

        return null;
    }

    /**
     * Obtem o valor do campo como {@link Boolean}.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return Boolean Field
     */
    public static Boolean getFieldAsBoolean(final JSONObject aJsonObject, String aKey) {
        // A string becomes true only for "true" in any case; any other string gives false, never
        // null.
        Object value = aJsonObject.opt(aKey);

        if (value != null) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else if (value instanceof String) {
                return convertStringToBoolean((String) value);
            }
        }

        return null;
    }

    /**
     * Obtem o valor do campo como {@link Long}.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return Long Field
     */
    public static Long getFieldAsLong(final JSONObject aJsonObject, String aKey) {
        // Only values held as Long or Integer, or numeric strings, convert.
        Object value = aJsonObject.opt(aKey);

        if (value != null) {
            if (value instanceof Long || value instanceof Integer) {
                return ((Number) value).longValue();
            } else if (value instanceof String) {
                return convertStringToLong((String) value);
            }
        }

        return null;
    }

    /**
     * Obtem o valor do campo como Json Array.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return Array Field
     */
    public static JSONArray getFieldAsJsonArray(final JSONObject aJsonObject, String aKey) {
        Object value = aJsonObject.opt(aKey);

        if (value == null) {
            return null;
        }

        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }

        return null;
    }

    /**
     * Obtem o valor do campo como {@link java.lang.Float}.
     *
     * @param aJsonObject Json Object
     * @param aKey Key
     * @return Float Field
     */
    public static Float getFieldAsFloat(final JSONObject aJsonObject, String aKey) {
        // String and number values are parsed: "1.5" and 1.5 give 1.5f. Unparseable text gives
        // null.
        Object value = aJsonObject.opt(aKey);

        if (value != null && (value instanceof String || value instanceof Number)) {
            try {
                return Float.parseFloat(value.toString());
            } catch (NumberFormatException e) {
                Log.e(TAG, "Não foi possível converter o texto para float.", e);
            }
        }

        return null;
    }

    /**
     * Obtem o valor do campo como {@link java.lang.Double}.
     *
     * @param jsonObject Json Object
     * @param key Key
     * @return Double Field
     */
    public static Double getFieldAsDouble(final JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);

        // Only a value held as a number qualifies; anything else gives null.
        if (value != null && value instanceof Number) {
            try {
                return Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                Log.e(TAG, "Não foi possível converter o texto para double.", e);
            }
        }

        return null;
    }

    /**
     * Conversão para integer.
     *
     * @param aValue Value
     * @return Integer
     */
    private static Integer convertStringToInteger(final String aValue) {
        Integer value = null;

        try {
            // Non-numeric text or an int overflow is logged and gives null, e.g. "12a" or
            // "3000000000".
            value = Integer.parseInt(aValue);
        } catch (final NumberFormatException e) {
            Log.e(TAG, "Error convertStringToInteger ", e);
        }

        if (value == null) {
            return null;
        }

        return value;
    }

    /**
     * Conversão para boolean.
     *
     * @param aValue Value
     * @return Boolean
     */
    private static Boolean convertStringToBoolean(final String aValue) {
        Boolean value = null;

        try {
            value = Boolean.parseBoolean(aValue);
        } catch (final NumberFormatException e) {
            Log.e(TAG, "Error convertStringToBoolean ", e);
        }

        if (value == null) {
            return null;
        }

        return value;
    }

    /**
     * Conversão para long.
     *
     * @param aValue Value
     * @return Long Value
     */
    private static Long convertStringToLong(final String aValue) {
        Long value = null;

        try {
            // Non-numeric or out-of-range text is logged and gives null.
            value = Long.parseLong(aValue);
        } catch (final NumberFormatException e) {
            Log.e(TAG, "Error convertStringToLong ", e);
        }

        if (value == null) {
            return null;
        }

        return value;
    }

    /**
     * Lança a exceção informada sem exigir sua declaração.
     *
     * @param aThrowable Exception
     * @return never returns
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable aThrowable) throws T {
        throw (T) aThrowable;
    }
}
