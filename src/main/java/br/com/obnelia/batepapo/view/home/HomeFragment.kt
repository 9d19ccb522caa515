/*
 * Shows two captcha challenges on the home screen. Each is an image plus a button that plays
 * matching audio. The file also holds a helper that loads a shared media image and requests its
 * full data. Koin supplies every model and view model lazily, so each is built on first access.
 * After the layout is inflated, onViewCreated calls showTuring, which starts two asynchronous
 * requests whose callbacks fill the image views and wire the audio buttons through setAudioPlayer.
 */
package br.com.obnelia.batepapo.view.home

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.mediaShare.DownloadMediaToken
import br.com.obnelia.batepapo.model.business.bplogger.BPLoggerModel
import br.com.obnelia.batepapo.model.business.bpm.InviteModel
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.denounce.DenounceModel
import br.com.obnelia.batepapo.model.business.emotes.EmotesModel
import br.com.obnelia.batepapo.model.business.geo.GeoViewModel
import br.com.obnelia.batepapo.model.business.geo.NickValidateModel
import br.com.obnelia.batepapo.model.business.home.HomeModel
import br.com.obnelia.batepapo.model.business.home.HomeViewModel
import br.com.obnelia.batepapo.model.business.media.DownloadImageState
import br.com.obnelia.batepapo.model.business.media.PhotoDownloadModel
import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.BPMActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.home.HomeMetricsTrack
import br.com.obnelia.batepapo.model.business.quit.QuitModel
import br.com.obnelia.batepapo.model.business.room.ChatRoomClient
import br.com.obnelia.batepapo.model.business.room.ChatRoomViewModel
import br.com.obnelia.batepapo.model.business.room.JoinRoomViewModel
import br.com.obnelia.batepapo.model.business.search.SearchViewModel
import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.model.business.audio.AudioPlayer
import br.com.obnelia.batepapo.model.business.audio.CaptchaAudioPlayerException
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class HomeFragment : Fragment() {

    companion object {
        fun newInstance() = HomeFragment()
        /**
         * The two room names are passed as Koin parameters, so the two ChatRoomClient fields
         * resolve with different values.
         */
        const val ROOM_NAME = "sala1"
        const val ROOM_NAME2 = "sala2"
    }

    /**
     * Lazy, so the simple class name is looked up once, on the first log call.
     */
    private val TAG: String by lazy { HomeFragment::class.java.simpleName }

    private val viewModel: HomeViewModel by inject()
    private val viewModelSearch: SearchViewModel by inject()
    private val viewModelGeo: GeoViewModel by inject()
    private val viewModelJoinRoom: JoinRoomViewModel by inject()

    /**
     * Each delegate passes its own room name, so chatRoomClient and chatRoomClient2 are resolved
     * separately.
     */
    private val chatRoomClient: ChatRoomClient by inject { parametersOf(ROOM_NAME) }
    private val chatRoomClient2: ChatRoomClient by inject { parametersOf(ROOM_NAME2) }

    /**
     * Reading viewModelChat resolves chatRoomClient first, with ROOM_NAME, because the client is
     * passed as its parameter.
     */
    private val viewModelChat: ChatRoomViewModel by inject { parametersOf(chatRoomClient) }

    private val quitModel: QuitModel by inject()
    private val nickValidateModel: NickValidateModel by inject()
    private val inviteModel: InviteModel by inject()
    private val photoUploadModel: PhotoUploadModel by inject()
    private val photoDownloadModel: PhotoDownloadModel by inject()
    private val bpLoggerModel: BPLoggerModel by inject()
    private val emotesModel: EmotesModel by inject()
    private val loginModel: LoginModel by inject()
    private val denounceModel: DenounceModel by inject()
    private val vipUserModel: VipUserModel by inject()
    private val homeModel: HomeModel by inject()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both tracks are sent every time the host activity is created, recreation included.
        UOLMetricsTrackerManager.getInstance().sendTrack(HomeMetricsTrack())
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMActionTrack())

        // Touch the lazy delegates so the injected instances are created
        viewModelSearch
        viewModelGeo
        viewModelJoinRoom
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.sample_home_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs the inflated view because showTuring's callbacks look up their views by id when
        // they run.
        showTuring(view)
    }

    private fun downloadImageReceived(view: View) {
        var imageView = view.findViewById<ImageView>(R.id.imageView)

        val imageUrl = AppSingleton.instance.remoteConfigBean.mediaShareBean.downloadUrl
        val tokenJwt = DownloadMediaToken(
            "tokenbpm",
            "99141f2d-4d74-430c-aa19-b832d68ea7b8"
        )
        // The token is turned into a JWT and given to Koin as a parameter, so the Picasso instance
        // it returns is built for that token.
        val tokenJwtBlur = tokenJwt.toJwt()
        val picasso = getKoin().get<Picasso> { parametersOf(tokenJwtBlur) }
        picasso.load(imageUrl).into(imageView)

        // The callback given here sets the bitmap when saved data is found. Full data is requested
        // only when this returns false.
        if (!photoDownloadModel.hasFileDataSalved(
                "99141f2d-4d74-430c-aa19-b832d68ea7b8",
                "ed138e41b411ba02a2cf0f978b7797e12f856ae45f65f41fb74c7bd3e7095642"
            ) {
                imageView.setImageBitmap(it)
            }
        ) {
            photoDownloadModel.getImageFullData(
                tokenJwt.toJwt(BPMPhotoType.IMAGE),
                "99141f2d-4d74-430c-aa19-b832d68ea7b8",
                "ed138e41b411ba02a2cf0f978b7797e12f856ae45f65f41fb74c7bd3e7095642"
            ) { feedbackToDownloadImageFullData ->
                Log.d(TAG, "Feedback: $feedbackToDownloadImageFullData")
                // Only the success and error states are acted on, and any other state is ignored.
                when (feedbackToDownloadImageFullData) {
                    DownloadImageState.SUCCESS_REQUEST_DATA -> {
                        // ofRoom can return null, and then no image-down signal is sent.
                        SignalingManager.ofRoom("ed138e41b411ba02a2cf0f978b7797e12f856ae45f65f41fb74c7bd3e7095642")?.let {
                            SignalingManager.sendImageDown(
                                "99141f2d-4d74-430c-aa19-b832d68ea7b8",
                                it
                            )
                        }
                    }
                    DownloadImageState.ERROR_REQUEST_DATA -> {
                        Log.e(TAG, "Feedback Error")
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun setAudioPlayer(audioButton: Button, sound: String) {
        audioButton.setOnClickListener {
            // Releasing first stops audio from an earlier tap before the new listener is attached.
            // The listener's callbacks are empty, so prepare, error, completion and timeout have
            // no visible effect.
            AudioPlayer.getInstance().releasePlayer()
            AudioPlayer.getInstance().setPreparedAudioListener(object :
                AudioPlayer.PreparedAudioListener {
                override fun onPrepared() {}

                override fun onError(errorDescription: String) { }

                override fun onCompleted() {}

                override fun runTimeout() { }
            })

            // Buffered audio is replayed without fetching it again. Otherwise the file at the
            // sound URL is played from the server.
            if (AudioPlayer.getInstance().isPlayerBuffered) {
                AudioPlayer.getInstance().replayLastAudio()
            } else {
                try {
                    AudioPlayer.getInstance().playAudioFileFromServer(sound)
                } catch (e: CaptchaAudioPlayerException) {
                    Log.e(TAG, "Could not play captcha audio", e)
                    Toast.makeText(context, R.string.captcha_audio_error_description, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showTuring(view: View) {
        // The callback can receive null, and then the first captcha image and its audio button are
        // left unset.
        denounceModel.getPageDenounce {
            it?.let {
                var imageView = view.findViewById<ImageView>(R.id.turingView)

                Picasso.get().load(it.imageUrl).into(imageView)
                setAudioPlayer(view.findViewById(R.id.audioTuring), it.soundUrl)
            }
        }

        // This is a second, independent captcha for joining a room. Its callback may run before or
        // after the one above.
        viewModelJoinRoom.joinToken {
            var imageView = view.findViewById<ImageView>(R.id.turingRoomView)
            val imageUrl = AppSingleton.instance.remoteConfigBean.turingConfigBean.url

            it?.let {
                // The token is URL-encoded before it goes into the template. For example, "a b"
                // becomes "a%20b".
                val captchaToken = Uri.encode(it.captchaToken)

                // The remote-config URL is a template. With "[captcha-token].[file-type]", token
                // "x" gives "x.[file-type]", and the file-type placeholder is filled in below.
                val urlWithCaptcha = imageUrl.replace("[captcha-token]", captchaToken)
                val urlWithCaptchaImage = urlWithCaptcha.replace("[file-type]", "jpg")

                // NO_CACHE skips the memory cache on lookup and NO_STORE keeps the result out of
                // it. Each new captcha image is therefore fetched rather than reused from memory.
                Picasso
                    .get()
                    .load(Uri.parse(urlWithCaptchaImage))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView)

                // The same template is reused with "wav", so the audio matches the captcha image
                // shown above.
                val urlWithCaptchaAudio = urlWithCaptcha.replace("[file-type]", "wav")
                setAudioPlayer(view.findViewById(R.id.audioTuringRoom), urlWithCaptchaAudio)
            }
        }
    }
}
