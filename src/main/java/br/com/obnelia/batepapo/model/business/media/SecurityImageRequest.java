package br.com.obnelia.batepapo.model.business.media;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Specialized implementation for Image request
 */
public class SecurityImageRequest extends StringRequest {
    /**
     * DEBUG
     */
    public static final String TAG = "SecurityImageRequest";

    /**
     * Field with volley Listener object.
     */
    public final Response.Listener<String> mListener;

    /**
     * Field with image listener object.
     */
    public final Response.Listener<byte[]> bytesArrayListener;

    /**
     *
     * Construtor.
     *
     * @param url
     * @param listener
     * @param errorListener
     * @param bytesArrayListener
     */
    public SecurityImageRequest(String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener, Response.Listener<byte[]> bytesArrayListener) {
        super(url, listener, errorListener);

        // Set Listener
        this.mListener = listener;
        this.bytesArrayListener = bytesArrayListener;
    }

    /**
     * Runs on a Volley worker thread: bytesArrayListener gets the raw body there, off the main
     * thread, before the body is parsed as a string.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        this.bytesArrayListener.onResponse(response.data);
        return super.parseNetworkResponse(response);
    }

    /**
     * Delivers the parsed string to mListener, the same listener handed to super; this happens
     * only after parseNetworkResponse has already fed the bytes.
     */
    @Override
    public void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
