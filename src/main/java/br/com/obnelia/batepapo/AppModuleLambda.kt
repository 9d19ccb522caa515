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
 * Function object that registers every definition on the module passed to it. Nothing is created
 * at registration time: each lambda runs only on the first request of its type (Single) or on
 * every request (Factory).
 */
object AppModuleLambda : (Module) -> Unit {

    /**
     * The cast fixes the declared type to Interceptor. It is registered without a qualifier, which
     * is what the builder below resolves.
     */
    private val AppModuleDefinition1: Definition<Interceptor> = {
        UOLHTTPClient.create() as Interceptor
    }

    /**
     * Resolves the unqualified Interceptor, so it relies on the first definition being declared
     * without a qualifier. This builder is registered under "bp-polling" and, being a Single, the
     * same builder object is handed to every Retrofit below.
     */
    private val AppModuleDefinition2: Definition<OkHttpClient.Builder> = {
        UOLHTTPClient.create(get<Interceptor>(), false)
    }

    /**
     * Every Retrofit uses the same "bp-polling" builder; only the endpoint and body converter
     * differ. The qualifier strings used here and declared in invoke must match exactly, or the
     * lookup throws when the Retrofit is first requested, not when modules load.
     */
    private val AppModuleDefinition3: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.DEFAULT), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    private val AppModuleDefinition4: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.SEARCH), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    private val AppModuleDefinition5: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.CREDENTIALS), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * The in-app Retrofit is the only one built with bodyConverterSingleField; all others use
     * bodyConverterToMap.
     */
    private val AppModuleDefinition6: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.IN_APP), Holders.bodyConverterSingleField, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    private val AppModuleDefinition7: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.MEDIA), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    private val AppModuleDefinition8: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.VIP), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    private val AppModuleDefinition9: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.DENOUNCE), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    private val AppModuleDefinition10: Definition<Retrofit> = {
        UOLHTTPClient.provideRetrofit(Endpoints.getEndpoint(Endpoints.ERROR_REPORT), Holders.bodyConverterToMap, get<OkHttpClient.Builder>(named("bp-polling")))
    }

    /**
     * BPServiceAPI and LoggerApi are both created from the "bp-default" Retrofit, so they share
     * its endpoint and client.
     */
    private val AppModuleDefinition11: Definition<BPServiceAPI> = {
        get<Retrofit>(named("bp-default")).create(BPServiceAPI::class.java)
    }

    private val AppModuleDefinition12: Definition<LoggerApi> = {
        get<Retrofit>(named("bp-default")).create(LoggerApi::class.java)
    }

    private val AppModuleDefinition13: Definition<SearchServiceAPI> = {
        get<Retrofit>(named("bp-search")).create(SearchServiceAPI::class.java)
    }

    private val AppModuleDefinition14: Definition<CredentialServiceAPI> = {
        get<Retrofit>(named("bp-credentials")).create(CredentialServiceAPI::class.java)
    }

    private val AppModuleDefinition15: Definition<InAppServiceAPI> = {
        get<Retrofit>(named("bp-in-app")).create(InAppServiceAPI::class.java)
    }

    /**
     * MediaShareApi and DownloadMediaApi both come from the "bp-media-sender" Retrofit.
     */
    private val AppModuleDefinition16: Definition<MediaShareApi> = {
        get<Retrofit>(named("bp-media-sender")).create(MediaShareApi::class.java)
    }

    private val AppModuleDefinition17: Definition<DownloadMediaApi> = {
        get<Retrofit>(named("bp-media-sender")).create(DownloadMediaApi::class.java)
    }

    private val AppModuleDefinition18: Definition<VipServicesApi> = {
        get<Retrofit>(named("bp-vip")).create(VipServicesApi::class.java)
    }

    private val AppModuleDefinition19: Definition<DenounceAPI> = {
        get<Retrofit>(named("bp-denounce")).create(DenounceAPI::class.java)
    }

    private val AppModuleDefinition20: Definition<ErrorReportApi> = {
        get<Retrofit>(named("bp-error-report")).create(ErrorReportApi::class.java)
    }

    /**
     * Each unqualified get() is resolved from the constructor parameter type. That type needs a
     * binding in the loaded modules, or this Single fails on its first request.
     */
    private val AppModuleDefinition21: Definition<HomeModel> = {
        HomeModel(get(), get(), get())
    }

    private val AppModuleDefinition22: Definition<SearchModel> = {
        SearchModel(get(), get(), get())
    }

    private val AppModuleDefinition23: Definition<GeoModel> = {
        GeoModel(get(), get(), get())
    }

    private val AppModuleDefinition24: Definition<JoinRoomModel> = {
        JoinRoomModel(get())
    }

    private val AppModuleDefinition25: Definition<QuitModel> = {
        QuitModel(get())
    }

    private val AppModuleDefinition26: Definition<NickValidateModel> = {
        NickValidateModel(get(), get())
    }

    private val AppModuleDefinition27: Definition<InviteModel> = {
        InviteModel(get(), get())
    }

    private val AppModuleDefinition28: Definition<PhotoUploadModel> = {
        PhotoUploadModel(get(), get(), get())
    }

    private val AppModuleDefinition29: Definition<PhotoDownloadModel> = {
        PhotoDownloadModel(get(), get(), get())
    }

    /**
     * Singles with no dependencies, built once on first lookup.
     */
    private val AppModuleDefinition30: Definition<BPLoggerModel> = { BPLoggerModel() }

    private val AppModuleDefinition31: Definition<EmotesModel> = { EmotesModel() }

    private val AppModuleDefinition32: Definition<LoginModel> = {
        LoginModel(get(), get())
    }

    private val AppModuleDefinition33: Definition<VipUserModel> = {
        VipUserModel(get(), get())
    }

    private val AppModuleDefinition34: Definition<BlockUserModel> = {
        BlockUserModel(get(), get())
    }

    private val AppModuleDefinition35: Definition<KeyActiveModel> = {
        KeyActiveModel(get(), get())
    }

    private val AppModuleDefinition36: Definition<DenounceModel> = {
        DenounceModel(get(), get())
    }

    private val AppModuleDefinition37: Definition<ErrorReportModel> = {
        ErrorReportModel(get(), get())
    }

    private val AppModuleDefinition38: Definition<SalePurchaseCreationModel> = {
        SalePurchaseCreationModel(get(), get())
    }

    /**
     * Registered under the contract type. Lookups must ask for OnboardModelContract, because
     * OnboardModel itself has no binding here. The same holds for the sales, nick popover, full
     * room and block message models below.
     */
    private val AppModuleDefinition39: Definition<OnboardModelContract> = {
        OnboardModel(get(), get())
    }

    private val AppModuleDefinition40: Definition<SalesModelContract> = {
        SalesModel(get(), get())
    }

    private val AppModuleDefinition41: Definition<NickPopoverModelContract> = {
        NickPopoverModel(get(), get())
    }

    private val AppModuleDefinition42: Definition<FullRoomModelContract> = {
        FullRoomModel(get())
    }

    private val AppModuleDefinition43: Definition<BlockMessageModelContract> = {
        BlockMessageModel(get(), get())
    }

    /**
     * Single, so AuthModel and SessionModel receive the same UserSharedPersistence instance.
     */
    private val AppModuleDefinition44: Definition<UserSharedPersistence> = {
        UserSharedPersistence(get())
    }

    /**
     * The third argument is resolved explicitly as UserSharedPersistence. The first two are
     * inferred from AuthModel's parameter types.
     */
    private val AppModuleDefinition45: Definition<AuthModel> = {
        AuthModel(get(), get(), get<UserSharedPersistence>())
    }

    /**
     * Consumers receive this as SessionDataSource; SessionDataSourceRemote has no binding of its
     * own.
     */
    private val AppModuleDefinition46: Definition<SessionDataSource> = { SessionDataSourceRemote() }

    private val AppModuleDefinition47: Definition<SessionModel> = {
        SessionModel(get<UserSharedPersistence>())
    }

    /**
     * Factory with one runtime parameter that callers pass through parametersOf; it becomes the
     * last constructor argument. If it is omitted, parametersHolder[0] fails when the client is
     * built. Each lookup builds a new client.
     */
    private val AppModuleDefinition48: Definition<ChatRoomClient> = { parametersHolder ->
        ChatRoomClient(get(), get(), get<BPServiceAPI>(), get<SearchServiceAPI>(), parametersHolder[0])
    }

    /**
     * Here the runtime parameter is the first constructor argument, unlike ChatRoomClient where it
     * is the last.
     */
    private val AppModuleDefinition49: Definition<ChatRoomReceiver> = { parametersHolder ->
        ChatRoomReceiver(parametersHolder[0], get())
    }

    /**
     * The first parameter must be a Context; get<Context>(0) fails if it is missing or of another
     * type.
     */
    private val AppModuleDefinition50: Definition<Picasso> = { parametersHolder ->
        Picasso.with(parametersHolder.get<Context>(0))
    }

    private val AppModuleDefinition51: Definition<HomeViewModel> = {
        HomeViewModel(get<HomeModel>())
    }

    private val AppModuleDefinition52: Definition<SearchViewModel> = {
        SearchViewModel(get<SearchModel>())
    }

    private val AppModuleDefinition53: Definition<GeoViewModel> = {
        GeoViewModel(get<GeoModel>())
    }

    private val AppModuleDefinition54: Definition<JoinRoomViewModel> = {
        JoinRoomViewModel(get<JoinRoomModel>())
    }

    private val AppModuleDefinition55: Definition<VipViewModel> = {
        VipViewModel(get<VipUserModel>())
    }

    /**
     * VipUserModel is a Single, so both constructor arguments receive the same instance.
     */
    private val AppModuleDefinition56: Definition<VipNickViewModel> = {
        VipNickViewModel(get<VipUserModel>(), get<VipUserModel>())
    }

    private val AppModuleDefinition57: Definition<VipEditDescriptionViewModel> = {
        VipEditDescriptionViewModel(get<VipUserModel>())
    }

    /**
     * Seven constructor arguments are resolved by type from the container, and the eighth comes
     * from the caller's parameters. The view model can only be obtained with that parameter
     * supplied.
     */
    private val AppModuleDefinition58: Definition<ChatRoomViewModel> = { parametersHolder ->
        ChatRoomViewModel(get(), get(), get(), get(), get(), get(), get(), parametersHolder[0])
    }

    /**
     * The caller must pass an Int as the first parameter, or creation fails.
     */
    private val AppModuleDefinition59: Definition<ReportsErrorViewModel> = { parametersHolder ->
        ReportsErrorViewModel(parametersHolder.get<Int>(0))
    }

    override fun invoke(module: Module) {
        // Each block wraps a lambda in a BeanDefinition with a kind. Kind.Single caches the first
        // instance, and Kind.Factory builds a new one per lookup. The qualifier given to
        // BeanDefinition is what the named(...) lookups in the lambdas above must match.
        val f1 = AppModuleDefinition1
        // single instance
        module.declareDefinition(BeanDefinition<Interceptor>(null, null, Interceptor::class).apply {
            definition = f1
            kind = Kind.Single
        }, Options(false,false))

        // From here through the error-report Retrofit, the second Options flag is true, which lets
        // Koin accept a later declaration of the same type and qualifier as an override. The other
        // definitions keep false, so declaring them twice raises a Koin override error. The first
        // flag is false everywhere, so nothing is built at start and each Single is created on its
        // first lookup.
        val f2 = AppModuleDefinition2
        // single instance
        module.declareDefinition(BeanDefinition<OkHttpClient.Builder>(named("bp-polling"), null, OkHttpClient.Builder::class).apply {
            definition = f2
            kind = Kind.Single
        }, Options(false,true))

        val f3 = AppModuleDefinition3
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-default"), null, Retrofit::class).apply {
            definition = f3
            kind = Kind.Single
        }, Options(false,true))

        val f4 = AppModuleDefinition4
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-search"), null, Retrofit::class).apply {
            definition = f4
            kind = Kind.Single
        }, Options(false,true))

        val f5 = AppModuleDefinition5
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-credentials"), null, Retrofit::class).apply {
            definition = f5
            kind = Kind.Single
        }, Options(false,true))

        val f6 = AppModuleDefinition6
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-in-app"), null, Retrofit::class).apply {
            definition = f6
            kind = Kind.Single
        }, Options(false,true))

        val f7 = AppModuleDefinition7
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-media-sender"), null, Retrofit::class).apply {
            definition = f7
            kind = Kind.Single
        }, Options(false,true))

        val f8 = AppModuleDefinition8
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-vip"), null, Retrofit::class).apply {
            definition = f8
            kind = Kind.Single
        }, Options(false,true))

        val f9 = AppModuleDefinition9
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-denounce"), null, Retrofit::class).apply {
            definition = f9
            kind = Kind.Single
        }, Options(false,true))

        val f10 = AppModuleDefinition10
        // single instance
        module.declareDefinition(BeanDefinition<Retrofit>(named("bp-error-report"), null, Retrofit::class).apply {
            definition = f10
            kind = Kind.Single
        }, Options(false,true))

        val f11 = AppModuleDefinition11
        // single instance
        module.declareDefinition(BeanDefinition<BPServiceAPI>(null, null, BPServiceAPI::class).apply {
            definition = f11
            kind = Kind.Single
        }, Options(false,false))

        val f12 = AppModuleDefinition12
        // single instance
        module.declareDefinition(BeanDefinition<LoggerApi>(null, null, LoggerApi::class).apply {
            definition = f12
            kind = Kind.Single
        }, Options(false,false))

        val f13 = AppModuleDefinition13
        // single instance
        module.declareDefinition(BeanDefinition<SearchServiceAPI>(null, null, SearchServiceAPI::class).apply {
            definition = f13
            kind = Kind.Single
        }, Options(false,false))

        val f14 = AppModuleDefinition14
        // single instance
        module.declareDefinition(BeanDefinition<CredentialServiceAPI>(null, null, CredentialServiceAPI::class).apply {
            definition = f14
            kind = Kind.Single
        }, Options(false,false))

        val f15 = AppModuleDefinition15
        // single instance
        module.declareDefinition(BeanDefinition<InAppServiceAPI>(null, null, InAppServiceAPI::class).apply {
            definition = f15
            kind = Kind.Single
        }, Options(false,false))

        val f16 = AppModuleDefinition16
        // single instance
        module.declareDefinition(BeanDefinition<MediaShareApi>(null, null, MediaShareApi::class).apply {
            definition = f16
            kind = Kind.Single
        }, Options(false,false))

        val f17 = AppModuleDefinition17
        // single instance
        module.declareDefinition(BeanDefinition<DownloadMediaApi>(null, null, DownloadMediaApi::class).apply {
            definition = f17
            kind = Kind.Single
        }, Options(false,false))

        val f18 = AppModuleDefinition18
        // single instance
        module.declareDefinition(BeanDefinition<VipServicesApi>(null, null, VipServicesApi::class).apply {
            definition = f18
            kind = Kind.Single
        }, Options(false,false))

        val f19 = AppModuleDefinition19
        // single instance
        module.declareDefinition(BeanDefinition<DenounceAPI>(null, null, DenounceAPI::class).apply {
            definition = f19
            kind = Kind.Single
        }, Options(false,false))

        val f20 = AppModuleDefinition20
        // single instance
        module.declareDefinition(BeanDefinition<ErrorReportApi>(null, null, ErrorReportApi::class).apply {
            definition = f20
            kind = Kind.Single
        }, Options(false,false))

        val f21 = AppModuleDefinition21
        // single instance
        module.declareDefinition(BeanDefinition<HomeModel>(null, null, HomeModel::class).apply {
            definition = f21
            kind = Kind.Single
        }, Options(false,false))

        val f22 = AppModuleDefinition22
        // single instance
        module.declareDefinition(BeanDefinition<SearchModel>(null, null, SearchModel::class).apply {
            definition = f22
            kind = Kind.Single
        }, Options(false,false))

        val f23 = AppModuleDefinition23
        // single instance
        module.declareDefinition(BeanDefinition<GeoModel>(null, null, GeoModel::class).apply {
            definition = f23
            kind = Kind.Single
        }, Options(false,false))

        val f24 = AppModuleDefinition24
        // single instance
        module.declareDefinition(BeanDefinition<JoinRoomModel>(null, null, JoinRoomModel::class).apply {
            definition = f24
            kind = Kind.Single
        }, Options(false,false))

        val f25 = AppModuleDefinition25
        // single instance
        module.declareDefinition(BeanDefinition<QuitModel>(null, null, QuitModel::class).apply {
            definition = f25
            kind = Kind.Single
        }, Options(false,false))

        val f26 = AppModuleDefinition26
        // single instance
        module.declareDefinition(BeanDefinition<NickValidateModel>(null, null, NickValidateModel::class).apply {
            definition = f26
            kind = Kind.Single
        }, Options(false,false))

        val f27 = AppModuleDefinition27
        // single instance
        module.declareDefinition(BeanDefinition<InviteModel>(null, null, InviteModel::class).apply {
            definition = f27
            kind = Kind.Single
        }, Options(false,false))

        val f28 = AppModuleDefinition28
        // single instance
        module.declareDefinition(BeanDefinition<PhotoUploadModel>(null, null, PhotoUploadModel::class).apply {
            definition = f28
            kind = Kind.Single
        }, Options(false,false))

        val f29 = AppModuleDefinition29
        // single instance
        module.declareDefinition(BeanDefinition<PhotoDownloadModel>(null, null, PhotoDownloadModel::class).apply {
            definition = f29
            kind = Kind.Single
        }, Options(false,false))

        val f30 = AppModuleDefinition30
        // single instance
        module.declareDefinition(BeanDefinition<BPLoggerModel>(null, null, BPLoggerModel::class).apply {
            definition = f30
            kind = Kind.Single
        }, Options(false,false))

        val f31 = AppModuleDefinition31
        // single instance
        module.declareDefinition(BeanDefinition<EmotesModel>(null, null, EmotesModel::class).apply {
            definition = f31
            kind = Kind.Single
        }, Options(false,false))

        val f32 = AppModuleDefinition32
        // single instance
        module.declareDefinition(BeanDefinition<LoginModel>(null, null, LoginModel::class).apply {
            definition = f32
            kind = Kind.Single
        }, Options(false,false))

        val f33 = AppModuleDefinition33
        // single instance
        module.declareDefinition(BeanDefinition<VipUserModel>(null, null, VipUserModel::class).apply {
            definition = f33
            kind = Kind.Single
        }, Options(false,false))

        val f34 = AppModuleDefinition34
        // single instance
        module.declareDefinition(BeanDefinition<BlockUserModel>(null, null, BlockUserModel::class).apply {
            definition = f34
            kind = Kind.Single
        }, Options(false,false))

        val f35 = AppModuleDefinition35
        // single instance
        module.declareDefinition(BeanDefinition<KeyActiveModel>(null, null, KeyActiveModel::class).apply {
            definition = f35
            kind = Kind.Single
        }, Options(false,false))

        val f36 = AppModuleDefinition36
        // single instance
        module.declareDefinition(BeanDefinition<DenounceModel>(null, null, DenounceModel::class).apply {
            definition = f36
            kind = Kind.Single
        }, Options(false,false))

        val f37 = AppModuleDefinition37
        // single instance
        module.declareDefinition(BeanDefinition<ErrorReportModel>(null, null, ErrorReportModel::class).apply {
            definition = f37
            kind = Kind.Single
        }, Options(false,false))

        val f38 = AppModuleDefinition38
        // single instance
        module.declareDefinition(BeanDefinition<SalePurchaseCreationModel>(null, null, SalePurchaseCreationModel::class).apply {
            definition = f38
            kind = Kind.Single
        }, Options(false,false))

        val f39 = AppModuleDefinition39
        // single instance
        module.declareDefinition(BeanDefinition<OnboardModelContract>(null, null, OnboardModelContract::class).apply {
            definition = f39
            kind = Kind.Single
        }, Options(false,false))

        val f40 = AppModuleDefinition40
        // single instance
        module.declareDefinition(BeanDefinition<SalesModelContract>(null, null, SalesModelContract::class).apply {
            definition = f40
            kind = Kind.Single
        }, Options(false,false))

        val f41 = AppModuleDefinition41
        // single instance
        module.declareDefinition(BeanDefinition<NickPopoverModelContract>(null, null, NickPopoverModelContract::class).apply {
            definition = f41
            kind = Kind.Single
        }, Options(false,false))

        val f42 = AppModuleDefinition42
        // single instance
        module.declareDefinition(BeanDefinition<FullRoomModelContract>(null, null, FullRoomModelContract::class).apply {
            definition = f42
            kind = Kind.Single
        }, Options(false,false))

        val f43 = AppModuleDefinition43
        // single instance
        module.declareDefinition(BeanDefinition<BlockMessageModelContract>(null, null, BlockMessageModelContract::class).apply {
            definition = f43
            kind = Kind.Single
        }, Options(false,false))

        val f44 = AppModuleDefinition44
        // single instance
        module.declareDefinition(BeanDefinition<UserSharedPersistence>(null, null, UserSharedPersistence::class).apply {
            definition = f44
            kind = Kind.Single
        }, Options(false,false))

        val f45 = AppModuleDefinition45
        // single instance
        module.declareDefinition(BeanDefinition<AuthModel>(null, null, AuthModel::class).apply {
            definition = f45
            kind = Kind.Single
        }, Options(false,false))

        val f46 = AppModuleDefinition46
        // single instance
        module.declareDefinition(BeanDefinition<SessionDataSource>(null, null, SessionDataSource::class).apply {
            definition = f46
            kind = Kind.Single
        }, Options(false,false))

        val f47 = AppModuleDefinition47
        // single instance
        module.declareDefinition(BeanDefinition<SessionModel>(null, null, SessionModel::class).apply {
            definition = f47
            kind = Kind.Single
        }, Options(false,false))

        val f48 = AppModuleDefinition48
        // factory instance, also resolvable as IChatRoomEvents
        val definition48 = BeanDefinition<ChatRoomClient>(null, null, ChatRoomClient::class).apply {
            definition = f48
            // Factory because each client takes its own runtime parameter; a Single would keep the
            // parameter of whichever caller asked first.
            kind = Kind.Factory
        }
        module.declareDefinition(definition48, Options(false,false))
        // bind adds IChatRoomEvents as a secondary type on the definition object already passed to
        // the module. Requesting IChatRoomEvents therefore also builds a new ChatRoomClient and
        // needs the same runtime parameter.
        definition48.bind(IChatRoomEvents::class)

        val f49 = AppModuleDefinition49
        // factory instance
        module.declareDefinition(BeanDefinition<ChatRoomReceiver>(null, null, ChatRoomReceiver::class).apply {
            definition = f49
            kind = Kind.Factory
        }, Options(false,false))

        val f50 = AppModuleDefinition50
        // factory instance
        module.declareDefinition(BeanDefinition<Picasso>(null, null, Picasso::class).apply {
            definition = f50
            kind = Kind.Factory
        }, Options(false,false))

        val f51 = AppModuleDefinition51
        // view model factory
        val definition51 = BeanDefinition<HomeViewModel>(null, null, HomeViewModel::class).apply {
            definition = f51
            kind = Kind.Factory
        }
        module.declareDefinition(definition51, Options(false,false))
        // Marks the already declared definition as a view model so the koin-android view model
        // lookups accept it. The Koin kind stays Factory.
        definition51.setIsViewModel()

        val f52 = AppModuleDefinition52
        // view model factory
        val definition52 = BeanDefinition<SearchViewModel>(null, null, SearchViewModel::class).apply {
            definition = f52
            kind = Kind.Factory
        }
        module.declareDefinition(definition52, Options(false,false))
        definition52.setIsViewModel()

        val f53 = AppModuleDefinition53
        // view model factory
        val definition53 = BeanDefinition<GeoViewModel>(null, null, GeoViewModel::class).apply {
            definition = f53
            kind = Kind.Factory
        }
        module.declareDefinition(definition53, Options(false,false))
        definition53.setIsViewModel()

        val f54 = AppModuleDefinition54
        // view model factory
        val definition54 = BeanDefinition<JoinRoomViewModel>(null, null, JoinRoomViewModel::class).apply {
            definition = f54
            kind = Kind.Factory
        }
        module.declareDefinition(definition54, Options(false,false))
        definition54.setIsViewModel()

        val f55 = AppModuleDefinition55
        // view model factory
        val definition55 = BeanDefinition<VipViewModel>(null, null, VipViewModel::class).apply {
            definition = f55
            kind = Kind.Factory
        }
        module.declareDefinition(definition55, Options(false,false))
        definition55.setIsViewModel()

        val f56 = AppModuleDefinition56
        // view model factory
        val definition56 = BeanDefinition<VipNickViewModel>(null, null, VipNickViewModel::class).apply {
            definition = f56
            kind = Kind.Factory
        }
        module.declareDefinition(definition56, Options(false,false))
        definition56.setIsViewModel()

        val f57 = AppModuleDefinition57
        // view model factory
        val definition57 = BeanDefinition<VipEditDescriptionViewModel>(null, null, VipEditDescriptionViewModel::class).apply {
            definition = f57
            kind = Kind.Factory
        }
        module.declareDefinition(definition57, Options(false,false))
        definition57.setIsViewModel()

        val f58 = AppModuleDefinition58
        // view model factory
        val definition58 = BeanDefinition<ChatRoomViewModel>(null, null, ChatRoomViewModel::class).apply {
            definition = f58
            kind = Kind.Factory
        }
        module.declareDefinition(definition58, Options(false,false))
        definition58.setIsViewModel()

        val f59 = AppModuleDefinition59
        // view model factory
        val definition59 = BeanDefinition<ReportsErrorViewModel>(null, null, ReportsErrorViewModel::class).apply {
            definition = f59
            kind = Kind.Factory
        }
        module.declareDefinition(definition59, Options(false,false))
        definition59.setIsViewModel()
    }
}
