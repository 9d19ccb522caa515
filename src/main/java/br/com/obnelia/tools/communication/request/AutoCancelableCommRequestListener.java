/*
 * Wraps another listener and forwards its background processing, success, error and timeout
 * callbacks only while the linked request is not cancelled. Until setRequest is called,
 * isRequestCancelled is false, so every call is forwarded. Each completion callback sets the
 * finished flag even when the call is suppressed.
 */
package br.com.obnelia.tools.communication.request;

import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.communication.request.interf.UOLCommRequestListener;

import com.android.volley.Request;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * This class is responsible for doing automatic cancellation of the request.
 * @param <T>
 */
public class AutoCancelableCommRequestListener<T> implements UOLCommRequestListener<T> {

	private Request<T> mRequest;
	private final UOLCommRequestListener<T> mOriginalListener;
	/**
	 * Set by onSuccess, onError, onTimeout or markAsFinished and never reset.
	 */
	private boolean mFinished;
	
	public AutoCancelableCommRequestListener(final UOLCommRequestListener<T> originalListener) {
		mOriginalListener = originalListener;
	}

	@Override
	public T doBackgroundProcessing(String uri, List<Cookie> cookies, Map<String, String> headers) {
		if (!isRequestCancelled() && mOriginalListener != null) {
			return mOriginalListener.doBackgroundProcessing(uri, cookies, headers);
		} else {
			return null;
		}
	}

	@Override
	public void onSuccess(T response, List<Cookie> cookies, Map<String, String> headers) {
		mFinished = true;
		if (!isRequestCancelled() && mOriginalListener != null) {
			mOriginalListener.onSuccess(response, cookies, headers);
		}
	}

	@Override
	public void onError(int statusCode, UOLCommRequestException exception) {
		mFinished = true;
		if (!isRequestCancelled() && mOriginalListener != null) {
			mOriginalListener.onError(statusCode, exception);
		}
	}

	@Override
	public void onTimeout() {
		mFinished = true;
		if (!isRequestCancelled() && mOriginalListener != null) {
			mOriginalListener.onTimeout();
			// Cancelling after the timeout is delivered makes any later callback for this request
			// see a cancelled request and be dropped.
			if (mRequest != null) {
				mRequest.cancel();
			}
		}
	}

	public boolean isFinished() {
		return mFinished;
	}

	public void markAsFinished() {
		mFinished = true;
	}

	public void setRequest(Request<T> request) {
		this.mRequest = request;
	}

	private boolean isRequestCancelled() {
		// A missing request counts as not cancelled.
		return mRequest != null && mRequest.isCanceled();
	}
}
