/*
 * Builds the OkHttp clients used by the REST services: a plain one that can retry through
 * RetryRequestInterceptor, and one that signs requests.
 */
package br.com.obnelia.dna.rest;

import android.app.Application;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * Factory to create OkHttp clients.
 */
public final class ClientFactory {
    
    @NotNull
    public static OkHttpClient createDefaultClient() {
        return createClient(true);
    }
    
    @NotNull
    public static OkHttpClient createClient(boolean shouldRetry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (shouldRetry) {
            builder.addInterceptor(new RetryRequestInterceptor());
        }
        return builder.build();
    }
    
    public static OkHttpClient createInterceptingClient(Application application) {
        // No RetryRequestInterceptor is added here, because SigningInterceptor already re-sends
        // through RequestRetrier.
        return new OkHttpClient.Builder().addInterceptor(new SigningInterceptor(application)).build();
    }
}
