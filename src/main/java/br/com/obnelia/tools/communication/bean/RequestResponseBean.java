package br.com.obnelia.tools.communication.bean;

import java.io.InputStream;

/**
 * Simple bean for request responses.
 * 
 * 
 */
public class RequestResponseBean {

	/**
	 * Null until setStatus is called.
	 */
	private Integer mStatus = null;
	private InputStream mStream = null;

	/**
	 * Constructor. <br>
	 */
	public RequestResponseBean() {

	}

	/**
	 * Set the status.
	 * 
	 * @param status the status to set
	 */
	public void setStatus(Integer status) {
		this.mStatus = status;
	}

	/**
	 * Retrieve the current status.
	 * 
	 * @return the current status
	 */
	public Integer getStatus() {
		return mStatus;
	}

	/**
	 * Set the stream.
	 * 
	 * @param stream the stream to set
	 */
	public void setStream(InputStream stream) {
		this.mStream = stream;
	}

	/**
	 * Retrieve the stream.
	 * @return the current stream.
	 */
	public InputStream getStream() {
		return mStream;
	}
	
	/**
	 * Check if current status is between 2xx - Successful
	 * 
	 * @return true if the status is between these values, false otherwise.
	 */
	public boolean successDefaultHttpResponseCode() {
		// Integer division maps 200 to 299 onto 2, e.g. 204 / 100 = 2, while 302 / 100 = 3. A null
		// status counts as unsuccessful.
		return (mStatus != null && mStatus / 100 == 2);
	}

}
