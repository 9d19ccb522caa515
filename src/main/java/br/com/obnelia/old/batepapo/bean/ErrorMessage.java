/*
 * Holds a status code, an optional numeric error code and a description. Only the status code
 * decides whether this counts as an error; a default instance has status 200 and both other fields
 * null.
 */
package br.com.obnelia.old.batepapo.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ErrorMessage implements Serializable
{

    public static final long serialVersionUID = 1L;

    public static final String FIELD_ERROR_CODE = "errorCode";

    public static final String FIELD_ERROR_MESSAGE = "errorMessage";

    public String mErrorDescription = null;

    public Integer mErrorCode = null;

    public int mStatusCode = 200;

    public ErrorMessage()
    {
        mErrorDescription = null;
        mStatusCode = 200;
        mErrorCode = null;
    }

    /**
     * This constructor leaves mErrorCode null, so the error code must be set separately.
     */
    public ErrorMessage(int pStatusCode, String pErrorDescription)
    {
        this.mErrorDescription = pErrorDescription;
        this.mStatusCode = pStatusCode;
    }

    public static ErrorMessage parse(JSONObject pJson)
    {
        return new ErrorMessage();
    }

    public Integer getErrorCode()
    {
        return mErrorCode;
    }

    public String getErrorDescription()
    {
        return mErrorDescription;
    }

    public int getStatusCode()
    {
        return mStatusCode;
    }

    public boolean hasError()
    {
        // Only the status code is checked: status 404 gives true, while status 200 with a
        // description or error code set still gives false.
        return mStatusCode != 200;
    }

    public void setErrorCode(Integer pErrorCode)
    {
        mErrorCode = pErrorCode;
    }

    public void setErrorDescription(String pErrorDescription)
    {
        this.mErrorDescription = pErrorDescription;
    }

    public void setStatusCode(int pStatusCode)
    {
        this.mStatusCode = pStatusCode;
    }
}
