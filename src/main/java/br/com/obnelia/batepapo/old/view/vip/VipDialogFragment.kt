/*
 * Shows a full-screen dialog that describes a VIP user and lets the viewer report that
 * description. The companion open method packs the nick, an optional nick color, the description
 * JSON and a room id into a Bundle. The overridden setArguments unpacks them into fields right
 * away and looks up the room and the viewer's own nick through the ChatManager singleton.
 * onCreateView parses the JSON into a VipUserBean and passes it to the injected VipViewModel,
 * which the data-bound layout reads. Arguments must be set before the view is created, because
 * those fields are lateinit.
 */
package br.com.obnelia.batepapo.old.view.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.VipDialogFragmentBinding
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.model.bean.room.RoomBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipNickBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.model.business.vip.VipListener
import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.room.denounce.DenounceTermsOfUseActivity
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.RoomActionsMetricsTrack
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import com.fasterxml.jackson.databind.ObjectMapper

import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent

class VipDialogFragment : DialogFragment(), KoinComponent {

    /**
     * Assigned in onCreateView; the close icon and the report flow both find their views through
     * it.
     */
    private lateinit var bind: VipDialogFragmentBinding
    private lateinit var vipNick:String
    /**
     * Stays null when open received no color, and the view model receives that null unchanged.
     */
    private var vipNickColor:String? = null
    private lateinit var vipDescriptionJson:String
    private lateinit var roomBean:RoomBean
    private lateinit var complainantNick: String

    /**
     * Resolved lazily from Koin on first access, so the same instance is bound to the layout and
     * loaded with data.
     */
    private val viewModel: VipViewModel by inject()

    /**
     * Wires the close icon outside data binding; dismissing the dialog also closes this fragment.
     */
    private fun setupViewsDirectly() {
        val vipActivityCloseIcon = bind.root.findViewById<ImageView>(R.id.vipActivityCloseIcon)
        vipActivityCloseIcon.setOnClickListener{
            dialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the MATCH_PARENT sizes in onStart, this makes the dialog cover the whole
        // screen without a title bar.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the window size is set by onStart rather than by container.
        bind = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.vip_dialog_fragment,null,false)
        bind.lifecycleOwner = this
        bind.listener = listener
        bind.viewModel = viewModel
        setupViewsDirectly()
        // Any failure while parsing or in the view-model calls is logged with the raw JSON. The
        // view is still returned, bound to a view model that was never loaded.
        try {
            // The ObjectMapper is fetched from Koin's root scope rather than injected as a
            // property.
            val objectMapper: ObjectMapper = getKoin()._scopeRegistry.rootScope.get()
            val vipDescription = VipDescriptionBean.fromJson(vipDescriptionJson, objectMapper)
            val vipNickBean = VipNickBean(this.vipNick)
            val vipBean = VipUserBean(vipDescription,vipNickBean)
            viewModel.hideIcon()
            viewModel.loadVipBean(vipBean, complainantNick)
            viewModel.setNickColor(vipNickColor)
        } catch (e:Exception) {
            Log.e(TAG, "Erro ao fazer o parser do description do VIP $vipDescriptionJson")
        }
        return bind.root
    }

    override fun onStart() {
        super.onStart()

        // With no dialog there is no window to size, so the method returns early.
        val dialog = dialog ?: return

        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT

        dialog.window?.setLayout(width, height)
    }

    /**
     * Runs when open assigns arguments, before show, so every lateinit field is set before
     * onCreateView reads it. A null Bundle leaves the fields unset, and a missing description or
     * nick throws at the non-null assertions.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args?.let {
            vipDescriptionJson = args.getString(VIP_DESCRIPTION_JSON)!!
            vipNick = args.getString(VIP_NICK)!!
            vipNickColor = args.getString(VIP_NICK_COLOR)
            // Both lookups use the same room id; the viewer's own nick becomes the complainant in
            // any report.
            roomBean = ChatManager.getInstance().getRoomBean(args.getString(ROOM_ID))
            val myLocalUserBean = ChatManager.getInstance().getMyUser(args.getString(ROOM_ID))
            complainantNick = myLocalUserBean.nick
        }
    }

    companion object {
        val TAG: String = VipDialogFragment::class.java.simpleName
        const val VIP = "VipDialog"
        const val VIP_DESCRIPTION_JSON = "VIP_DESCRIPTION_JSON"
        const val VIP_NICK = "VIP_NICK"
        const val VIP_NICK_COLOR = "VIP_NICK_COLOR"
        const val ROOM_ID = "ROOM_ID"

        /**
         * The color is stored only when it is non-null, so setArguments reads null for it
         * otherwise. The dialog is added through ft under the VIP tag.
         */
        fun open(ft: FragmentTransaction, nick: String, nickColor:String?, vipDescriptionJson:String, roomId: String) {
            val dialog = VipDialogFragment()

            val args = Bundle()
            args.putString(VIP_DESCRIPTION_JSON, vipDescriptionJson)
            args.putString(VIP_NICK, nick)
            nickColor?.let { args.putString(VIP_NICK_COLOR, nickColor) }
            args.putString(ROOM_ID, roomId)
            dialog.arguments = args

            dialog.show(ft, VIP)
        }
    }
    /**
     * The layout reaches these callbacks through the binding; only denounceDescription does any
     * work.
     */
    private val listener = object : VipListener {
        override fun clickTryAgain(context: Context) {

        }

        override fun editVipNick(context: Context) {

        }

        override fun editVipDescription(context: Context) {

        }

        override fun denounceDescription() {
            // Requires an attached fragment; when the context is null, nothing is shown.
            context?.let { context ->
                val title = getString(R.string.vip_description_denounce_title)
                HtmlCompat.fromHtml("<font color='#F91717'>$title</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                val alertDialog = AlertDialog.Builder(context)
                        .setTitle(HtmlCompat.fromHtml("<font color='#F91717'>${title}</font>", HtmlCompat.FROM_HTML_MODE_LEGACY))
                        .setMessage(getString(R.string.vip_description_denounce_message))
                        .setPositiveButton(getString(R.string.vip_description_denounce_positive_button)
                        ) { _, _ ->
                            val denounceMessageDataBean = DenounceMessageDataBean()
                            // Runs only after the user confirms. The container is captured as
                            // currently rendered and encoded to Base64 as evidence.
                            val vipActivityContainer = bind.root.findViewById<ConstraintLayout>(R.id.vipActivityContainer)
                            denounceMessageDataBean.base64 = UtilsView.generateBase64FromCanvas(vipActivityContainer)
                            // The token and room name are null when the room bean lacks those
                            // parts.
                            denounceMessageDataBean.currentRoomToken = roomBean.roomTokenBean?.roomToken
                            denounceMessageDataBean.currentRoom = roomBean.roomNodeBean?.fqn
                            denounceMessageDataBean.userNick = complainantNick
                            denounceMessageDataBean.innerText = getString(R.string.vip_description_denounce_user, vipNick)

                            val bundle = Bundle()
                            // The bean is passed as a Serializable extra under this key.
                            bundle.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", denounceMessageDataBean)
                            val i = Intent(activity, DenounceTermsOfUseActivity::class.java)
                            i.putExtras(bundle)
                            startActivity(i)

                            // The metric is sent right after the activity is started, whatever
                            // happens inside that activity.
                            UOLMetricsTrackerManager.getInstance().sendTrack(RoomActionsMetricsTrack(RoomActionsMetricsTrack.RoomActions.DENOUNCE_CRIME))
                        }
                        .setNegativeButton(getString(R.string.vip_description_denounce_negative_button), null)
                        .show()

                // Applied after show, when the dialog's window is available.
                alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_denounce_description_background))
            }
        }

    }
}
