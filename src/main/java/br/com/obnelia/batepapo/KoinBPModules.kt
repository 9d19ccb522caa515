/*
 * Declares the Koin module that wires the HTTP stack and the screens on top of it, together with
 * the builder functions those definitions call. Most backends get a Retrofit under a qualifier and
 * an API factory of the same qualifier that calls Retrofit.create on it. The same API factories
 * are registered again without a qualifier, so consumers can resolve them by type. interceptorHttp
 * reads AppSingleton on every request, so headers follow the current session rather than its state
 * when the client was built.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.BPServiceAPI
import br.com.obnelia.batepapo.model.business.CredentialServiceAPI
import br.com.obnelia.batepapo.model.business.DenounceAPI
import br.com.obnelia.batepapo.model.business.DownloadMediaApi
import br.com.obnelia.batepapo.model.business.ErrorReportApi
import br.com.obnelia.batepapo.model.business.InAppServiceAPI
import br.com.obnelia.batepapo.model.business.LoggerApi
import br.com.obnelia.batepapo.model.business.MediaShareApi
import br.com.obnelia.batepapo.model.business.SearchServiceAPI
import br.com.obnelia.batepapo.old.model.business.vip.VipServicesApi
import br.com.obnelia.tools.base.di.giveRetrofit
import br.com.obnelia.tools.request.UOLRequestSingleton

import com.fasterxml.jackson.databind.ObjectMapper
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

val appModule = module {
    // The Retrofit and the API share a qualifier but differ in type, so Koin keeps them apart; the
    // Retrofit is built once, while the API proxy is re-created on each get.
    single(named("bp-default"), definition = RetrofitServicesFactory)
    factory(named("bp-default"), definition = BpServiceApiFactory)

    single(named("bp-search"), definition = SearchRetrofitDefinition)
    factory(named("bp-search"), definition = SearchServiceApiFactory)

    single(named("bp-credentials"), definition = CredentialsRetrofitDefinition)
    factory(named("bp-credentials"), definition = CredentialServiceApiFactory)

    // giveRetrofitInApp uses its own bare OkHttpClient, so store requests never pass through
    // interceptorHttp.
    single(named("bp-in-app")) { giveRetrofitInApp(get()) }
    factory(named("bp-in-app"), definition = InAppServiceApiFactory)

    // Registered as a factory, so the media-share URL is read from remote config on each
    // resolution, and a refreshed config takes effect on the next get.
    factory(named("bp-media-sender")) { giveRetrofitMediaShare(get(), AppSingleton.instance.remoteConfigBean.mediaShareBean.getUrl) }
    factory(named("bp-media-sender"), definition = MediaShareApiFactory)

    // Only DenounceAPI is bound under bp-denounce, and it is built from the unqualified Retrofit.
    factory(named("bp-denounce")) { giveDenounceService(get()) }

    single(named("bp-report-error")) { giveRetrofit(get(), "https://reports.example") }
    // The qualifier is requested explicitly so the API gets the reports-host Retrofit instead of
    // the unqualified one.
    factory(named("bp-report-error")){ giveErrorReport(get(named("bp-report-error"))) }

    single(named("bp-vip"), definition = VipRetrofitDefinition)
    factory(named("bp-vip")) { giveVipService(get()) }

    // giveLoggerApi builds its own Retrofit on each call, so no Retrofit is registered for the
    // logger.
    factory(named("bp-logger"), definition = LoggerApiFactory)

    single(named("bp-polling"), definition = HttpClientPollingFactory)

    factory(definition = HttpInterceptorFactory)

    // The models and screens resolve every API by type alone, with no qualifier.
    factory(definition = BpServiceApiFactory)
    factory(definition = SearchServiceApiFactory)
    factory(definition = CredentialServiceApiFactory)
    factory(definition = InAppServiceApiFactory)
    factory(definition = MediaShareApiFactory)
    factory(definition = DownloadMediaApiFactory)
    // DenounceAPI has no standalone definition, so the unqualified binding forwards to the
    // bp-denounce one.
    factory { get<DenounceAPI>(named("bp-denounce")) }
    factory(definition = ErrorReportApiFactory)
    factory(definition = VipServicesApiFactory)
    factory(definition = LoggerApiFactory)

    single(definition = HomeModelFactory)
    single(definition = GeoModelFactory)
    single(definition = JoinRoomModelFactory)
    single(definition = QuitModelFactory)
    single(definition = NickValidateModelFactory)
    single(definition = InviteModelFactory)
    single(definition = PhotoUploadModelFactory)
    single(definition = PhotoDownloadModelFactory)
    single(definition = BPLoggerModelFactory)
    single(definition = EmotesModelFactory)
    single(definition = LoginModelDefinition)
    single(definition = VipUserModelDefinition)
    single(definition = BlockUserModelDefinition)
    single(definition = KeyActiveModelDefinition)
    single(definition = DenounceModelDefinition)
    single(definition = ErrorReportModelDefinition)
    single(definition = SalePurchaseCreationModelDefinition)
    single(definition = OnboardModelDefinition)
    single(definition = SalesModelDefinition)
    single(definition = SearchModelFactory)
    single(definition = NickPopoverModelDefinition)
    single(definition = FullRoomModelDefinition)
    single(definition = BlockMessageModelDefinition)
    // Single, so every model shares one UserSharedPersistence.
    single(definition = UserSharedPersistenceDefinition)
    single(definition = AuthModelDefinition)
    single(definition = SessionDataSourceDefinition)
    single(definition = SessionModelDefinition)

    // Each room gets its own client and receiver; callers pass the room id as the parameter.
    factory(definition = ChatRoomClientFactory)
    factory(definition = ChatRoomReceiverFactory)
    factory(definition = PicassoFactory)

    viewModel(definition = HomeViewModelDefinition)
    viewModel(definition = SearchViewModelDefinition)
    viewModel(definition = GeoViewModelDefinition)
    viewModel(definition = JoinRoomViewModelDefinition)
    viewModel(definition = VipViewModelDefinition)
    viewModel(definition = VipNickViewModelDefinition)
    viewModel(definition = VipEditDescriptionViewModelDefinition)
    viewModel(definition = ChatRoomViewModelDefinition)
    viewModel(definition = ReportsErrorViewModelDefinition)
}

/**
 * Each call builds a new OkHttpClient, downloader and memory cache, so separate Picasso instances
 * share no cached images. The Token header is added as a network interceptor, which OkHttp runs
 * for every network request, including redirects.
 */
fun getPicassoHeader(header: String): Picasso {
    val client = OkHttpClient.Builder()
        .addNetworkInterceptor(Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().addHeader("Token", header).build())
        })
        .build()
    val downloader = OkHttp3Downloader(client)
    return Picasso.Builder(AppSingleton.instance.appContext)
        .downloader(downloader)
        .memoryCache(LruCache(AppSingleton.instance.appContext))
        .build()
}

/**
 * Sets the base URL on the injected builder and builds it, keeping whatever converters and client
 * the builder already holds.
 */
fun giveRetrofitMediaShare(builder: Retrofit.Builder, uploadBaseUrl: String): Retrofit {
    return builder.baseUrl(uploadBaseUrl).build()
}

/**
 * Builds a new Retrofit against the events host on every call and creates the LoggerApi proxy from
 * it.
 */
fun giveLoggerApi(builder: Retrofit.Builder): LoggerApi {
    return builder
        .baseUrl("https://events.example")
        .build()
        .create(LoggerApi::class.java)
}

/**
 * Wrappers like this one only call Retrofit.create, so the base URL, client and converters all
 * come from the Retrofit passed in.
 */
fun giveMediaShareApi(retrofit: Retrofit): MediaShareApi {
    return retrofit
        .create(MediaShareApi::class.java)
}

fun giveVipService(retrofit: Retrofit): VipServicesApi {
    return retrofit
        .create(VipServicesApi::class.java)
}

fun giveErrorReport(retrofit: Retrofit): ErrorReportApi {
    return retrofit
        .create(ErrorReportApi::class.java)
}

fun giveDenounceService(retrofit: Retrofit): DenounceAPI {
    return retrofit.create(DenounceAPI::class.java)
}

fun giveSearchBOApi(retrofit: Retrofit): SearchServiceAPI {
    return retrofit.create(SearchServiceAPI::class.java)
}

fun giveInAppApi(retrofit: Retrofit): InAppServiceAPI {
    return retrofit.create(InAppServiceAPI::class.java)
}

/**
 * The builder has no converter and no client, so Retrofit's default OkHttpClient is used without
 * interceptorHttp, and methods can only return built-in types such as ResponseBody. baseUrl throws
 * IllegalArgumentException when the configured URL is invalid or its path does not end in a slash.
 */
fun giveDownloadMediaAPI(): DownloadMediaApi {
    return Retrofit.Builder()
        .baseUrl(AppSingleton.instance.remoteConfigBean.mediaShareBean.downloadUrl)
        .build()
        .create(DownloadMediaApi::class.java)
}

fun giveCredentialsBOApi(retrofit: Retrofit): CredentialServiceAPI {
    return retrofit.create(CredentialServiceAPI::class.java)
}

fun giveBOApi(retrofit: Retrofit): BPServiceAPI {
    return retrofit.create(BPServiceAPI::class.java)
}

/**
 * Jackson with the injected ObjectMapper does the conversion; the fresh OkHttpClient has no
 * interceptors and its own connection pool, so no app headers or authorization are sent.
 */
fun giveRetrofitInApp(mapper: ObjectMapper): Retrofit {
    val client = OkHttpClient.Builder()
        .build()
    return Retrofit.Builder()
        .addConverterFactory(JacksonConverterFactory.create(mapper))
        .client(client)
        .baseUrl("https://store.example")
        .build()
}

/**
 * Same shape as giveRetrofitInApp, but aimed at the auth host.
 */
fun giveRetrofitCredentials(mapper: ObjectMapper): Retrofit {
    val client = OkHttpClient.Builder()
        .build()
    return Retrofit.Builder()
        .addConverterFactory(JacksonConverterFactory.create(mapper))
        .client(client)
        .baseUrl("https://auth.example")
        .build()
}

/**
 * The request is rebuilt at send time with the app version, per-host headers, the unique id, the
 * token, the user agent and the cookie, in that order. addHeader appends, so a name set both here
 * and by the caller is sent twice.
 */
fun interceptorHttp(): Interceptor {
    return Interceptor { chain ->

        val request = chain.request()
        val builder = request.newBuilder()

        builder.addHeader("x-app-version", AppSingleton.instance.appVersion)

        // The setup config receives the request host, so each backend can get its own extra
        // headers; every entry is appended as it comes.
        AppSingleton.instance.requestSetupConfigBean.getHeaders(chain.call().request().url.host).forEach {
            builder.addHeader(it.key, it.value)
        }

        if (AppSingleton.instance.hasUniqueId())
            builder.addHeader(
                "x-from-id",
                AppSingleton.instance.uniqueId
            )

        // Requests sent straight to AWS hosts go without the authorization header
        if (!chain.call().request().url.host.contains("amazonaws")) {
            // The value is tokenType, a space, then the token: tokenType "Bearer" with token "abc"
            // gives "Bearer abc". The !! depends on hasToken having been checked first.
            if (AppSingleton.instance.hasToken())
                builder.addHeader(
                    "Authorization",
                    AppSingleton.instance.tokenType + " " + AppSingleton.instance.token!!
                )
        }

        if (AppSingleton.instance.hasUserAgent()) {
            builder.addHeader(
                "User-Agent",
                AppSingleton.instance.userAgent!!
            )
        }

        if (AppSingleton.instance.hasDna()) {
            // Uses the preformatted cookie string held by AppSingleton.
            builder.addHeader("Cookie", AppSingleton.instance.formattedCookie)
        }
        chain.proceed(builder.build())
    }
}

/**
 * Returns the builder unbuilt, so the caller can add more before build.
 */
fun giveHttpClientPolling(interceptor: Interceptor?): OkHttpClient.Builder {
    var timeoutConnection = 15
    val requestConfig = UOLRequestSingleton.getInstance().requestSetupConfigBean

    // A null or disabled request config keeps the default. Both timeouts below are in minutes, so
    // the default gives 15-minute connect and read timeouts.
    if (requestConfig?.isEnabled == true) {
        timeoutConnection = requestConfig.timeoutsConfigBean.defaultTimeout
    }

    val builder = OkHttpClient.Builder()

    builder.connectTimeout(timeoutConnection.toLong(), TimeUnit.MINUTES)
    // Keeps up to 10 idle connections alive for 10 minutes each.
    builder.connectionPool(ConnectionPool(10, 10, TimeUnit.MINUTES))
    builder.readTimeout(timeoutConnection.toLong(), TimeUnit.MINUTES)
    // A null interceptor is allowed and leaves the client without the app headers.
    interceptor?.let {
        builder.addInterceptor(it)
    }

    return builder

}
