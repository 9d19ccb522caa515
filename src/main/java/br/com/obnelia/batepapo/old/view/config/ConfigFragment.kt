/*
 * Builds a settings screen whose three checkboxes mirror values in UserSharedPersistence, writing
 * each toggle back and sending a matching metrics track. onCreateView inflates the layout and
 * seeds each checkbox from storage before attaching its listener. It also wires the nick-change
 * row and the logout button, attaches a title click only when a remote config flag allows it, and
 * hides the login container when AppSingleton holds no token. Logout hides that container, clears
 * the subscriber flag on the rooms known to ChatManager, drops the VIP nick bean and opens
 * LoginWebviewActivity in its logout flow. The listeners are inner classes so they can reach the
 * fragment's activity and logout().
 */
package br.com.obnelia.batepapo.old.view.config

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.metrics.tracks.ConfigMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.ConfigUserActionsMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.geo.GeoPermissionActionTrack
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.batepapo.bean.config.FabricConfigBean
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.old.batepapo.utils.UtilsDrawable
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Implements KoinComponent so that the by inject() delegate below can resolve AuthModel from Koin.
 */
class ConfigFragment : BaseFragment(), KoinComponent {

    private val authModel: AuthModel by inject()

    /**
     * Assigned only at the end of onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginAuthModel: LoginAuthModel
    var mProgressContainer: FrameLayout? = null
    /**
     * Both containers are set in onCreateView, and logout() dereferences mLoginContainer with !!,
     * so a logout click before the view exists would throw.
     */
    var mLoginContainer: LinearLayout? = null

    /**
     * Sends the screen track only when the host is an ActionBarBaseActivity; under any other host,
     * or when detached, nothing is sent.
     */
    override fun sendMetrics() {
        val activity = activity
        if (activity is ActionBarBaseActivity) {
            activity.sendMetricsTrack(ConfigMetricsTrack())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_config, container, false)

        val checkBoxGPS = view.findViewById<CheckBox>(R.id.config_use_gps_checkbox)
        // The stored value is applied before the listener is attached, so restoring state does not
        // write the value back or send a toggle metric; the !! throws if persistence returns null.
        checkBoxGPS.isChecked = UserSharedPersistence.getGPSUserPermission()!!
        checkBoxGPS.setOnCheckedChangeListener(UseGPSCheckedChangeListener())

        val checkBoxImage = view.findViewById<CheckBox>(R.id.config_image_checkbox)
        checkBoxImage.isChecked = UserSharedPersistence.getEnabledSendReceiveImages()!!
        checkBoxImage.setOnCheckedChangeListener(ImageCheckedChangeListener())

        val saveNickCheckBox = view.findViewById<CheckBox>(R.id.config_save_nickname_checkbox)
        saveNickCheckBox.isChecked = UserSharedPersistence.shouldSaveNickname()
        saveNickCheckBox.setOnCheckedChangeListener(SaveNickCheckedChangeListener())

        val changeUserNameContainer: RelativeLayout = view.findViewById(R.id.change_config_geo_user_name_container)
        changeUserNameContainer.setOnClickListener(ChangeGeoUserClickListener())

        // Looked up as nullable, so a layout without this arrow simply skips the coloring; the
        // state list pairs the normal and the selected arrow color.
        val arrow: MaskImageView? = view.findViewById(R.id.config_change_geo_user_name_arrow)
        arrow?.setColor(UtilsDrawable.createColorStateList(activity,
                R.color.config_arrow_color,
                R.color.config_arrow_selected_color))

        val logoutButton: UOLButton = view.findViewById(R.id.config_logout_button)
        logoutButton.setOnClickListener(LogoutClickListener())

        val locationTitleTextView: TextView = view.findViewById<CustomTextView>(R.id.config_location_title)

        // getBean may return null or another type; the safe cast below turns both cases into a
        // missing click listener.
        val bean = UOLConfigManager.getInstance().getBean(FabricConfigBean::class.java)

        // The comparison with true also treats a null flag as disabled.
        if ((bean as? FabricConfigBean)?.isEasterEggEnabled == true)
            locationTitleTextView.setOnClickListener(LocationClickListener())

        mLoginContainer = view.findViewById(R.id.config_login_container)
        // Users without a token never see the login section; logout() hides it as well.
        if (!AppSingleton.getInstance().hasToken())
            mLoginContainer!!.visibility = View.GONE
        mProgressContainer = view.findViewById(R.id.logout_loading)

        // Falls back to a default-constructed SocialManagerConfigBean when the config is absent or
        // of a different type, so LoginAuthModel always gets a bean.
        val socialManagerConfigBean = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean
                ?: SocialManagerConfigBean()
        loginAuthModel = LoginAuthModel(LoginAuthPersistence(), socialManagerConfigBean)

        return view
    }

    override fun reload() {
    }

    /**
     * The container is hidden first, so the login section disappears before the room and VIP state
     * is cleared and the web view opens.
     */
    private fun logout() {
        mLoginContainer!!.visibility = View.GONE

        // Rooms whose roomTokenBean is null are skipped by the safe call and keep no subscriber
        // flag to clear.
        ChatManager.getInstance().updateRoomsSubscriber {
            for (roomBean in ChatManager.getInstance().rooms) {
                roomBean.roomTokenBean?.subscriber = false
            }
        }

        NickVipSingleton.getInstance().nickVipBean = null

        // The ARG_LOGIN_FLOW extra carries LOGOUT_FLOW, which tells LoginWebviewActivity which
        // flow to run.
        val intent = Intent(context, LoginWebviewActivity::class.java)
        intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGOUT_FLOW)
        startActivity(intent)
    }

    /**
     * Persists the choice, then reports it twice: a geo permission track that includes whether a
     * token exists, and a config action track. Checking starts the invites service and unchecking
     * stops invite reception.
     */
    inner class UseGPSCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
        ) {
            UserSharedPersistence.setGPSUserPermission(isChecked)
            UOLMetricsTrackerManager.getInstance().sendTrack(GeoPermissionActionTrack(AppSingleton.getInstance().hasToken(), isChecked))
            if (isChecked) {
                InvitesManager.getInstance().tryStartInvitesService()
                UOLMetricsTrackerManager.getInstance().sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.LOCATION_ENABLED))
            } else {
                InvitesManager.getInstance().stopReceiveInvite()
                UOLMetricsTrackerManager.getInstance().sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.LOCATION_DISABLED))
            }
        }
    }

    /**
     * Stores the image send/receive preference and reports IMAGES_ENABLED or IMAGES_DISABLED to
     * match the new state.
     */
    inner class ImageCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
        ) {
            UserSharedPersistence.setEnabledSendReceiveImages(isChecked)
            if (isChecked) {
                UOLMetricsTrackerManager.getInstance().sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.IMAGES_ENABLED))

            } else {
                UOLMetricsTrackerManager.getInstance().sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.IMAGES_DISABLED))
            }
        }
    }

    inner class LogoutClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            logout()
        }
    }

    /**
     * Stores whether the nickname should be remembered and reports the matching REMEMBER_NICKNAME
     * action.
     */
    inner class SaveNickCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            UserSharedPersistence.setShouldSaveNickname(isChecked)
            if (isChecked) {
                UOLMetricsTrackerManager.getInstance().sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.REMEMBER_NICKNAME_ENABLED))
            } else {
                UOLMetricsTrackerManager.getInstance().sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.REMEMBER_NICKNAME_DISABLED))
            }
        }

    }

    /**
     * The CHANGE_NICKNAME metric is sent even when the fragment is detached; the screen is opened
     * only when an activity exists.
     */
    inner class ChangeGeoUserClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            UOLMetricsTrackerManager.getInstance()
                    .sendTrack(ConfigUserActionsMetricsTrack(ConfigUserActionsMetricsTrack.ConfigUserAction.CHANGE_NICKNAME))
            if (activity != null) {
                val intent = Intent(activity, CreateNickActivity::class.java)
                // The extras ask CreateNickActivity for the geo room flow in change-nick mode.
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.GEO_ROOM)
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK", true)
                // Started from the host activity with request code 0, so the result is delivered
                // to the activity rather than to this fragment.
                activity!!.startActivityForResult(intent, 0)
                activity!!.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    inner class LocationClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }
}
