/*
 * Posts log batches to the log service. The constructor gets the Application from the UOLDNA
 * singleton, looks up the base URL in the string resource named dna_log_url, and builds Retrofit
 * over a non-retrying client.
 */
package br.com.obnelia.dna.rest;

import android.app.Application;

import br.com.obnelia.dna.UOLDNA;
import br.com.obnelia.dna.log.rest.LogRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class LogServices {
    
    public final Retrofit retrofit;
    
    public LogServices() {
        Application application = UOLDNA.getInstance().applicationRef.get();
        String baseUrl = application.getString(application.getResources().getIdentifier("dna_log_url", "string", application.getPackageName()));
        retrofit = new Retrofit.Builder()
                       .baseUrl(baseUrl)
                       .addConverterFactory(JacksonConverterFactory.create())
                       .client(ClientFactory.createClient(false))
                       .build();
    }
    
    public Response<Void> sendLogs(LogRequest logRequest) throws IOException {
        // The body is a prebuilt JSON string, so the Jackson converter is not involved, and
        // toJson's JsonProcessingException is an IOException that passes through this method's
        // throws clause.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), logRequest.toJson());
        // execute() blocks the calling thread, and a non-2xx reply comes back as the Response
        // rather than as an exception.
        return retrofit.create(ServicesDef.class).sendLogs(body).execute();
    }
    
    public interface ServicesDef {
        @POST("v2/error")
        @Headers("content-type: application/json")
        Call<Void> sendLogs(@Body RequestBody body);
    }
}
