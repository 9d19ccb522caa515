/*
 * Holds the app-wide list of emotes built from a sprite response, an in-memory cache of
 * animations, and one Volley image loader that emote views use to fetch their sprites. `init`
 * reads the remote config, stores the base URL, triggers `loadEmotes`, and creates the request
 * queue and loader. `loadEmotes` does nothing but call `error` until `init` has stored a URL.
 * `loadSprite` and `loadSpriteUrl` hand the shared loader to an `EmoteView`, so calls made before
 * `init` pass it a null loader.
 */
package br.com.obnelia.batepapo.old.model.business.room.emotes

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.emotes.BPSpritesBean
import br.com.obnelia.batepapo.model.bean.emotes.EmoteBean
import br.com.obnelia.batepapo.model.business.emotes.EmotesModel
import br.com.obnelia.batepapo.old.view.components.sprite.EmoteView
import br.com.obnelia.tools.communication.LruBitmapCache
import br.com.obnelia.tools.request.UOLRequestSingleton

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

import java.lang.ref.WeakReference

import org.koin.core.KoinComponent
import org.koin.core.inject

object EmotesManager : KoinComponent {

    private val TAG = "EmotesManager"

    private val ONE_SEC_IN_MILLI = 1000

    private var url: String? = null

    /**
     * Replaced as a whole by `makeListEmotesUrls`; `getEmoteBean` scans it in order, so with
     * duplicate names the first entry wins.
     */
    var listEmotesUrls: MutableList<EmoteBean> = mutableListOf()
    private var weakContext: WeakReference<Context?>? = null
    private var mImageLoader: ImageLoader? = null
    private var mImageRequestQueue: RequestQueue? = null
    private val emotesModel: EmotesModel by inject()
    private var timeout: Int = 0

    fun getEmoteBean(name: String): EmoteBean?{
       return listEmotesUrls.firstOrNull { it.name == name }
    }

    /**
     * A plain `HashMap`, with no synchronization, and nothing here removes its entries.
     */
    private val cacheAnimationDrawable = HashMap<String, AnimationDrawable>()

    fun getCachedAnimation(keyName: String): AnimationDrawable? {
        return cacheAnimationDrawable[keyName]
    }

    fun hasCachedAnimation(keyName: String): Boolean {
        return cacheAnimationDrawable.containsKey(keyName)
    }

    fun setCachedAnimation(keyName: String, value: AnimationDrawable) {
        cacheAnimationDrawable[keyName] = value
    }


    fun init(context: Context?){

        val remoteConfigBean = AppSingleton.getInstance().remoteConfigBean
        // `also` returns the non-null bean, so the elvis log below runs only when the remote
        // config has no emotes section.
        remoteConfigBean.emotesConfigBean?.also {emotesConfigBean ->

            if (context == null) {
                Log.e(TAG, "EmotesManager não pode ser iniciado sem context ou config")
                return
            }
            if(!emotesConfigBean.enabled) return

            val uolRequestSingleton = UOLRequestSingleton.getInstance()

            timeout = uolRequestSingleton.requestSetupConfigBean.timeoutsConfigBean.defaultTimeout * ONE_SEC_IN_MILLI

            weakContext = WeakReference(context)

            url = emotesConfigBean.url

            loadEmotes({}, {})

            // Built once and kept across later `init` calls, from the application context rather
            // than the passed one.
            if (mImageRequestQueue == null) {
                mImageRequestQueue = Volley.newRequestQueue(AppSingleton.getInstance().appContext)
                mImageLoader = ImageLoader(mImageRequestQueue, LruBitmapCache())
            }


        } ?: Log.e(TAG, "EmotesManager não pode ser iniciado sem context ou config")

    }

    fun loadEmotes(sucess: () -> Unit, error: (() -> Unit)? = null){
        if(url == null) {
            error?.invoke()
            return
        }
        emotesModel.getSprites { makeListEmotesUrls(it, sucess, error)
        }
    }

    fun loadSprite(view: EmoteView, nameSprite: String) {
        // An unknown name or an entry without a URL leaves the view untouched.
        getEmoteBean(nameSprite)?.let {
            if (it.url != null) {
                view.setSpriteUrl(it.url, it.frames, mImageLoader)
            }
        }
    }

    fun loadSpriteUrl(view: EmoteView, url: String, frames: Int){
        view.setSpriteUrl(url, frames, mImageLoader)
    }

    internal fun makeListEmotesUrls(bean: BPSpritesBean?, success: () -> Unit, error: (() -> Unit)? = null){
        makeListEmotesUrls(bean)
        // The size check is on the shared list, so if a response is rejected while 5 old entries
        // remain, `success` still fires.
        if (listEmotesUrls.size > 0) {
            success.invoke()
        }else{
            error?.invoke()
        }
    }

    private fun makeListEmotesUrls(bean: BPSpritesBean?) {
        val lista: MutableList<EmoteBean> = arrayListOf()
        bean.let {
            it?.sprites?.baseUrl ?: return

            //substitui no link base a expressao [size] para o tamanho de pixel alvo
            val urlCompleta = it.sprites.baseUrl.replace("[size]", "120_120")

            //pegar a lista de sprites
            it.sprites.list ?: return

            // Clearing happens only after both null checks pass, so a response without a base URL
            // or a list keeps the previous entries.
            listEmotesUrls.clear()
            it.sprites.list?.forEach {
                lista.add(EmoteBean(it.name, "$urlCompleta${it.name}.png", it.frames))
            }

            listEmotesUrls.addAll(lista)
        }

    }
}
