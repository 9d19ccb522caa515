package br.com.obnelia.tools.communication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.obnelia.tools.communication.bean.RequestResponseBean;
import br.com.obnelia.tools.communication.exception.InvalidArgumentException;
import br.com.obnelia.tools.communication.utils.Utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * This class is a simple helper for creating and executing requests.
 * 
 * 
 */
public final class RequestHelper {

	/**
	 * Null until createRequest runs. Each createRequest call replaces it with a new manager from
	 * the factory, so headers and cookies must be set after that call.
	 */
	private CommunicationManager mCommunicationManager = null;
	private static String TAG = "RequestHelper";

	public enum RequestType {
		GET, POST
	}

	/**
	 * Constructor for the request helper.
	 */
	public RequestHelper() {
		
	}

	/**
	 * Create a new http request based on url, header and parameters.
	 * 
	 * @param type type of request.
	 * @param params key value with all params.
	 * @param formFields key value with all form fields.
	 * @param uri the endpoint.
	 * @return RequestHelper this instance.
	 * @throws InvalidArgumentException
	 * @throws CommunicationException
	 */
	public final RequestHelper createRequest(final RequestType type, final HashMap<String, String> params, final HashMap<String, String> formFields, final String uri) throws CommunicationException, InvalidArgumentException {
		return createRequest(type, params, formFields, uri, null);
	}

	/**
	 * Create a new http request based on url, header and parameters.
	 * 
	 * @param type type of request.
	 * @param params key value with all params.
	 * @param formFields key value with all form fields.
	 * @param uri the endpoint.
	 * @param platformSpecificParams params to be sent. e.g. platform, version,
	 *            resolution, application.
	 * @return RequestHelper this instance.
	 * @throws InvalidArgumentException
	 * @throws CommunicationException
	 */
	public final RequestHelper createRequest(final RequestType type, final HashMap<String, String> params, final HashMap<String, String> formFields,
			final String uri, final String[] platformSpecificParams) throws CommunicationException, InvalidArgumentException {
		return createRequest(type, params, formFields, uri, platformSpecificParams, null);
	}

	/**
	 * Create a new http request based on url, header and parameters. The
	 * platform specific parameters should have a size of 4 and should be sent
	 * in the following order: platform, version, resolution, application.
	 * 
	 * @param type type of request.
	 * @param simpleParams key value with all simple params.
	 * @param formFields key value with all form fields.
	 * @param uri the endpoint.
	 * @param platformSpecificParams params to be sent. e.g. platform, version,
	 *            resolution, application.
	 * @param multiValues set with all multi value params.
	 * @return RequestHelper this instance.
	 * @throws InvalidArgumentException
	 * @throws CommunicationException
	 */
	public final RequestHelper createRequest(final RequestType type, final HashMap<String, String> simpleParams, final HashMap<String, String> formFields,
			final String uri, final String[] platformSpecificParams, final HashMap<String, List<String>> multiValues)
			throws CommunicationException, InvalidArgumentException {

		// A fresh map keeps the caller's simpleParams untouched when platform keys are added
		// below.
		final HashMap<String, String> params = new HashMap<String, String>();
		if (simpleParams != null) {
			params.putAll(simpleParams);
		}

		// Platform values are added only when exactly four are given, in the order platform,
		// version, resolution, application; any other length is ignored. They are put after the
		// simple params, so they override keys p, v, r and app from there.
		if (platformSpecificParams != null && platformSpecificParams.length == PARAMETERS_ARRAY_LENGTH) {
			params.put(PARAMETER_PLATFORM_KEY, platformSpecificParams[0]);
			params.put(PARAMETER_VERSION_KEY, platformSpecificParams[1]);
			params.put(PARAMETER_RESOLUTION_KEY, platformSpecificParams[2]);
			params.put(PARAMETER_APPLICATION_KEY, platformSpecificParams[3]);
		}

		// Any manager from an earlier call is dropped, together with the headers added to it.
		this.mCommunicationManager = CommunicationManagerFactory.create();
		mCommunicationManager.createRequest(type, params, formFields, uri, multiValues);

		return this;
	}

	/**
	 * Aborts this request. If the request was already closed, calling this
	 * method does nothing.
	 */
	public final void cancelRequest() {
		// Requires createRequest to have run first; unlike addHeader there is no null check here.
		mCommunicationManager.abortRequest();
	}

	/**
	 * Execute a Http Request.
	 * 
	 * @param timeout the request timeout.
	 * @return RequestResponseBean the status and stream of the endpoint.
	 * @throws CommunicationException
	 * @throws HttpException
	 * @throws EOFException
	 */
	public final RequestResponseBean executeRequest(final int timeout) throws CommunicationException, HttpException, EOFException {
		// Requires createRequest to have run first.
		return mCommunicationManager.executeRequest(timeout);
	}

	/**
	 * Process response and return a response as String.
	 * 
	 * @return String with the response from endpoint.
	 * 
	 * @throws IOException
	 */
	public final String processResponseAsString(RequestResponseBean response) throws IOException {

		// Returns null when the response or its stream is null. The stream is closed, then the
		// connection, even when reading fails; that IOException is still rethrown.
		String resultString = null;
		InputStream stream = null;

		try {
			if (response != null) {
				stream = response.getStream();
			}
			if (stream != null) {
				resultString = Utils.convertToString(stream);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (stream != null) {
				try {
					// If close throws, the error is only logged and the connection is still
					// closed.
					stream.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing inputstream " + e);

				} finally {
					// The connection is closed only when there was a stream to close.
					if (mCommunicationManager != null) {
						mCommunicationManager.closeConnection();
					}
				}
			}
		}

		return resultString;
	}

	/**
	 * Process response and return a bitmap.
	 * 
	 * @return Bitmap image.
	 */
	public final Bitmap processResponseAsBitmap(RequestResponseBean response) {

		Bitmap result = null;
		InputStream stream = null;

		try {

			if (response != null) {
				stream = response.getStream();
			}
			if (stream != null) {
				// decodeStream returns null for data it cannot decode, so a null result can also
				// come from a non-empty stream.
				result = BitmapFactory.decodeStream(stream);
			}
		} finally {
			if (stream != null) {
				try {
					stream.close();

					if (mCommunicationManager != null) {
						mCommunicationManager.closeConnection();
					}
				} catch (IOException e) {
					Log.e(TAG, "Error closing inputstream: ", e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Close the current connection.
	 */
	public final void closeConnection() {
		if (mCommunicationManager != null) {
			mCommunicationManager.closeConnection();
		}
	}

	/**
	 * Add a header.
	 * 
	 * @param key key of the header.
	 * @param value value of the correspondent key.
	 * @return RequestHelper return this instance updated.
	 */
	public final RequestHelper addHeader(final String key, final String value) {

		// Before createRequest this silently does nothing, while addHeaders would fail.
		if (mCommunicationManager != null) {
			mCommunicationManager.addHeader(key, value);
		}

		return this;
	}

	/**
	 * Add headers to the request.
	 * 
	 * @param headers to be added.
	 * @return RequestHelper the RequestHelper with the headers.
	 */
	public final RequestHelper addHeaders(final HashMap<String, String> headers) {

		mCommunicationManager.addHeaders(headers);

		return this;
	}

	/**
	 * Retrieve the cookie by the name.
	 * 
	 * @param cookieName name of the cookie to be retrieved.
	 * @return Object native cookie. Use this object in the setCookie param to
	 *         clone the cookie between Apache and Volley.
	 */
	public final Object getCookie(String cookieName) {
		return mCommunicationManager.getCookie(cookieName);
	}

	/**
	 * Set the cookie on the current request.
	 * 
	 * @param cookie to be added.
	 */
	public final void setCookie(Object cookie) {
		mCommunicationManager.setCookie(cookie);
	}

	/**
	 * Retrieve the scheme of the current request.
	 * 
	 * @return Scheme used
	 */
	public final String getScheme() {
		return mCommunicationManager.getScheme();
	}

	private static final String PARAMETER_APPLICATION_KEY = "app";

	private static final String PARAMETER_VERSION_KEY = "v";

	private static final String PARAMETER_RESOLUTION_KEY = "r";

	private static final String PARAMETER_PLATFORM_KEY = "p";

	private static final int PARAMETERS_ARRAY_LENGTH = 4;
}
