/*
 * Serializable base for beans that carry an ErrorMessage, which starts as a no-error default
 * instance.
 */
package br.com.obnelia.old.batepapo.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

	public static final long serialVersionUID = 1L;
	public ErrorMessage mErrorMessage = new ErrorMessage();
	
	/**
	 * @return the mErrorMessage
	 */
	public ErrorMessage getErrorMessage() {
		return mErrorMessage;
	}

	public boolean hasError() {
		// The field is public and can be set to null directly, so a null counts as no error.
		return mErrorMessage != null && mErrorMessage.hasError();
	}
	
	/**
	 * @param pErrorMessage the mErrorMessage to set
	 */
	public void setErrorMessage(ErrorMessage pErrorMessage) {
		// A null argument resets the field to a fresh no-error instance instead of storing null.
		if (pErrorMessage == null) {
			mErrorMessage = new ErrorMessage();
		} else {
			this.mErrorMessage = pErrorMessage;
		}
	}

}
