/*
 * Static helpers for reading org.json data leniently. The getFieldAs methods look a key up with
 * opt and return null when the key is missing, holds JSON null (JSONObject.NULL matches none of
 * the tested types), has an unsupported type, or fails to parse; parse failures are logged. The
 * createJson methods turn text into a JSONObject or JSONArray, return null for null or empty text,
 * and report parse errors as ParseException. Every getFieldAs method calls opt on pJson directly,
 * so pJson must be non-null.
 */
package br.com.obnelia.old.batepapo.bean;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UtilsParse
{

    public static String TAG = "UtilsParse";

    public static Boolean convertStringToBoolean(String pValue)
    {
        Boolean b = null;
        try
        {
            // parseBoolean never throws: it is case-insensitive and gives false for any other
            // text, including null, so the result is never null; "TRUE" gives true, "yes" gives
            // false.
            b = Boolean.parseBoolean(pValue);
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG, "Error convertStringToBoolean ", e);
        }
        return (b == null ? null : b);
    }

    public static Integer convertStringToInteger(String pValue)
    {
        Integer i = null;
        try
        {
            // Null, blank, non-numeric or out-of-range text such as "3000000000" throws
            // NumberFormatException, which is logged and turned into null.
            i = Integer.parseInt(pValue);
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG, "Error convertStringToInteger ", e);
        }
        return (i == null ? null : i);
    }

    public static Long convertStringToLong(String pValue)
    {
        Long l = null;
        try
        {
            // Same handling as convertStringToInteger but with the long range, so "3000000000"
            // parses while "1.5" gives null.
            l = Long.parseLong(pValue);
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG, "Error convertStringToLong ", e);
        }
        return (l == null ? null : l);
    }

    public static JSONArray createJsonArray(String pJson) throws ParseException
    {
        try
        {
            // Null or empty text returns null instead of throwing; whitespace-only text still
            // reaches the parser and ends as ParseException.
            if ((pJson != null) && (pJson.length() > 0))
            {
                return new JSONArray(pJson);
            }
            return null;
        }
        catch (JSONException e)
        {
            throw new ParseException("Error converting request response to Json array ", e);
        }
    }

    public static JSONObject createJsonObject(String pJson) throws ParseException
    {
        try
        {
            if ((pJson != null) && (pJson.length() > 0))
            {
                return new JSONObject(pJson);
            }
            return null;
        }
        catch (JSONException e)
        {
            throw new ParseException("Error converting request response to Json object ", e);
        }
        catch (NullPointerException e)
        {
            throw new ParseException("Invalid or incomplete request response ", e);
        }
        catch (Exception e)
        {
            throw new ParseException("Unknown error ", e);
        }
    }

    public static Boolean getFieldAsBoolean(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        if (o != null)
        {
            // A Boolean value is returned as is; a String goes through convertStringToBoolean, so
            // "yes" gives false; a numeric value gives null.
            if (o instanceof Boolean)
            {
                return (Boolean) o;
            }
            if (o instanceof String)
            {
                return convertStringToBoolean((String) o);
            }
        }

        return null;
    }

    public static Double getFieldAsDouble(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        // Numeric JSON values are accepted, e.g. an Integer 5 gives 5.0; String values give null.
        if ((o != null) && (o instanceof Number))
        {
            try
            {
                // Goes through toString, so an Integer 5 becomes "5" and then 5.0.
                return Double.parseDouble(o.toString());
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG, "Não foi possível converter o texto para double.", e);
            }
        }
        return null;
    }

    public static Float getFieldAsFloat(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        // String and numeric JSON values are parsed; other types give null.
        if ((o != null) && ((o instanceof String) || (o instanceof Number)))
        {
            try
            {
                // A String "1.5" gives 1.5f; "abc" fails to parse, is logged and gives null.
                return Float.parseFloat(o.toString());
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG, "Não foi possível converter o texto para float.", e);
            }
        }
        return null;
    }

    public static Integer getFieldAsInteger(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        if (o != null)
        {
            // Only an Integer value is cast; a Long or Double value gives null even when it holds
            // a whole number, and a String goes through convertStringToInteger.
            if (o instanceof Integer)
            {
                return (Integer) o;
            }
            if (o instanceof String)
            {
                return convertStringToInteger((String) o);
            }
        }
        return null;
    }

    public static JSONObject getFieldAsJson(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        if ((o != null) && (o instanceof JSONObject))
        {
            return (JSONObject) o;
        }
        return null;
    }

    public static JSONArray getFieldAsJsonArray(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        if ((o != null) && (o instanceof JSONArray))
        {
            return (JSONArray) o;
        }
        return null;
    }

    public static Long getFieldAsLong(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        if (o != null)
        {
            // Only a Long, an Integer or a String is handled; other numeric types, e.g. Double, give null.
            if ((o instanceof Long) || (o instanceof Integer))
            {
                // Integer values are widened to long, e.g. 7 becomes 7L.
                return ((Number) o).longValue();
            }
            if (o instanceof String)
            {
                return convertStringToLong((String) o);
            }
        }
        return null;
    }

    public static String getFieldAsString(JSONObject pJson, String pFieldName)
    {
        Object o = pJson.opt(pFieldName);
        if ((o != null) && (o instanceof String))
        {
            String s = (String) o;
            // Empty or whitespace-only strings give null, but non-blank ones are returned
            // untrimmed, so " a " stays " a ".
            if (s.trim().length() > 0)
            {
                return s;
            }
        }
        return null;
    }

}
