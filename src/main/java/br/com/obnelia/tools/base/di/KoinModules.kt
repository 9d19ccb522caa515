/*
 * Wires the networking stack as Koin singletons: an OkHttp client builder with timeouts taken from
 * the request configuration, a lenient Jackson mapper, a Retrofit builder that joins the two, and
 * the final Retrofit instance. Koin resolves each get() by type, so the Retrofit builder waits on
 * the client and the mapper.
 */
package br.com.obnelia.tools.base.di

import androidx.annotation.VisibleForTesting
import br.com.obnelia.tools.request.UOLRequestSingleton
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategy
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

const val DEFAULT_TIMEOUT = 15

val networkModule = module {
    // The Interceptor argument is also resolved by type from the graph.
    single { giveHttpClient(get()) }
    single { objectMapper() }
    single { giveRetrofitBuilder(get(), get()) }
    // Only the builder is passed, so Retrofit uses the default base URL.
    single { giveRetrofit(get()) }
}

fun giveHttpClient(interceptor: Interceptor?) : OkHttpClient.Builder {
    val requestSetupConfig = UOLRequestSingleton.getInstance().requestSetupConfigBean
    // The configured timeout applies only when the config exists and is enabled; otherwise 15
    // seconds. For example, an enabled config with defaultTimeout 30 gives 30 s connect and read
    // timeouts.
    val timeoutTime = if (requestSetupConfig != null) {
        if(UOLRequestSingleton.getInstance().requestSetupConfigBean.isEnabled){
            UOLRequestSingleton.getInstance().requestSetupConfigBean.timeoutsConfigBean.defaultTimeout
        }else{
            DEFAULT_TIMEOUT
        }

    } else {
        DEFAULT_TIMEOUT
    }
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeoutTime.toLong(), TimeUnit.SECONDS)
        .readTimeout(timeoutTime.toLong(), TimeUnit.SECONDS)

    // A null interceptor leaves the client without one.
    if (interceptor != null) {
        okHttpClient.addInterceptor(interceptor)
    }

    return okHttpClient
}

fun giveRetrofit(builder: Retrofit.Builder,
                 baseUrl: String = "https://ws.chatservice.example"): Retrofit {
    return builder.baseUrl(baseUrl).build()
}

fun giveRetrofitBuilder(httpClient: OkHttpClient.Builder, mapper: ObjectMapper) : Retrofit.Builder{
    return Retrofit.Builder()
        .addConverterFactory(JacksonConverterFactory.create(mapper))
        .client(httpClient.build())
}

@VisibleForTesting
fun objectMapper(): ObjectMapper {
    return jacksonObjectMapper().apply {
        // Unknown JSON fields are ignored rather than failing, and objects with no properties
        // serialize instead of throwing.
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        propertyNamingStrategy = PropertyNamingStrategy.LOWER_CAMEL_CASE
        setSerializationInclusion(JsonInclude.Include.USE_DEFAULTS)
    }
}
