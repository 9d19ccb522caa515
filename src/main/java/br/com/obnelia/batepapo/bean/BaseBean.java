/*
 * Serializable base for response beans; the constructor and setErrorMessage always leave an
 * ErrorMessage in place, since a null argument is replaced by a new default instance.
 */
package br.com.obnelia.batepapo.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private ErrorMessage mErrorMessage;

    public BaseBean() {
        this.mErrorMessage = new ErrorMessage();
    }

    public ErrorMessage getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        if (errorMessage == null) {
            mErrorMessage = new ErrorMessage();
        } else {
            mErrorMessage = errorMessage;
        }
    }

    /**
     * A default ErrorMessage has status 200, so this is false until a non-200 status is set.
     */
    public boolean hasError() {
        return mErrorMessage != null && mErrorMessage.hasError();
    }
}
