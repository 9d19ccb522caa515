package br.com.obnelia.dna.rest;

import android.app.Application;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.crypt.RemoteRSAKey;
import br.com.obnelia.dna.info.DNA;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The retrofit services used by the library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UOLDNAServices {
    
    public final Retrofit retrofit;
    public final Retrofit scalarRetrofit;
    
    public UOLDNAServices(Application application) {
        String baseUrl = application.getString(application.getResources().getIdentifier("dna_api_url", "string", application.getPackageName()));
        retrofit = new Retrofit.Builder()
                       .baseUrl(baseUrl)
                       .addConverterFactory(JacksonConverterFactory.create())
                       .client(ClientFactory.createDefaultClient())
                       .build();
        
        scalarRetrofit = new Retrofit.Builder()
                             .baseUrl(baseUrl)
                             .addConverterFactory(ScalarsConverterFactory.create())
                             .addConverterFactory(JacksonConverterFactory.create())
                             .client(ClientFactory.createInterceptingClient(application))
                             .build();
    }
    
    /**
     * Sends a head request to timestamp and get the current server date.
     *
     * @return the response of the request.
     */
    public Response<Void> fetchTimestamp() throws IOException {
        return retrofit.create(ServicesDef.class).getTimestamp().execute();
    }
    
    /**
     * Sends a post request with device info.
     *
     * @param cookie the session cookie.
     * @param deviceDataJson the device data to be sent.
     * @return the response of the request.
     */
    public Response<DNA> submitDeviceInfo(String cookie, String deviceDataJson) throws IOException {
        if (StringUtils.isBlank(deviceDataJson)) {
            throw new IllegalArgumentException("deviceInfoData can't be null");
        }
        
        if (StringUtils.isNotBlank(cookie) && !cookie.startsWith("SESS=")) {
            cookie = "SESS=" + cookie;
        }
    
        String sessionCookie = cookie != null ? cookie.trim() : cookie;
        return scalarRetrofit.create(ServicesDef.class).sendDeviceInfo(sessionCookie, deviceDataJson).execute();
    }
    
    /**
     * Requests the remote RSA key.
     *
     * @param androidId the android id
     * @param token the app token to be used to request the key.
     * @return the request response.
     * @throws IOException if the request fails
     */
    public Response<RemoteRSAKey> fetchRemoteKey(String androidId, String token) throws IOException {
        if (StringUtils.isBlank(androidId)) {
            throw new IllegalArgumentException("androidId can't be null");
        }
        if (StringUtils.isBlank(token)) {
            throw new IllegalArgumentException("requestToken can't be null");
        }
        KeyRequestPayload payload = new KeyRequestPayload(androidId, token);
        return retrofit.create(ServicesDef.class).getRemoteRSAKey(payload).execute();
    }
    
    public interface ServicesDef {
        @HEAD("service/ts")
        Call<Void> getTimestamp();
        
        @POST("service/sample/typed;type=app")
        @Headers("Content-Type: text/plain")
        Call<DNA> sendDeviceInfo(@Header("Cookie") String cookie,
                                 @Body String deviceDataJson);
        
        @PUT("service/keysmanager")
        Call<RemoteRSAKey> getRemoteRSAKey(@Body KeyRequestPayload requestPayload);
    }
}
