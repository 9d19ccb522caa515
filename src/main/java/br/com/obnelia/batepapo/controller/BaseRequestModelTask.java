/*
 * Runs a model's HTTP request in the background and turns the reply into a BaseBean for the
 * listener. doInBackground calls executeRequest. That method builds a RequestHelper from the
 * ModelInterface, adds fixed headers, sends the request (retrying once on EOF) and passes the body
 * and status to the model's parse. An HTTP error becomes a BaseBean carrying an ErrorMessage,
 * while any other failure yields null. A CountDownTimer, started when sending begins, cancels the
 * task and aborts the request when the timeout elapses. mRequest is shared by the worker and that
 * timer, and it is cleared in finally. cancelAsyncTask aborts the same way but first detaches the
 * listener.
 */
package br.com.obnelia.batepapo.controller;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ErrorMessage;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.ModelInterface;
import br.com.obnelia.batepapo.old.utils.Utils;
import br.com.obnelia.tools.communication.CommunicationException;
import br.com.obnelia.tools.communication.HttpException;
import br.com.obnelia.tools.communication.RequestHelper;
import br.com.obnelia.tools.communication.bean.RequestResponseBean;

import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Represent a Task with a BaseBean result
 */
public abstract class BaseRequestModelTask<Params, Progress> extends
        BaseModelTask<Params, Progress, BaseBean> {

    /**
     * Count down interval for timeout
     */
    private static final long COUNT_DOWN_INTERVAL = 1000;

    /**
     * Class name for logs
     */
    private static String TAG = BaseRequestModelTask.class.getSimpleName();

    /**
     * Request used to obtain connection and ability to abort
     */
    private RequestHelper mRequest = null;

    /**
     * Reference to business component used to process requests.
     */
    protected ModelInterface<Params, Progress, BaseBean> mModelInterface = null;

    /**
     * Held weakly so the task does not keep the context alive; get() can then yield null, and that
     * null is what reaches getRequestHelper.
     */
    private WeakReference<Context> mContext = null;

    /**
     * Default constructor
     *
     * @param modelInterface
     * @param listener
     * @param context
     */
    public BaseRequestModelTask(final ModelInterface<Params, Progress, BaseBean> modelInterface,
            final AsyncTaskListener listener, final Context context) {
        super(listener);
        mModelInterface = modelInterface;
        mContext = new WeakReference<Context>(context);
    }

    /**
     * Timer for controlling the interval expiration.
     */
    private CountDownTimer mCountDownTimeout = new CountDownTimer(Utils.getTimeout(),
            COUNT_DOWN_INTERVAL) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    // Nothing to do
                }

                @Override
                public void onFinish() {
                    // No request is held between tries or after finally has cleared it, and in
                    // that case the timeout does nothing.
                    if (mRequest != null) {
                        cancelRequest();
                    }
                }
            };

    @Override
    protected BaseBean doInBackground(final Params... params) {
        return executeRequest(params);
    }

    protected BaseBean executeRequest(final Params... params) {
        BaseBean result = null;
        if ((mModelInterface != null) && (mContext != null)) {
            try {
                // The timer covers the whole retry loop and the parse step, since it is cancelled
                // only in finally.
                mCountDownTimeout.start();

                // Retries once if EOF
                RequestResponseBean requestResponse = null;
                String response = null;
                int numberOfTry = 0;
                // Each try builds a fresh request. A first EOFException raises numberOfTry to 1
                // and retries; a second raises it to 2 and stops, leaving both requestResponse and
                // response null.
                do {
                    // Creates a new request
                    mRequest = mModelInterface.getRequestHelper(mContext.get(), params);
                    mRequest.addHeader("Origin", "http://android.app.chat.example");
                    mRequest.addHeader("Accept", "application/json");
                    mRequest.addHeader("User-Agent", AppSingleton.Companion.getInstance().getUserAgent());
                    mRequest.addHeader("x-from-id", AppSingleton.Companion.getInstance().getUniqueId());

                    // Checked after building the request, so a cancel during setup stops before
                    // anything is sent.
                    if (isCancelled()) {
                        break;
                    }
                    try {
                        requestResponse = mRequest.executeRequest(Utils.getTimeout());

                        if (requestResponse != null) {
                            response = mRequest.processResponseAsString(requestResponse);
                        }
                        // Any try that completes, even with a null response, leaves the loop.
                        break;
                    } catch (final EOFException eofException) {
                        numberOfTry++;
                        if (numberOfTry > 1) {
                            break;
                        }
                    }
                } while (true);

                // Do the parse just if was not canceled on request.
                if (!isCancelled()) {
                    // When no response was obtained (for example after two EOFs), the status stays
                    // null and parse receives null, null.
                    Integer statusCode = null;
                    if (requestResponse != null) {
                        statusCode = requestResponse.getStatus();
                    }
                    result = mModelInterface.parse(response, statusCode);
                }
            } catch (final InvalidParamException invalidParamException) {
                Log.e(TAG, "Invalid parameters on request: ", invalidParamException);
            } catch (final CommunicationException communicationException) {
                Log.e(TAG, "Communication error on request: ", communicationException);
            } catch (final ParseException parseException) {
                Log.e(TAG, "Parser error on request: ", parseException);
            } catch (final HttpException httpException) {
                // If there's a controlled error message, parse it
                ErrorMessage errorMessage = null;
                final RequestResponseBean response = httpException.getRequestResponse();
                String content = null;
                try {
                    // The body is read through the request that failed; if reading fails, content
                    // stays null and the fallback below uses it.
                    content = mRequest.processResponseAsString(response);
                } catch (final IOException e) {
                    Log.e(TAG, "Error converting request response: ", httpException);
                }

                try {
                    // A body that does not parse as an ErrorMessage is only printed, and execution
                    // falls through to the generic message.
                    errorMessage = ErrorMessage.parse(UtilsParse.createJsonObject(content));
                } catch (final ParseException e) {
                    e.printStackTrace();
                }

                // If there's no valid error message, creates a generic one
                if (errorMessage == null) {
                    // The generic message pairs the HTTP status with the raw body text, which may
                    // be null.
                    errorMessage = new ErrorMessage(response.getStatus(), content);
                }

                // Creates a base bean to return to listener
                final BaseBean baseBean = new BaseBean();
                baseBean.setErrorMessage(errorMessage);

                // The listener thus receives a bean carrying the error instead of null.
                result = baseBean;
            } catch (final Exception e) {
                // Any other failure leaves result null for the listener.
                Log.e(TAG, "Generic error on request: ", e);
            } finally {
                // Nullify just after parse to be able to abort parsing phase.
                mRequest = null;
                // Cancelling the timer stops a later timeout from cancelling a task that has
                // already finished.
                mCountDownTimeout.cancel();
            }
        }

        return result;
    }

    /**
     * Cancel running request
     */
    private void cancelRequest() {
        // onCancelled is called directly so the listener hears of the timeout now. The listener is
        // then cleared, so the framework's own later onCancelled call finds no listener.
        cancel(true);
        onCancelled();

        setListener(null);

        UtilsRequest.cancelRequest(mRequest);
    }

    /**
     * Cancels the task and its running request
     */
    public void cancelAsyncTask() {
        // Clearing the listener before cancelRequest means a caller-initiated cancel triggers no
        // onCancelled callback, unlike a timeout.
        setListener(null);

        cancelRequest();
    }

    /**
     * Returns request model instance.
     *
     * @return
     */
    protected ModelInterface<Params, Progress, BaseBean> getModel() {
        return mModelInterface;
    }

}
