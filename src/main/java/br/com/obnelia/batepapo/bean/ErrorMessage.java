/*
 * Serializable error holder with an HTTP status code, a description and an optional numeric error
 * code. hasError looks only at the status, so a description or error code alone does not count as
 * an error. parse fills description and code from JSON but leaves the status at 200, so a caller
 * must set the status for hasError to report true.
 */
package br.com.obnelia.batepapo.bean;

import android.text.Html;

import java.io.Serializable;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ErrorMessage implements Serializable {
    private static final String FIELD_ERROR_CODE = "errorCode";

    private static final String FIELD_ERROR_MESSAGE = "errorMessage";

    private static final long serialVersionUID = 1L;

    private Integer mErrorCode = null;

    private String mErrorDescription = null;

    private int mStatusCode = HttpURLConnection.HTTP_OK;

    public ErrorMessage() {
        this.mErrorDescription = null;
        this.mStatusCode = HttpURLConnection.HTTP_OK;
        this.mErrorCode = null;
    }

    /**
     * The error code stays null here; only parse or setErrorCode fill it.
     */
    public ErrorMessage(int statusCode, String errorDescription) {
        this.mErrorDescription = errorDescription;
        this.mStatusCode = statusCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.mErrorDescription = errorDescription;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    public Integer getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(Integer aErrorCode) {
        this.mErrorCode = aErrorCode;
    }

    public static ErrorMessage parse(JSONObject jsonObject) {
        ErrorMessage errorMessage = new ErrorMessage();

        // A null JSON object yields the default instance: status 200, no description, no error
        // code.
        if (jsonObject != null) {
            String errorMessageTmp = UtilsParse.getFieldAsString(jsonObject, FIELD_ERROR_MESSAGE);

            if (errorMessageTmp != null) {
                // Strips HTML markup and decodes entities, so "a &amp; b" becomes "a & b".
                errorMessage.setErrorDescription(Html.fromHtml(errorMessageTmp).toString());
            }

            // Accepts an integer or numeric string, so 42 and "42" both give 42; a missing field
            // or text such as "abc" gives null.
            errorMessage.setErrorCode(UtilsParse.getFieldAsInteger(jsonObject, FIELD_ERROR_CODE));
        }

        return errorMessage;

    }

    public boolean hasError() {
        return (mStatusCode != HttpURLConnection.HTTP_OK);
    }
}
