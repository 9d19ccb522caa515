/*
 * Background task that downloads one image by URL and returns it as a Bitmap, optionally through
 * the shared MemoryCache. doInBackground validates the single URL parameter, builds a GET request
 * and stops early if the task was cancelled. It then tries the cache before the network and stores
 * successful downloads back in the cache. Each failure is logged and becomes a null result instead
 * of an exception. Caching is read in doInBackground, so setEnableCache must be called before the
 * task runs.
 */
package br.com.obnelia.batepapo.controller;

import android.graphics.Bitmap;
import android.util.Log;

import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.tools.communication.CommunicationException;
import br.com.obnelia.tools.communication.HttpException;
import br.com.obnelia.tools.communication.RequestHelper;
import br.com.obnelia.tools.communication.bean.RequestResponseBean;
import br.com.obnelia.tools.communication.exception.InvalidArgumentException;

import java.io.EOFException;

/**
 * <b>Description:</b><br/>
 * class to load images.
 * <br/><br/>
 * <b>N.B:</b><br/>
 * input - one URL to load
 * output - one Bitmap loaded
 * <br/>
 */
public class ImageLoader extends BaseModelTask<String, Void, Bitmap> {

    /*
    *********************************************************************************
    ********************************** ATTRIBUTES ***********************************
    *********************************************************************************
    */
    private static String TAG = "ImageLoader";
    private RequestHelper mRequestHelper = null;
    /**
     * Off by default; when false the cache is neither read nor written.
     */
    private boolean mEnableCache = false;

    /*
     *********************************************************************************
     ********************************* CLASS METHODS *********************************
     *********************************************************************************
    */

    /*
      ==================================
      CONSTRUCTORS
      ==================================
     */

    public ImageLoader(AsyncTaskListener pListener) {
        super(pListener);
    }

    /*
     ==================================
     SIMPLE GETTERS/SETTERS
     ==================================
    */
    public void setEnableCache(boolean enableCache) {
        this.mEnableCache = enableCache;
    }

    public boolean getEnableCache() {
        return this.mEnableCache;
    }

    /*
      ==================================
      OVERRIDEN METHODS
      ==================================
     */

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = null;

        Bitmap resultImage = null;
        try {
            // Exactly one parameter is accepted; with none or several, url stays null and is
            // handed to validation as null.
            if (params != null && params.length == 1) {
                url = params[0];
            }

            Utils.validateParam("url", url);
            //Create the request object
            mRequestHelper = new RequestHelper();

            // Only the GET request is prepared here; nothing is sent until executeRequest below.
            mRequestHelper.createRequest(RequestHelper.RequestType.GET, null, null, url, null);

            //verifica se a requisição já foi cancelada
            if (isCancelled()) {
                // A cancelled task returns null before touching the cache or the network.
                return null;
            }

            if (mEnableCache) {
                resultImage = MemoryCache.getInstance().get(url);
            }

            // Reached on a cache miss or when caching is disabled.
            if (resultImage == null) {
                final RequestResponseBean requestResponseBean = mRequestHelper.executeRequest(Utils.getTimeout());

                // A response outside the default success codes leaves resultImage null, so nothing
                // is cached and null is returned.
                if (requestResponseBean.successDefaultHttpResponseCode()) {
                    final Bitmap bitmap = mRequestHelper.processResponseAsBitmap(requestResponseBean);

                    resultImage = bitmap;
                }

                // Null results are never stored, so a failed load is attempted again on the next
                // request for the same URL.
                if (mEnableCache && resultImage != null) {
                    MemoryCache.getInstance().put(url, resultImage);
                }
            }
        } catch (final InvalidParamException e) {
            // The logged URL is null when the parameter count was wrong.
            Log.e(TAG, "Error in image URL: " + url);
        } catch (final CommunicationException e) {
            Log.e(TAG, "Error loading image (CommunicationException): ", e);
        } catch (final HttpException e) {
            Log.e(TAG, "Error loading image (HttpException): ", e);
        } catch (final EOFException e) {
            Log.e(TAG, "Error loading image (EOFException): ", e);
        } catch (final InvalidArgumentException e) {
            Log.e(TAG, "Error loading image (InvalidArgumentException): ", e);
        } catch (Exception e) {
            // This catch-all means any other exception also ends with a logged error and a null
            // result.
            Log.e(TAG, "Error loading image (Exception): ", e);
        }

        // Either a cached or downloaded bitmap, or null after cancellation, failure or a
        // non-success response.
        return resultImage;
    }
}
