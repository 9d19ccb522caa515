/*
 * Runs every call through RequestRetrier, so failed or unsuccessful requests are re-sent; a final
 * IOException still escapes intercept, which declares none.
 */
package br.com.obnelia.dna.rest;

import androidx.annotation.RestrictTo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Interceptor that retries failed requests.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RetryRequestInterceptor implements Interceptor {
    
    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) {
        Request request = chain.request();
        return RequestRetrier.proceedWithRetry(chain, request);
    }
}
