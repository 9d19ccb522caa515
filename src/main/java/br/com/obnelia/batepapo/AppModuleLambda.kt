/*
 * Builds the app's Koin dependency graph by hand. Each private val holds a Definition lambda that
 * constructs one type, and invoke wraps each lambda in a BeanDefinition and declares it on the
 * given Module. The graph runs in layers. An interceptor feeds one shared OkHttpClient.Builder,
 * that builder feeds eight Retrofit instances told apart by named qualifiers, and each Retrofit
 * yields one or two service interfaces. Those services, together with the models, feed the models
 * and view models. No lambda runs during declaration, only when Koin resolves its type, so a
 * lambda may reference types declared later in invoke.
 */
package br.com.obnelia.batepapo

import android.content.Context

import br.com.obnelia.batepapo.model.business.BPServiceAPI
import br.com.obnelia.batepapo.model.business.CredentialServiceAPI
import br.com.obnelia.batepapo.model.business.DenounceAPI
import br.com.obnelia.batepapo.model.business.DownloadMediaApi
import br.com.obnelia.batepapo.model.business.ErrorReportApi
import br.com.obnelia.batepapo.model.business.InAppServiceAPI
import br.com.obnelia.batepapo.model.business.LoggerApi
import br.com.obnelia.batepapo.model.business.MediaShareApi
import br.com.obnelia.batepapo.model.business.SearchServiceAPI
import br.com.obnelia.batepapo.model.business.billing.purchases.SalePurchaseCreationModel
import br.com.obnelia.batepapo.model.business.bplogger.BPLoggerModel
import br.com.obnelia.batepapo.model.business.bpm.InviteModel
import br.com.obnelia.batepapo.model.business.denounce.DenounceModel
import br.com.obnelia.batepapo.model.business.emotes.EmotesModel
import br.com.obnelia.batepapo.model.business.errorReport.ErrorReportModel
import br.com.obnelia.batepapo.model.business.fullroom.FullRoomModelContract
import br.com.obnelia.batepapo.model.business.geo.GeoModel
import br.com.obnelia.batepapo.model.business.geo.GeoViewModel
import br.com.obnelia.batepapo.model.business.geo.NickValidateModel
import br.com.obnelia.batepapo.model.business.home.HomeModel
import br.com.obnelia.batepapo.model.business.home.HomeViewModel
import br.com.obnelia.batepapo.model.business.media.PhotoDownloadModel
import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.model.business.nick.NickPopoverModelContract
import br.com.obnelia.batepapo.model.business.onboard.OnboardModelContract
import br.com.obnelia.batepapo.model.business.quit.QuitModel
import br.com.obnelia.batepapo.model.business.room.BlockUserModel
import br.com.obnelia.batepapo.model.business.room.ChatRoomClient
import br.com.obnelia.batepapo.model.business.room.ChatRoomReceiver
import br.com.obnelia.batepapo.model.business.room.ChatRoomViewModel
import br.com.obnelia.batepapo.model.business.room.IChatRoomEvents
import br.com.obnelia.batepapo.model.business.room.JoinRoomModel
import br.com.obnelia.batepapo.model.business.room.JoinRoomViewModel
import br.com.obnelia.batepapo.model.business.sales.SalesModelContract
import br.com.obnelia.batepapo.model.business.search.SearchModel
import br.com.obnelia.batepapo.model.business.search.SearchViewModel
import br.com.obnelia.batepapo.model.business.session.SessionDataSource
import br.com.obnelia.batepapo.model.business.session.SessionModel
import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import br.com.obnelia.batepapo.model.business.turing.KeyActiveModel
import br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel
import br.com.obnelia.batepapo.old.model.business.vip.VipServicesApi
import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence

import com.squareup.picasso.Picasso

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

import retrofit2.Retrofit

/**
 * Used by calling it with a Module. Its only members are the definition lambdas and invoke. Koin
 * runs each lambda with a Scope as receiver, so each get() inside a lambda resolves from the
 * running container at lookup time.
 */
object AppModuleLambda : (Module) -> Unit {

    /**
     * Supplies the Interceptor that the polling builder asks for. The as cast is checked only at
     * run time, so a factory result that is not an Interceptor fails on the first lookup, not at
     * compile time.
     */
    private val interceptorDefinition: Definition<Interceptor> = {
        UOLHTTPClient.create() as Interceptor
    }

    /**
     * Resolves the unqualified Interceptor and passes it, with false, to the two-argument create
     * overload. The builder is a Single, so every Retrofit lambda below receives this same builder
     * object.
     */
    private val pollingClientBuilderDefinition: Definition<OkHttpClient.Builder> = {
        UOLHTTPClient.create(get<Interceptor>(), false)
    }

    /**
     * Every Retrofit lambda has this shape: a base address from Endpoints.getEndpoint for one
     * service key, a converter from Holders, and the "bp-polling" builder. This one is registered
     * as "bp-default" and backs both BPServiceAPI and LoggerApi.
     */
    private val defaultRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.DEFAULT), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * Same shape with the SEARCH key. It is registered as "bp-search", which is what
     * searchServiceApiDefinition requests.
     */
    private val searchRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.SEARCH), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * CREDENTIALS key, registered as "bp-credentials" and read by credentialServiceApiDefinition.
     */
    private val credentialsRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.CREDENTIALS), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * Unlike the seven other Retrofit lambdas here, this one passes
     * Holders.bodyConverterSingleField instead of bodyConverterToMap. InAppServiceAPI is therefore
     * the only service declared here that gets that converter.
     */
    private val inAppRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.IN_APP), Holders.bodyConverterSingleField, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * MEDIA key, registered as "bp-media-sender". Two interfaces, MediaShareApi and
     * DownloadMediaApi, are created from it, so both share one base address.
     */
    private val mediaSenderRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.MEDIA), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * VIP key, registered as "bp-vip" for VipServicesApi.
     */
    private val vipRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.VIP), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * DENOUNCE key, registered as "bp-denounce" for DenounceAPI.
     */
    private val denounceRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.DENOUNCE), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * ERROR_REPORT key, registered as "bp-error-report" for ErrorReportApi.
     */
    private val errorReportRetrofitDefinition: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.ERROR_REPORT), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * Retrofit.create returns a generated implementation of the annotated interface. Because
     * "bp-default" is a Single, this interface and LoggerApi come from the same Retrofit instance.
     */
    private val bpServiceApiDefinition: Definition<BPServiceAPI> = {
        get<Retrofit>(named("bp-default")).create(BPServiceAPI::class.java)
    }

    /**
     * Shares the "bp-default" Retrofit with BPServiceAPI, so logger calls go to the DEFAULT
     * endpoint.
     */
    private val loggerApiDefinition: Definition<LoggerApi> = {
        get<Retrofit>(named("bp-default")).create(LoggerApi::class.java)
    }

    /**
     * The named(...) string must equal the qualifier set in invoke. With a mismatch, declaration
     * still succeeds, but Koin fails at lookup because no definition matches.
     */
    private val searchServiceApiDefinition: Definition<SearchServiceAPI> = {
        get<Retrofit>(named("bp-search")).create(SearchServiceAPI::class.java)
    }

    /**
     * Resolves the "bp-credentials" Retrofit, which Koin builds on the first request and then
     * reuses.
     */
    private val credentialServiceApiDefinition: Definition<CredentialServiceAPI> = {
        get<Retrofit>(named("bp-credentials")).create(CredentialServiceAPI::class.java)
    }

    /**
     * The resulting InAppServiceAPI carries the single-field converter chosen in
     * inAppRetrofitDefinition.
     */
    private val inAppServiceApiDefinition: Definition<InAppServiceAPI> = {
        get<Retrofit>(named("bp-in-app")).create(InAppServiceAPI::class.java)
    }

    /**
     * This interface and DownloadMediaApi both resolve "bp-media-sender", so that Retrofit is
     * built once and serves both.
     */
    private val mediaShareApiDefinition: Definition<MediaShareApi> = {
        get<Retrofit>(named("bp-media-sender")).create(MediaShareApi::class.java)
    }

    /**
     * Second consumer of "bp-media-sender". It is declared as its own unqualified Single, separate
     * from MediaShareApi.
     */
    private val downloadMediaApiDefinition: Definition<DownloadMediaApi> = {
        get<Retrofit>(named("bp-media-sender")).create(DownloadMediaApi::class.java)
    }

    /**
     * VipServicesApi comes from "bp-vip" and is the service that VipUserModel and the VIP view
     * models can reach through the graph.
     */
    private val vipServicesApiDefinition: Definition<VipServicesApi> = {
        get<Retrofit>(named("bp-vip")).create(VipServicesApi::class.java)
    }

    /**
     * Resolves "bp-denounce". The interface is then declared unqualified, so models get it by type
     * alone.
     */
    private val denounceApiDefinition: Definition<DenounceAPI> = {
        get<Retrofit>(named("bp-denounce")).create(DenounceAPI::class.java)
    }

    /**
     * Last service lambda. Like the others, it names its Retrofit explicitly, because every
     * Retrofit here is qualified.
     */
    private val errorReportApiDefinition: Definition<ErrorReportApi> = {
        get<Retrofit>(named("bp-error-report")).create(ErrorReportApi::class.java)
    }

    /**
     * Bare get() calls let Koin choose each argument by the declared constructor parameter type.
     * Every such type therefore needs an unqualified definition. Retrofit has only qualified
     * definitions in this module, so a constructor taking Retrofit directly would not resolve.
     */
    private val homeModelDefinition: Definition<HomeModel> = {
        HomeModel(get(), get(), get())
    }

    /**
     * Three arguments, each resolved by the type of the matching SearchModel constructor
     * parameter.
     */
    private val searchModelDefinition: Definition<SearchModel> = {
        SearchModel(get(), get(), get())
    }

    /**
     * Resolved the same way. GeoViewModel later wraps the single GeoModel built here.
     */
    private val geoModelDefinition: Definition<GeoModel> = {
        GeoModel(get(), get(), get())
    }

    /**
     * One dependency, inferred from JoinRoomModel's constructor.
     */
    private val joinRoomModelDefinition: Definition<JoinRoomModel> = {
        JoinRoomModel(get())
    }

    /**
     * One dependency, inferred from QuitModel's constructor.
     */
    private val quitModelDefinition: Definition<QuitModel> = {
        QuitModel(get())
    }

    private val nickValidateModelDefinition: Definition<NickValidateModel> = {
        NickValidateModel(get(), get())
    }

    private val inviteModelDefinition: Definition<InviteModel> = {
        InviteModel(get(), get())
    }

    /**
     * Upload and download models each take three dependencies inferred from their constructors.
     * The media interfaces they may need are both backed by "bp-media-sender".
     */
    private val photoUploadModelDefinition: Definition<PhotoUploadModel> = {
        PhotoUploadModel(get(), get(), get())
    }

    private val photoDownloadModelDefinition: Definition<PhotoDownloadModel> = {
        PhotoDownloadModel(get(), get(), get())
    }

    /**
     * BPLoggerModel and EmotesModel take no arguments, so their first lookup resolves nothing
     * else.
     */
    private val bpLoggerModelDefinition: Definition<BPLoggerModel> = { BPLoggerModel() }

    private val emotesModelDefinition: Definition<EmotesModel> = { EmotesModel() }

    private val loginModelDefinition: Definition<LoginModel> = {
        LoginModel(get(), get())
    }

    private val vipUserModelDefinition: Definition<VipUserModel> = {
        VipUserModel(get(), get())
    }

    private val blockUserModelDefinition: Definition<BlockUserModel> = {
        BlockUserModel(get(), get())
    }

    private val keyActiveModelDefinition: Definition<KeyActiveModel> = {
        KeyActiveModel(get(), get())
    }

    private val denounceModelDefinition: Definition<DenounceModel> = {
        DenounceModel(get(), get())
    }

    private val errorReportModelDefinition: Definition<ErrorReportModel> = {
        ErrorReportModel(get(), get())
    }

    private val salePurchaseCreationModelDefinition: Definition<SalePurchaseCreationModel> = {
        SalePurchaseCreationModel(get(), get())
    }

    /**
     * Declared under OnboardModelContract, not OnboardModel, so callers must request the contract
     * type. The same holds for SalesModel, NickPopoverModel, FullRoomModel and BlockMessageModel
     * below.
     */
    private val onboardModelDefinition: Definition<OnboardModelContract> = {
        OnboardModel(get(), get())
    }

    private val salesModelDefinition: Definition<SalesModelContract> = {
        SalesModel(get(), get())
    }

    private val nickPopoverModelDefinition: Definition<NickPopoverModelContract> = {
        NickPopoverModel(get(), get())
    }

    private val fullRoomModelDefinition: Definition<FullRoomModelContract> = {
        FullRoomModel(get())
    }

    private val blockMessageModelDefinition: Definition<BlockMessageModelContract> = {
        BlockMessageModel(get(), get())
    }

    /**
     * Built from one unqualified lookup. As a Single, the same instance reaches AuthModel and
     * SessionModel.
     */
    private val userSharedPersistenceDefinition: Definition<UserSharedPersistence> = {
        UserSharedPersistence(get())
    }

    /**
     * The first two arguments are inferred from AuthModel's constructor. The third is spelled out
     * as UserSharedPersistence.
     */
    private val authModelDefinition: Definition<AuthModel> = {
        AuthModel(get(), get(), get<UserSharedPersistence>())
    }

    /**
     * Registered as SessionDataSource while the instance is SessionDataSourceRemote, so lookups
     * must use the interface type.
     */
    private val sessionDataSourceDefinition: Definition<SessionDataSource> = { SessionDataSourceRemote() }

    private val sessionModelDefinition: Definition<SessionModel> = {
        SessionModel(get<UserSharedPersistence>())
    }

    /**
     * parametersHolder[0] is the first value the caller passes with parametersOf, typed by
     * ChatRoomClient's fifth constructor parameter. A lookup without parameters fails when this
     * lambda runs. The BPServiceAPI and SearchServiceAPI arguments are the shared Singles, while
     * the client itself is new on each lookup.
     */
    private val chatRoomClientDefinition: Definition<ChatRoomClient> = { parametersHolder ->
        ChatRoomClient(get(), get(), get<BPServiceAPI>(), get<SearchServiceAPI>(), parametersHolder[0])
    }

    /**
     * Takes the caller's first parameter plus one resolved dependency. As a Factory, each lookup
     * gets a new receiver bound to the parameter it passed.
     */
    private val chatRoomReceiverDefinition: Definition<ChatRoomReceiver> = { parametersHolder ->
        ChatRoomReceiver(parametersHolder[0], get())
    }

    /**
     * Reads the Context from the caller's first parameter with an explicit type. Requesting
     * Picasso without passing a Context cannot build it.
     */
    private val picassoDefinition: Definition<Picasso> = { parametersHolder ->
        Picasso.with(parametersHolder.get<Context>(0))
    }

    /**
     * View model lambdas name their model type explicitly. Each view model therefore receives the
     * shared Single model rather than one built for it alone.
     */
    private val homeViewModelDefinition: Definition<HomeViewModel> = {
        HomeViewModel(get<HomeModel>())
    }

    private val searchViewModelDefinition: Definition<SearchViewModel> = {
        SearchViewModel(get<SearchModel>())
    }

    private val geoViewModelDefinition: Definition<GeoViewModel> = {
        GeoViewModel(get<GeoModel>())
    }

    private val joinRoomViewModelDefinition: Definition<JoinRoomViewModel> = {
        JoinRoomViewModel(get<JoinRoomModel>())
    }

    /**
     * VipViewModel, VipNickViewModel and VipEditDescriptionViewModel all resolve the one
     * VipUserModel Single.
     */
    private val vipViewModelDefinition: Definition<VipViewModel> = {
        VipViewModel(get<VipUserModel>())
    }

    /**
     * Both arguments resolve to the same VipUserModel Single, so the constructor receives one
     * instance twice.
     */
    private val vipNickViewModelDefinition: Definition<VipNickViewModel> = {
        VipNickViewModel(get<VipUserModel>(), get<VipUserModel>())
    }

    private val vipEditDescriptionViewModelDefinition: Definition<VipEditDescriptionViewModel> = {
        VipEditDescriptionViewModel(get<VipUserModel>())
    }

    /**
     * Seven arguments come from ChatRoomViewModel's constructor parameter types, and the eighth
     * from the caller's first parameter. The view model request must pass that value through
     * parametersOf.
     */
    private val chatRoomViewModelDefinition: Definition<ChatRoomViewModel> = { parametersHolder ->
        ChatRoomViewModel(get(), get(), get(), get(), get(), get(), get(), parametersHolder[0])
    }

    /**
     * The caller's first parameter is read as Int. The view model request must therefore pass an
     * Int at position 0.
     */
    private val reportsErrorViewModelDefinition: Definition<ReportsErrorViewModel> = { parametersHolder ->
        ReportsErrorViewModel(parametersHolder.get<Int>(0))
    }

    /**
     * Registers every definition on the module with one declareDefinition call per type. Because
     * every lambda runs lazily, these calls can appear in any order without affecting how
     * dependencies resolve.
     */
    override fun invoke(module: Module) {
        // Each block wraps a lambda in a BeanDefinition with a kind. Kind.Single caches the first
        // instance, and Kind.Factory builds a new one per lookup. The qualifier given to
        // BeanDefinition is what the named(...) lookups in the lambdas above must match.
        // single instance
        module.declareDefinition(BeanDefinition<Interceptor>(null, null, Interceptor::class).apply {
            // The BeanDefinition constructor gets no qualifier here, so this matches the bare
            // get<Interceptor>() in pollingClientBuilderDefinition.
            definition = interceptorDefinition
            kind = Kind.Single
        }, Options(false,false))

        // From here through the error-report Retrofit, the second Options flag is true, which lets
        // Koin accept a later declaration of the same type and qualifier as an override. The other
        // definitions keep false, so declaring them twice raises a Koin override error. The first
        // flag is false everywhere, so nothing is built at start and each Single is created on its
        // first lookup.
        // single instance
        module.declareDefinition(BeanDefinition<OkHttpClient.Builder>(named("bp-polling"), null, OkHttpClient.Builder::class).apply {
            // Every Retrofit lambda requests the builder by this exact "bp-polling" qualifier.
            definition = pollingClientBuilderDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-default"), null, Retrofit::class).apply {
            // "bp-default" must match the lookups in bpServiceApiDefinition and
            // loggerApiDefinition.
            definition = defaultRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-search"), null, Retrofit::class).apply {
            // Paired with searchServiceApiDefinition through "bp-search".
            definition = searchRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-credentials"), null, Retrofit::class).apply {
            definition = credentialsRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-in-app"), null, Retrofit::class).apply {
            // Paired with inAppServiceApiDefinition through "bp-in-app".
            definition = inAppRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-media-sender"), null, Retrofit::class).apply {
            // "bp-media-sender" is requested by two service lambdas.
            definition = mediaSenderRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-vip"), null, Retrofit::class).apply {
            definition = vipRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-denounce"), null, Retrofit::class).apply {
            definition = denounceRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-error-report"), null, Retrofit::class).apply {
            // Last qualified Retrofit. From here on, all declarations are unqualified and use
            // Options(false,false).
            definition = errorReportRetrofitDefinition
            kind = Kind.Single
        }, Options(false,true))

        // single instance
        module.declareDefinition(BeanDefinition<BPServiceAPI>(null, null, BPServiceAPI::class).apply {
            // The service interfaces are declared without qualifiers, which lets models resolve
            // them with a bare get() by parameter type.
            definition = bpServiceApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<LoggerApi>(null, null, LoggerApi::class).apply {
            definition = loggerApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<SearchServiceAPI>(null, null, SearchServiceAPI::class).apply {
            definition = searchServiceApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<CredentialServiceAPI>(null, null, CredentialServiceAPI::class).apply {
            definition = credentialServiceApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<InAppServiceAPI>(null, null, InAppServiceAPI::class).apply {
            definition = inAppServiceApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<MediaShareApi>(null, null, MediaShareApi::class).apply {
            definition = mediaShareApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<DownloadMediaApi>(null, null, DownloadMediaApi::class).apply {
            // Registered separately from MediaShareApi even though both come from one Retrofit.
            definition = downloadMediaApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<VipServicesApi>(null, null, VipServicesApi::class).apply {
            definition = vipServicesApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<DenounceAPI>(null, null, DenounceAPI::class).apply {
            definition = denounceApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<ErrorReportApi>(null, null, ErrorReportApi::class).apply {
            definition = errorReportApiDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<HomeModel>(null, null, HomeModel::class).apply {
            // On the first lookup of a model Single, its lambda runs and resolves the services it
            // needs. Every later lookup returns that same object.
            definition = homeModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<SearchModel>(null, null, SearchModel::class).apply {
            definition = searchModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<GeoModel>(null, null, GeoModel::class).apply {
            definition = geoModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<JoinRoomModel>(null, null, JoinRoomModel::class).apply {
            definition = joinRoomModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<QuitModel>(null, null, QuitModel::class).apply {
            definition = quitModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<NickValidateModel>(null, null, NickValidateModel::class).apply {
            definition = nickValidateModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<InviteModel>(null, null, InviteModel::class).apply {
            definition = inviteModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<PhotoUploadModel>(null, null, PhotoUploadModel::class).apply {
            definition = photoUploadModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<PhotoDownloadModel>(null, null, PhotoDownloadModel::class).apply {
            definition = photoDownloadModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<BPLoggerModel>(null, null, BPLoggerModel::class).apply {
            definition = bpLoggerModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<EmotesModel>(null, null, EmotesModel::class).apply {
            definition = emotesModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<LoginModel>(null, null, LoginModel::class).apply {
            definition = loginModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<VipUserModel>(null, null, VipUserModel::class).apply {
            definition = vipUserModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<BlockUserModel>(null, null, BlockUserModel::class).apply {
            definition = blockUserModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<KeyActiveModel>(null, null, KeyActiveModel::class).apply {
            definition = keyActiveModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<DenounceModel>(null, null, DenounceModel::class).apply {
            definition = denounceModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<ErrorReportModel>(null, null, ErrorReportModel::class).apply {
            definition = errorReportModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<SalePurchaseCreationModel>(null, null, SalePurchaseCreationModel::class).apply {
            definition = salePurchaseCreationModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<OnboardModelContract>(null, null, OnboardModelContract::class).apply {
            // The primary type is the contract, so this definition does not answer a lookup for
            // the concrete OnboardModel class.
            definition = onboardModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<SalesModelContract>(null, null, SalesModelContract::class).apply {
            definition = salesModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<NickPopoverModelContract>(null, null, NickPopoverModelContract::class).apply {
            definition = nickPopoverModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<FullRoomModelContract>(null, null, FullRoomModelContract::class).apply {
            definition = fullRoomModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<BlockMessageModelContract>(null, null, BlockMessageModelContract::class).apply {
            definition = blockMessageModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<UserSharedPersistence>(null, null, UserSharedPersistence::class).apply {
            // Shared by AuthModel and SessionModel, which both request it by explicit type.
            definition = userSharedPersistenceDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<AuthModel>(null, null, AuthModel::class).apply {
            definition = authModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<SessionDataSource>(null, null, SessionDataSource::class).apply {
            definition = sessionDataSourceDefinition
            kind = Kind.Single
        }, Options(false,false))

        // single instance
        module.declareDefinition(BeanDefinition<SessionModel>(null, null, SessionModel::class).apply {
            // SessionModel depends only on UserSharedPersistence, so building it does not touch
            // the network layer.
            definition = sessionModelDefinition
            kind = Kind.Single
        }, Options(false,false))

        // factory instance, also resolvable as IChatRoomEvents
        val chatRoomClientBean = BeanDefinition<ChatRoomClient>(null, null, ChatRoomClient::class).apply {
            definition = chatRoomClientDefinition
            // As a Factory, the client's lambda runs again on each lookup with that lookup's
            // parameters.
            kind = Kind.Factory
        }
        // The definition object is kept in a local so the bind on the next line can modify the
        // same definition that was just declared.
        module.declareDefinition(chatRoomClientBean, Options(false,false))
        // bind adds IChatRoomEvents as a secondary type of this definition. A lookup of
        // IChatRoomEvents therefore also builds a new ChatRoomClient and needs the same caller
        // parameter.
        chatRoomClientBean.bind(IChatRoomEvents::class)

        // factory instance
        module.declareDefinition(BeanDefinition<ChatRoomReceiver>(null, null, ChatRoomReceiver::class).apply {
            definition = chatRoomReceiverDefinition
            // A new ChatRoomReceiver on each lookup, built with that lookup's first parameter.
            kind = Kind.Factory
        }, Options(false,false))

        // factory instance
        module.declareDefinition(BeanDefinition<Picasso>(null, null, Picasso::class).apply {
            definition = picassoDefinition
            // Picasso.with runs on each lookup, using the Context passed with that lookup.
            kind = Kind.Factory
        }, Options(false,false))

        // view model factory
        val homeViewModelBean = BeanDefinition<HomeViewModel>(null, null, HomeViewModel::class).apply {
            definition = homeViewModelDefinition
            // View models are declared as Factory, so Koin does not hold on to them itself.
            kind = Kind.Factory
        }
        module.declareDefinition(homeViewModelBean, Options(false,false))
        // setIsViewModel records in the definition's properties that it is a ViewModel, the same
        // step Koin's viewModel DSL performs. It is called on the already-declared object.
        homeViewModelBean.setIsViewModel()

        // view model factory
        val searchViewModelBean = BeanDefinition<SearchViewModel>(null, null, SearchViewModel::class).apply {
            definition = searchViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(searchViewModelBean, Options(false,false))
        // Same pattern as the home view model: declare first, then mark.
        searchViewModelBean.setIsViewModel()

        // view model factory
        val geoViewModelBean = BeanDefinition<GeoViewModel>(null, null, GeoViewModel::class).apply {
            definition = geoViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(geoViewModelBean, Options(false,false))
        // GeoViewModel wraps the single GeoModel resolved in its lambda.
        geoViewModelBean.setIsViewModel()

        // view model factory
        val joinRoomViewModelBean = BeanDefinition<JoinRoomViewModel>(null, null, JoinRoomViewModel::class).apply {
            definition = joinRoomViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(joinRoomViewModelBean, Options(false,false))
        // Marked the same way, so JoinRoomViewModel is handled like the other ViewModel
        // definitions.
        joinRoomViewModelBean.setIsViewModel()

        // view model factory
        val vipViewModelBean = BeanDefinition<VipViewModel>(null, null, VipViewModel::class).apply {
            definition = vipViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(vipViewModelBean, Options(false,false))
        // First of three VIP view model definitions marked as ViewModel; all three resolve the
        // same VipUserModel.
        vipViewModelBean.setIsViewModel()

        // view model factory
        val vipNickViewModelBean = BeanDefinition<VipNickViewModel>(null, null, VipNickViewModel::class).apply {
            definition = vipNickViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(vipNickViewModelBean, Options(false,false))
        // Its lambda passes the single VipUserModel in both constructor positions.
        vipNickViewModelBean.setIsViewModel()

        // view model factory
        val vipEditDescriptionViewModelBean = BeanDefinition<VipEditDescriptionViewModel>(null, null, VipEditDescriptionViewModel::class).apply {
            definition = vipEditDescriptionViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(vipEditDescriptionViewModelBean, Options(false,false))
        // Shares VipUserModel with the two VIP view models above.
        vipEditDescriptionViewModelBean.setIsViewModel()

        // view model factory
        val chatRoomViewModelBean = BeanDefinition<ChatRoomViewModel>(null, null, ChatRoomViewModel::class).apply {
            definition = chatRoomViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(chatRoomViewModelBean, Options(false,false))
        // Marked as a ViewModel, and each request must still supply the caller parameter its
        // lambda reads.
        chatRoomViewModelBean.setIsViewModel()

        // view model factory
        val reportsErrorViewModelBean = BeanDefinition<ReportsErrorViewModel>(null, null, ReportsErrorViewModel::class).apply {
            definition = reportsErrorViewModelDefinition
            kind = Kind.Factory
        }
        module.declareDefinition(reportsErrorViewModelBean, Options(false,false))
        // Final mark. Requests for ReportsErrorViewModel must pass an Int as the first parameter.
        reportsErrorViewModelBean.setIsViewModel()
    }
}
