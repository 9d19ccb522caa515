/*
 * Sends a request through an OkHttp chain and re-sends it while it throws or returns a non-2xx
 * response, up to three extra attempts 500 ms apart. RetryRequestInterceptor and
 * SigningInterceptor both call it.
 */
package br.com.obnelia.dna.rest;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.log.Logger;

import java.io.IOException;

import lombok.SneakyThrows;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Helper that retries requests for several different interceptors.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RequestRetrier {
    
    @NotNull
    @SneakyThrows
    public static Response proceedWithRetry(Interceptor.Chain chain, Request request) {
        Response response = null;
        IOException exception = null;
        try {
            response = chain.proceed(request);
        } catch (IOException exc) {
            Logger.e(exc, "Error on request");
            exception = exc;
        }
    
        int tries = 0;
        int maxTries = 3;
        int fiveHundredInMillis = 500;
    
        // tries++ < 3 passes for tries 0, 1 and 2, so a request that always fails is sent 4 times,
        // with 1500 ms of sleep in total.
        while ((response == null || !response.isSuccessful()) && tries++ < maxTries) {
            try {
                Thread.sleep(fiveHundredInMillis);
            } catch (InterruptedException e) {
                // NOOP: if the current thread is interrupted by another while sleeping, this method
                // should just keep going
            }
            if (response != null) {
                // OkHttp will not proceed again while the previous response is still open, so the
                // failed response is closed before the next attempt.
                response.close();
                response = null;
            }
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                Logger.e(e, "Error on request");
                exception = e;
            }
        }
        if (response != null) {
            return response;
        }
    
        throw exception;
    }
}
