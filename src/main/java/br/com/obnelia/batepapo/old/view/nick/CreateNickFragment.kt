/*
 * Drives the screen where a user picks or types a nickname and colour before entering a chat room,
 * or changes the nick used for geolocated rooms. onCreateView reads the room, room flow and
 * change-nick flag from the activity intent and wires the views. It then either asks for the VIP
 * user or starts NickNameHistoryThread directly; the thread reports back through the
 * AsyncTaskListener callbacks, and prepareNick fills the history adapter and picks the input mode.
 * The enter button runs enterAction, or ChangeNickListener in change-nick mode; both validate the
 * nick, build mUser, save it and leave the screen. The loginFlow and nickBuyFlow flags carry state
 * across the login and VIP activities until onResume or onActivityResult consumes them.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.NickConfigBean
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.room.RoomBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipNickBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean
import br.com.obnelia.batepapo.model.business.geo.NickValidateModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.metrics.tracks.ConfigUserActionsMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.CreateNickChoiceActionMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.CreateNickNewMetricsTrack
import br.com.obnelia.batepapo.model.business.nick.NickPopoverModelContract
import br.com.obnelia.batepapo.model.business.turing.KeyActiveModel
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.controller.nick.NickNameHistoryThread
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager
import br.com.obnelia.batepapo.old.model.business.nick.ColorSelectable
import br.com.obnelia.batepapo.old.model.business.nick.UserModel
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.geolocation.NearbyActivity
import br.com.obnelia.batepapo.old.view.room.RoomActivity
import br.com.obnelia.batepapo.old.view.security.UserValidationUtils
import br.com.obnelia.batepapo.old.view.vip.VipActivity
import br.com.obnelia.batepapo.old.view.vip.VipNickActivity
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.batepapo.view.nick.PopoverNickDialogFragment
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener
import br.com.obnelia.old.batepapo.controller.nick.NickNameAdapter
import br.com.obnelia.old.batepapo.model.business.InvalidParamException
import br.com.obnelia.old.batepapo.model.business.MaximumCharactersInvalidParamException
import br.com.obnelia.old.batepapo.model.business.MinimumCharactersInvalidParamException
import br.com.obnelia.old.batepapo.model.business.RegexMatchedInvalidParamException
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.old.batepapo.utils.font.FontManager
import br.com.obnelia.old.batepapo.view.components.paletteitem.OvalPaletteItem
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEventParam
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText

import java.util.Timer

import okhttp3.ResponseBody

import org.koin.android.ext.android.inject

/**
 * Serves as the history thread's listener, the colour sheet's ColorSelectable target and the nick
 * popover's listener, so callbacks from all three arrive here.
 */
class CreateNickFragment : BaseFragment(), AsyncTaskListener, ColorSelectable,
    PopoverNickDialogFragment.NickPopoverListener {

  /**
   * Read from the EXTRA_ROOM intent extra; it is passed to ChatManager.getRoomId and
   * UserValidationUtils when entering a room.
   */
  internal var mRoom: NodeBean? = null
  /**
   * Built only after UserModel.validateUserNick passes, in enterAction or ChangeNickListener; the
   * save and room-opening methods read it afterwards.
   */
  private var mUser: LocalUserBean? = null
  internal var mNickEditText: TextInputEditText? = null
  private var createNickEnter: Button? = null
  /**
   * Set only when sendCommonRoomMetrics finds an ActionBarBaseActivity, so prepareNick stops
   * resending the metric after that.
   */
  private var mMetricsSent: Boolean = false
  /**
   * The history entry last picked from the dropdown. prepareNick keeps it selected across reloads
   * instead of the most recent entry. logout clears it.
   */
  private var mCurrentSelectedUser: LocalUserBean? = null
  private var mNickList: List<LocalUserBean>? = null
  private var mRetryView: View? = null
  private var mProgress: FrameLayout? = null
  private var containerNick: View? = null
  private var mComboArrow: ImageView? = null
  /**
   * Assigned once per view creation by getRoomFlow, which defaults to COMMON. It decides
   * validation, metrics and which screen opens next.
   */
  private var mRoomFlow: RoomFlow? = null
  internal var mAdapter: NickNameAdapter? = null
  /**
   * True only when the intent carries EXTRA_CHANGE_NICK as true; it switches the enter button to
   * ChangeNickListener.
   */
  private var mIsChangingNick: Boolean = false
  private var mGeolocalizedRoomMessage: CustomTextView? = null
  private var mUserSharedPersistence: UserSharedPersistence? = null
  private var mNickTextView: CustomTextView? = null
  /**
   * Null until prepareNick first chooses a mode, and reset to null by getNickNameHistoryTask.
   * EXISTING means mNickTextView shows a saved nick; NEW means the edit text takes typed input.
   */
  private var mNickNameInputType: NickNameInputType? = null
  private var mMaxCharsTextView: CustomTextView? = null
  /**
   * Filled in onPause and consumed, then nulled, in onResume so the chosen nick survives the
   * pause.
   */
  private var mCurrentNickName: String? = null
  /**
   * Also set by changeColorTo. While not null, selectColor falls back to it when called with null.
   */
  private var mCurrentColor: String? = null

  private var buttonColorChoice: OvalPaletteItem? = null
  private var bottomSheetColorFragment: BottomSheetColorFragment? = null

  private var buttonToVIP: TextView? = null
  private var buttonToLogout: TextView? = null
  /**
   * Created in onCreateView; onDestroy calls finish on it, so onCreateView must have run first.
   */
  private lateinit var loginAuthModel: LoginAuthModel
  private var containerToLogin: View? = null
  private var containerLogged: View? = null
  /**
   * Set only by getNickVip's success callback. handleTabs and shouldShowPopup read it.
   */
  private var vipUserBean: VipUserBean? = null
  /**
   * Cleared on logout. While its nickname is not null and a token exists, handleTabs shows the VIP
   * tab.
   */
  private var vipNickBean: VipNickBean? = null
  private var mShowDescriptionSwitch: SwitchCompat? = null
  private var containerDescription: CardView? = null
  /**
   * Set just before the login web view opens; onResume clears it and reacts to the login result.
   */
  private var loginFlow = false
  /**
   * When still true after a successful login, onResume opens VipNickActivity to buy a nick.
   */
  private var nickBuyFlow = false
  internal var hasCheckedNickPopover = false

  private var nickTabLayout: TabLayout? = null
  private var vipNickContainer: View? = null
  private var otherNickContainer: View? = null
  private var vipNickTextView: TextView? = null
  private var changeVipNickTextView: TextView? = null
  internal var nickValidationMessage: TextView? = null

  private val authModel by inject<AuthModel>()
  internal val nickPopoverModel by inject<NickPopoverModelContract>()
  private val vipNickModel by inject<VipUserModel>()
  internal val validationModel by inject<NickValidateModel>()
  private val securityModel by inject<KeyActiveModel>()

  /**
   * Cancelled on every text change in the COMMON flow, so a pending validation never reports on
   * text that has since changed.
   */
  internal var nickValidationTimer: Timer? = null


  enum class NickNameInputType {
    EXISTING, NEW
  }

  /**
   * The default enter action; in change-nick mode ChangeNickListener takes its place.
   */
  inner class CreateNickEnterListener : View.OnClickListener {

    override fun onClick(view: View) {
      enterAction()
    }

  }

  /**
   * Attached only when mIsChangingNick is true. It validates the typed nick and saves it as a
   * geotagged local user once the remote check succeeds.
   */
  inner class ChangeNickListener : View.OnClickListener {

    val fragment: CreateNickFragment get() = this@CreateNickFragment

    override fun onClick(view: View) {
      val nickName = mNickEditText?.text.toString()
      val nickNameColor = getSelectedColor()
      // The loop trims every character at or below a space from both ends, as trim { it <= ' ' }
      // does in enterAction. For "  ab " it moves start to 2, flips atStart on 'a', moves end
      // from 4 to 3, stops on 'b', and keeps "ab".
      var start = 0
      var end = nickName.length - 1
      var atStart = true
      while (start <= end) {
        val char = if (atStart) nickName[start] else nickName[end]
        val isTrimmable = char <= ' '
        if (atStart) {
          if (!isTrimmable) {
            atStart = false
            continue
          } else {
            start += 1
          }
        } else if (!isTrimmable) {
          break
        } else {
          end--
        }
      }

      // An all-blank input leaves start one past end; for "   " start reaches 3 and end 2, so
      // subSequence(3, 3) yields an empty nick for validation.
      val sanitizedNick = nickName.subSequence(start, end + 1).toString()
      try {
        // Throws for nicks that are too short, too long or matched by the regex check; each catch
        // block below shows its own alert.
        UserModel.validateUserNick(sanitizedNick)

        mUser = LocalUserBean().apply {
          nick = sanitizedNick
          nickColor = nickNameColor
          // Marked geotagged because the success path stores it through saveNickGeo, not through
          // updateUser.
          geoTagged = true
        }

        // The alert strings come from the application context in AppSingleton, not from the
        // fragment.
        val timeout = {
          val context = AppSingleton.getInstance().appContext
          showAlertDialog(
            context.getString(R.string.dialog_nick_timeout_title),
            context.getString(R.string.dialog_nick_timeout_description)
          )
        }
        val error = { _: ResponseBody?, _: Int? ->
          val context = AppSingleton.getInstance().appContext
          showAlertDialog(
            context.getString(R.string.dialog_nick_error_title),
            context.getString(R.string.dialog_nick_error_description)
          )
        }
        // The nick is saved and the activity finished only if validationModel calls
        // successFeedback; error and timeout only show a dialog.
        val success = { changeNickValidationOnSuccess() }
        validationModel.validate(sanitizedNick, errorFeedback = error, timeoutFeedback = timeout, successFeedback = success)

      } catch (ex: MinimumCharactersInvalidParamException) {
        // The text from the remote nick config wins over the string resource, which is filled with
        // ex.minChars.
        val message =
          nickConfig.minCharsAlert.text
            ?: getString(
              R.string.create_nick_min_char,
              ex.minChars.toString()
            )
        val title = nickConfig.minCharsAlert.title
          ?: getString(R.string.create_nick_invalid_title)
        showAlertDialog(title, message)
      } catch (ex: MaximumCharactersInvalidParamException) {
        showAlertDialog(
          getString(R.string.create_nick_invalid_title)
          , getString(R.string.create_nick_max_char, ex.maxChars.toString())
        )
      } catch (ex: RegexMatchedInvalidParamException) {
        showInvalidNickAlert()
      } catch (ex: InvalidParamException) {
        showAlertDialog(
          getString(R.string.create_nick_invalid_title), getString(R.string.create_nick_invalid)
        )
      }
    }
  }

  /**
   * Saves mUser with saveLocalUser, starts the invites service, records a CHANGE_NICKNAME metric
   * and closes the activity.
   */
  fun changeNickValidationOnSuccess() {
    saveNickGeo()
    InvitesManager.getInstance().tryStartInvitesService()
    UOLMetricsTrackerManager.getInstance()
      .sendTrack(
        ConfigUserActionsMetricsTrack(
          ConfigUserActionsMetricsTrack.ConfigUserAction.CHANGE_NICKNAME
        )
      )
    // Posting the finish to the current thread's Handler defers it until the current message is
    // done.
    Handler().post { activity?.finish() }
  }

  /**
   * Called by the colour bottom sheet. Storing the colour in mCurrentColor keeps it as
   * selectColor's fallback before the sheet closes.
   */
  override fun changeColorTo(colorRGB: String) {
    mCurrentColor = colorRGB
    selectColor(mCurrentColor)
    bottomSheetColorFragment?.dismiss()
  }

  /**
   * A login result disables both login containers until onResume re-enables them. A successful
   * buy-token result starts login with nickBuyFlow set. Any other request code, such as VIP_CODE
   * or the 0 used for the room and nearby screens, reloads the VIP user and the nick history.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == LoginAuthModel.LOGIN_RESULT_REQUEST_CODE) {
      containerToLogin?.isEnabled = false
      containerLogged?.isEnabled = false

    } else if (requestCode == RESULT_BUY_TOKEN) {
      if (resultCode == Activity.RESULT_OK) {
        nickBuyFlow = true
        startLoginFlow()
      }
    } else {
      getNickVip()
      getNickNameHistoryTask()
    }
  }

  /**
   * When the history task is cancelled, the form is shown with whatever the adapter already holds.
   */
  override fun onCancelled() {
    updateUiFillNick()
    mAdapter?.notifyDataSetChanged()
  }

  override fun onCloseClicked() {
    nickPopoverModel.onCloseClicked()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeps the fragment instance, and its fields, across configuration changes. onCreateView
    // still runs again and rebinds every view field.
    retainInstance = true
    mUserSharedPersistence = UserSharedPersistence()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_create_nick, container, false)

    // If the config manager returns null or another type for SocialManagerConfigBean, a default
    // bean is used so LoginAuthModel always gets one.
    loginAuthModel = LoginAuthModel(
      LoginAuthPersistence(), UOLConfigManager.getInstance()
        .getBean(
          SocialManagerConfigBean::class.java
        )
        .run {
          this as? SocialManagerConfigBean ?: SocialManagerConfigBean()
        }
    )

    if (activity != null && activity?.intent?.extras != null) {
      val extras = activity!!.intent!!.extras!!
      if (extras.containsKey("br.com.obnelia.batepapo.EXTRA_ROOM")) {
        mRoom = extras.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM") as NodeBean
        // Sends the AppsFlyer content-type event only when the room supplies a non-null event
        // value.
        mRoom?.getAppsFlyerEvent()?.let {
          val eventParams = mutableMapOf<UOLAppsFlyerEventParam, Any>(
            UOLAppsFlyerEventParam.CONTENT_TYPE to it
          )
          UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.CONTENT_TYPE, eventParams)
        }
      }

      // The key is checked on the intent, but the flag is read from the same extras bundle.
      if (activity!!.intent!!.hasExtra("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK")) {
        mIsChangingNick = extras.getBoolean("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK")
      }
    }

    mRoomFlow = getRoomFlow()

    buttonToLogout = view.findViewById(R.id.buttonToLogout)
    buttonToVIP = view.findViewById(R.id.buttonToVIP)
    containerLogged = view.findViewById(R.id.containerLogged)
    containerToLogin = view.findViewById(R.id.containerToLogin)
    containerDescription = view.findViewById(R.id.containerDescription)

    // Shows the progress state before launching the login web view. onResume restores the form
    // once loginFlow is consumed.
    containerToLogin?.setOnClickListener {
      updateUiLoading()
      startLoginFlow()
    }

    // Started for result with VIP_CODE, so returning here falls into onActivityResult's reload
    // branch.
    buttonToVIP?.setOnClickListener {
      val intentVIP = Intent(activity, VipActivity::class.java)
      startActivityForResult(intentVIP, VIP_CODE)
    }

    // Unchecks the description switch first, so a later enterAction does not carry the old
    // description flag.
    buttonToLogout?.setOnClickListener {
      mShowDescriptionSwitch?.isChecked = false
      logout()
    }

    buttonColorChoice = view.findViewById(R.id.create_nick_color_choice_button)

    // Passes this fragment as the ColorSelectable, so a pick comes back through changeColorTo.
    buttonColorChoice?.setOnClickListener {
      bottomSheetColorFragment = BottomSheetColorFragment.create(
        NickVipSingleton.getInstance().nickColorList,
        this
      )
      bottomSheetColorFragment?.let {
        fragmentManager?.let { manager ->
          it.show(manager, it.tag)
        }
      }
    }

    mNickTextView = view.findViewById(R.id.create_nick_textview)
    mProgress = view.findViewById(R.id.create_nick_progress_bar)
    containerNick = view.findViewById(R.id.containerNick)
    mNickEditText = view.findViewById(R.id.create_nick_edittext)
    // NickTextWatcher receives the fragment itself.
    mNickEditText?.addTextChangedListener(NickTextWatcher(this))
    mMaxCharsTextView = view.findViewById(R.id.create_nick_max_chars_label)
    mComboArrow = view.findViewById(R.id.create_nick_arrow)
    mGeolocalizedRoomMessage = view.findViewById(R.id.create_nick_geolocalized_room_message)
    mRetryView = view.findViewById(R.id.level_theme_retry_view)
    mShowDescriptionSwitch = view.findViewById(R.id.create_nick_show_description_switch)

    nickTabLayout = view.findViewById(R.id.create_nick_tablayout)
    vipNickContainer = view.findViewById(R.id.vip_nick_container)
    otherNickContainer = view.findViewById(R.id.other_nick_container)
    vipNickTextView = view.findViewById(R.id.vip_nick_textview)
    changeVipNickTextView = view.findViewById(R.id.change_vip_nick_textview)
    nickValidationMessage = view.findViewById(R.id.create_nick_validate_message)

    changeVipNickTextView?.setOnClickListener {
      val intentVIP = Intent(activity, VipNickActivity::class.java)
      startActivityForResult(intentVIP, VIP_CODE)
    }

    // Turning the switch on while the VIP profile has no description data shows
    // NoDescriptionDialogFragment, placed 300 units below the switch's y. The switch is then set
    // back to off.
    mShowDescriptionSwitch?.setOnClickListener {
      if (mShowDescriptionSwitch?.isChecked == true && shouldShowPopup()) {
        fragmentManager?.let { fragmentManager ->
          NoDescriptionDialogFragment.newInstance(
            vipUserBean,
            mShowDescriptionSwitch?.y?.plus(300)
          )
            .apply { setTargetFragment(this@CreateNickFragment, 0); show(fragmentManager, NoDescriptionDialogFragment.tag) }
        }
        mShowDescriptionSwitch?.isChecked = false
      }
    }

    // Position 0 is the VIP nick tab; any other tab shows the free-nick container. The
    // substitution warning appears once, and the persisted flag stops it from showing again.
    nickTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {}

      override fun onTabUnselected(tab: TabLayout.Tab?) {}

      override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab?.position == 0) {
          showVipNickTab(vipUserBean)
        } else {
          if (!UserSharedPersistence.getShowedNickSubstitutionMessage())  {
            (activity as ActionBarBaseActivity).showAlertDialog(
              getString(R.string.other_nick_title_dialog),
              getString(R.string.other_nick_message_dialog),
              getString(R.string.other_nick_button_dialog),
              null,
              false
            )
            UserSharedPersistence.setShowedNickSubstitutionMessage(true)
          }
          showOtherNickTab()
        }
      }
    })

    // In the COMMON flow, any edit cancels the pending validation timer and hides the last
    // validation message.
    if (RoomFlow.COMMON == mRoomFlow) {
      mNickEditText?.doOnTextChanged { _, _, _, _ ->
        nickValidationTimer?.cancel()
        nickValidationMessage?.gone()
      }
    }

    // The retry button brings back the nick form and enter button, hides the retry view and runs
    // enterAction again.
    view.findViewById<UOLButton>(R.id.timeout_reload_button)
      .setOnClickListener {
        Utils.updateVisibility(
          arrayOf(containerNick, createNickEnter),
          null,
          arrayOf(mRetryView)
        )
        enterAction()
      }

    createNickEnter = view.findViewById(R.id.create_nick_enter)
    // Change-nick mode relabels the enter button and routes clicks to ChangeNickListener.
    if (mIsChangingNick) {
      createNickEnter?.text = resources.getString(R.string.config_change_nick_button_text)
      createNickEnter?.setOnClickListener(ChangeNickListener())
    } else {
      createNickEnter?.setOnClickListener(CreateNickEnterListener())
    }

    // The edit text stops at nickConfig.maxChars characters, and the label shows that same limit.
    mNickEditText?.filters = arrayOf(InputFilter.LengthFilter(nickConfig.maxChars))
    mMaxCharsTextView?.text = getString(
      R.string.create_nick_max_chars_label,
      "${nickConfig.maxChars}"
    )

    FontManager.initialize(activity?.applicationContext)
    mNickEditText?.typeface =
      FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.REGULAR)

    // Filled by prepareNick. onItemClick treats its last position as the "new nickname" entry and
    // every other position as a saved user.
    mAdapter = NickNameAdapter(activity)

    // Shows the logged-in container at once when a token already exists.
    updateWithUserLogged()

    // Lets the user pick one of the previously used nicks
    mComboArrow!!.setOnClickListener {
      activity?.let { fragmentActivity ->
        AlertDialog.Builder(fragmentActivity)
          .setAdapter(mAdapter) { _, position -> onItemClick(position) }
          .show()
      }
    }
    // The geolocated-room message is shown only in the GEO_ROOM flow.
    if (RoomFlow.GEO_ROOM == mRoomFlow) {
      mGeolocalizedRoomMessage?.visible()
    } else {
      mGeolocalizedRoomMessage!!.gone()
    }

    // Change-nick mode starts with an empty field; prepareNick may fill it later from the latest
    // saved user.
    if (mIsChangingNick) mNickEditText?.setText("")

    // Outside GEO_ROOM, a logged-in user with no VIP bean yet goes through getNickVip, which
    // starts the history load itself. Otherwise the history thread starts directly, posted to the
    // nick text view's queue.
    if (RoomFlow.GEO_ROOM != mRoomFlow) {
      if (AppSingleton.getInstance().hasToken() && vipNickBean == null) {
        getNickVip()
      } else {
        mNickTextView?.post { NickNameHistoryThread(this, mRoomFlow).start() }
      }
    } else {
      mNickTextView?.post { NickNameHistoryThread(this, mRoomFlow).start() }
    }

    // The first call passes no VIP user, so tabs appear only if vipNickBean was already set, for
    // example on a retained instance.
    handleTabs()

    return view
  }

  /**
   * Created once, on first use, and shared by the validation alerts and the length filter.
   */
  internal val nickConfig: NickConfigBean by lazy { NickConfigProvider() }

  override fun onDestroy() {
    loginAuthModel.finish()
    super.onDestroy()
  }

  /**
   * Setting both flags makes onResume, after a successful login, open VipNickActivity to buy a
   * nick.
   */
  override fun onOkButtonClicked() {
    nickPopoverModel.onOkButtonClicked()
    activity?.let {
      loginFlow = true
      nickBuyFlow = true
      val intent = Intent(it, LoginWebviewActivity::class.java)
      intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
      intent.putExtra("ARG_IN_APP_CONVERSION", "popover nick")
      startActivity(intent)
    }
  }

  /**
   * Saves the shown nick from whichever view matches the current input mode, plus the picker
   * colour. It also resets the description switch.
   */
  override fun onPause() {
    mCurrentNickName = if (NickNameInputType.EXISTING == mNickNameInputType) {
      mNickTextView?.text.toString()
    } else {
      mNickEditText?.text.toString()
    }
    mCurrentColor = getSelectedColor()
    mShowDescriptionSwitch?.isChecked = false
    super.onPause()
  }

  /**
   * View.post moves prepareNick onto the main thread. The result is expected to be a list of
   * LocalUserBean.
   */
  override fun onPostExecute(result: Any) {
    mNickTextView?.post {
      prepareNick(result)
    }
  }

  /**
   * Clears the old history and shows the progress view on the main thread before the thread starts
   * loading.
   */
  override fun onPreExecute() {
    mNickTextView?.post {
      mAdapter?.clear()
      updateUiLoading()
    }
  }

  /**
   * Restores the nick only in EXISTING mode, where the text view holds it. Both saved values are
   * then nulled so a later selectColor(null) does not reuse a stale colour.
   */
  override fun onResume() {
    super.onResume()
    if (NickNameInputType.EXISTING == mNickNameInputType) {
      mNickTextView?.text = mCurrentNickName
    }
    mCurrentNickName = null

    selectColor(mCurrentColor)
    mCurrentColor = null

    val fragmentActivity = activity
    // Runs once after the login web view returns, because loginFlow is cleared straight away.
    if (fragmentActivity != null && loginFlow) {

      loginFlow = false
      // On login success, the containers are re-enabled, the logged-in view is shown, the VIP user
      // is reloaded and the action bar refreshed.
      if (AppSingleton.getInstance().hasToken()) {
        containerToLogin?.isEnabled = true
        containerLogged?.isEnabled = true

        updateWithUserLogged()

        getNickVip()
        (fragmentActivity as? CreateNickActivity)?.handleActionBar()
        // After a login started from a buy action, the VIP nick purchase screen opens next.
        if (nickBuyFlow) {
          nickBuyFlow = false
          val intentVIP = Intent(activity, VipNickActivity::class.java)
          startActivityForResult(intentVIP, VIP_CODE)
        }
      } else {
        // With no token, the pending purchase is dropped and the form is shown again.
        nickBuyFlow = false
        containerToLogin?.isEnabled = true
        containerLogged?.isEnabled = true
        updateUiFillNick()
      }
    }
  }

  override fun reload() {
  }

  /**
   * COMMON rooms use sendCommonRoomMetrics, which also sets mMetricsSent; GEO_ROOM and
   * INVITED_GEO_ROOM send the same track without setting it.
   */
  override fun sendMetrics() {
    if (RoomFlow.COMMON == mRoomFlow) {
      sendCommonRoomMetrics()
    } else if (RoomFlow.GEO_ROOM == mRoomFlow || RoomFlow.INVITED_GEO_ROOM == mRoomFlow) {
      val fragmentActivity = activity
      if (fragmentActivity is ActionBarBaseActivity) {
        fragmentActivity.sendMetricsTrack(CreateNickNewMetricsTrack())
      }
    }
  }

  /**
   * Picks the nick from whichever view is visible: the VIP nick, the saved nick text view, or the
   * edit text. It then validates it, builds mUser and either validates remotely (GEO_ROOM) or
   * saves and opens the room.
   */
  private fun enterAction() {

    var selectedColor = getSelectedColor()

    // When the VIP tab is shown, the VIP nick and its colour are used instead of the picker
    // colour. A VIP bean with no colour leaves selectedColor null and triggers the colour alert.
    val nickString = if (vipNickContainer?.visibility == View.VISIBLE) {
      selectedColor = vipNickBean?.color?.description
      vipNickTextView!!.text.toString()
    } else {
      if (mNickTextView!!.visibility == View.VISIBLE) {
        mNickTextView!!.text.toString()
      } else {
        mNickEditText!!.text.toString()
      }
    }

    // Drops every character at or below a space from both ends, so a blank input becomes an empty
    // nick for validation.
    val sanitizedNick = nickString.trim { it <= ' ' }

    try {
      // A missing colour stops here with its own alert, before any nick validation.
      if (selectedColor == null) {
        showAlertDialog(
          getString(R.string.create_nick_invalid_color_title),
          getString(R.string.create_nick_invalid_color)
        )
        return
      }

      UserModel.validateUserNick(sanitizedNick)
      mUser = LocalUserBean().apply {
        nick = sanitizedNick
        nickColor = selectedColor
      }

      // Only a nick equal to the VIP nickname is flagged as VIP. The description flag follows the
      // switch only when a token exists; any other nick never shows a description.
      if (vipNickBean?.nickname == sanitizedNick) {
        mUser!!.setUseNickVip(true)
        if (AppSingleton.getInstance().hasToken()) {
          mUser!!.showDecription = mShowDescriptionSwitch!!.isChecked
        }
      } else {
        mUser!!.showDecription = false
      }

      // GEO_ROOM nicks are saved and the nearby screen opened only when the remote validation
      // succeeds.
      if (RoomFlow.GEO_ROOM == mRoomFlow) {

        validationModel.validate(
          sanitizedNick,
          errorFeedback = { _, _ ->
            val context = AppSingleton.getInstance().appContext
            showAlertDialog(
              context.getString(R.string.dialog_nick_error_title),
              context.getString(R.string.dialog_nick_error_description)
            )
          },
          timeoutFeedback = {
            val context = AppSingleton.getInstance().appContext
            showAlertDialog(
              context.getString(R.string.dialog_nick_timeout_title),
              context.getString(R.string.dialog_nick_timeout_description)
            )
          },
          successFeedback = {
            saveOrUpdateNick()
            openNearbyActivity()
          }
        )
      } else {
        // Other flows save the nick and go to the room without remote validation.
        saveOrUpdateNick()
        openRoomActivity()
      }
    } catch (ex: MinimumCharactersInvalidParamException) {
      val message = nickConfig.minCharsAlert.text
        ?: getString(R.string.create_nick_min_char, ex.minChars.toString())
      val title =
        nickConfig.minCharsAlert.title
          ?: getString(R.string.create_nick_invalid_title)
      showAlertDialog(title, message)
    } catch (ex: MaximumCharactersInvalidParamException) {
      showAlertDialog(
        getString(R.string.create_nick_invalid_title)
        , getString(R.string.create_nick_max_char, ex.maxChars.toString())
      )
    } catch (ex: RegexMatchedInvalidParamException) {
      showInvalidNickAlert()
    } catch (ex: InvalidParamException) {
      showAlertDialog(
        getString(R.string.create_nick_invalid_title), getString(R.string.create_nick_invalid)
      )
    }
  }

  private fun finishActivity() {
    Handler().post { activity?.finish() }
  }

  /**
   * Clearing the mode and the text lets prepareNick refill the text view, since it only writes a
   * nick there when the view is empty.
   */
  private fun getNickNameHistoryTask() {
    mNickNameInputType = null
    mNickTextView?.text = null
    mNickTextView?.setCompoundDrawables(null, null, null, null)
    mNickTextView?.post { NickNameHistoryThread(this, mRoomFlow).start() }
  }

  /**
   * The VIP user is requested only in the COMMON flow with a token. Both callbacks and the
   * fallback branch reload the history and then recompute the tabs.
   */
  private fun getNickVip() {
    if (RoomFlow.COMMON == mRoomFlow && AppSingleton.getInstance().hasToken()) {
      val successFunction = { vipUserBean: VipUserBean? ->
        this.vipUserBean = vipUserBean
        this.vipNickBean = vipUserBean?.nick
        getNickNameHistoryTask()
        handleTabs(vipUserBean)
      }
      val errorFunction = {
        getNickNameHistoryTask()
        handleTabs()
      }
      vipNickModel.requestVipUser(errorFunction, successFunction, loginAuthModel)
    } else {
      getNickNameHistoryTask()
      handleTabs()
    }
  }

  /**
   * Returns COMMON unless the intent carries EXTRA_ROOM_FLOW.
   */
  private fun getRoomFlow(): RoomFlow {
    var roomFlow = RoomFlow.COMMON
    val extras = activity?.intent?.extras
    if (extras != null && extras.containsKey("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW")) {
      roomFlow = extras.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW") as RoomFlow
    }
    return roomFlow
  }

  /**
   * Uses DEFAULT_NICK_COLOR only when the picker view is missing; otherwise it returns the
   * picker's colour string, which may be null.
   */
  private fun getSelectedColor(): String? =
    if (buttonColorChoice != null) buttonColorChoice?.solidColorString else DEFAULT_NICK_COLOR

  /**
   * The tabs appear only with a token and a VIP nick whose nickname is not null. Every other case
   * hides them and shows the free-nick container.
   */
  private fun handleTabs(vipUserBean: VipUserBean? = null) {
    if (AppSingleton.getInstance().hasToken()) {
      vipNickBean?.let {
        if(it.nickname != null) {
          showTabs()
          showVipNickTab(vipUserBean)
          return
        }
      }
    }
    // If the code reaches here, the user should not have the VIP nick tab
    hideTabs()
    showOtherNickTab()
  }

  private fun hideTabs() {
    nickTabLayout?.gone()
  }

  /**
   * Opens the web view in logout mode, swaps the login containers, clears the VIP nick state
   * shared through NickVipSingleton and the local selection, and then hides the VIP tab.
   */
  private fun logout() {
    val intent = Intent(context, LoginWebviewActivity::class.java)
    intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGOUT_FLOW)
    startActivity(intent)

    Utils.updateVisibility(arrayOf(containerToLogin), null, arrayOf(containerLogged))

    ChatManager.getInstance().updateRoomsSubscriber { }

    NickVipSingleton.getInstance().nickVipBean = null
    vipNickBean = null
    mCurrentSelectedUser = null
    handleTabs()
  }

  /**
   * The last adapter row switches to typing a new nick with the default colour. Any other row
   * shows that saved user's nick and colour and remembers it as the current selection.
   */
  internal fun onItemClick(position: Int) {
    if (position == mAdapter!!.count - 1) {
      mNickTextView?.text = null
      selectColor(null)
      mNickEditText!!.setText(null)

      mNickEditText!!.hint = AppSingleton.getInstance().appContext.getString(R.string.create_nick_new_nickname)
      mNickEditText!!.isEnabled = true
      toNewNickNameInputType()

      UOLMetricsTrackerManager.getInstance().sendTrack(CreateNickNewMetricsTrack())
    } else {
      // A null item leaves the text and colour as they were, but the mode still becomes EXISTING.
      val user = mAdapter!!.getItem(position) as LocalUserBean?
      if (user != null) {
        mNickTextView?.text = user.nick
        selectColor(user.nickColor)
      }

      toExistingNickNameInputType()
      mCurrentSelectedUser = user
      mAdapter?.notifyDataSetChanged()

      UOLMetricsTrackerManager.getInstance().sendTrack(CreateNickChoiceActionMetricsTrack())
    }

  }

  /**
   * Passes EXTRA_WAIT_SESSION_ID as true, plays the slide animation, and closes this activity
   * after the nearby screen starts.
   */
  private fun openNearbyActivity() {
    if (activity != null) {
      InvitesManager.getInstance().tryStartInvitesService()

      val nearbyIntent = Intent(activity, NearbyActivity::class.java)
      nearbyIntent.putExtra("br.com.obnelia.batepapo.EXTRA_WAIT_SESSION_ID", true)
      startActivityForResult(nearbyIntent, 0)

      activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
      finishActivity()
    }
  }

  /**
   * When the room ID maps to a CONNECTED room, that room is brought to the front. Otherwise the
   * Turing check runs first and security validation opens the room.
   */
  private fun openRoomActivity() {
    val roomId = ChatManager.getInstance().getRoomId(mRoom, mUser)
    if (roomId != null && ChatManager.getInstance().getRoomBean(roomId).status == RoomBean.RoomConnectionStatus.CONNECTED) {
      val intent = Intent(activity, RoomActivity::class.java)
      intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId)
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
      startActivityForResult(intent, 0)
    } else {
      updateUiLoading()

      // This path is reached only from enterAction's non-GEO_ROOM branch, so the flow check passes
      // there.
      val successAction = { isTuringActive: Boolean ->
        if (RoomFlow.GEO_ROOM != mRoomFlow) {
          val recaptchaConfig = AppSingleton.getInstance().remoteConfigBean.recaptchaConfigBean
          when {
            // With recaptcha enabled and a non-empty key, false is passed as the Turing flag. With
            // the key null or empty, or recaptcha disabled, the checked flag is passed.
            recaptchaConfig.enabled -> when {
              recaptchaConfig.key?.isEmpty() != false -> {
                UserValidationUtils.loadSecurityValidation(
                  isTuringActive,
                  activity,
                  mRoom,
                  mUser,
                  mRoomFlow
                )
              }
              else -> {
                UserValidationUtils.loadSecurityValidation(
                  false,
                  activity,
                  mRoom,
                  mUser,
                  mRoomFlow
                )
              }
            }
            else -> {
              UserValidationUtils.loadSecurityValidation(
                isTuringActive,
                activity,
                mRoom,
                mUser,
                mRoomFlow
              )
            }
          }

          finishActivity()
        }
      }

      // GEO_ROOM restores the form and hides the progress view; other flows show the retry view.
      val failureAction = {
        when {
          RoomFlow.GEO_ROOM == mRoomFlow ->
            Utils.updateVisibility(
              arrayOf(
                containerNick,
                createNickEnter,
                mGeolocalizedRoomMessage
              ), null, arrayOf(mProgress)
            )
          else -> {
            updateUiTryAgain()
          }
        }
      }

      securityModel.checkIfTuringIsActive(failureAction, successAction)
    }
  }

  /**
   * Fills the adapter and picks the user to show. With no current selection, the entry with the
   * latest lastUpdate wins: for A at t1 and B at t2 > t1, B is picked. With a current selection,
   * whichever entry has the same nick makes the saved selection win.
   */
  private fun prepareNick(result: Any?) {
    mAdapter?.clear()
    var lastUser: LocalUserBean? = null
    if (result != null) {
      // Any non-null result is cast to a list of LocalUserBean without a check.
      this.mNickList = result as List<LocalUserBean>
      for (user in mNickList!!) {
        mAdapter!!.add(user)
        if (mCurrentSelectedUser == null && (lastUser == null || user.lastUpdate.after(lastUser.lastUpdate))) {
          lastUser = user
        } else if (mCurrentSelectedUser != null && user.nick == mCurrentSelectedUser!!.nick) {
          lastUser = mCurrentSelectedUser
        }
      }
    }

    mAdapter?.notifyDataSetChanged()

    // EXISTING mode needs a non-geo flow and a mode that is not already NEW. A null mode counts as
    // existing.
    val existingMode = RoomFlow.GEO_ROOM != mRoomFlow && NickNameInputType.NEW != mNickNameInputType
    val userListIsEmptyAndResultDoesntHaveBean =
      mNickList != null && mNickList!!.isEmpty() && lastUser == null
    // An empty history, or a GEO_ROOM or NEW mode, shows the edit text with the default colour and
    // hides the dropdown arrow.
    if (userListIsEmptyAndResultDoesntHaveBean || !existingMode) {
      toNewNickNameInputType()
      selectColor(null)
      mComboArrow!!.gone()

      // In change-nick mode the latest saved nick and its colour prefill the edit text.
      if (lastUser != null && mIsChangingNick) {
        mNickEditText!!.setText(lastUser.nick)
        selectColor(lastUser.nickColor)
      }
    } else {
      // Only an empty text view is filled, so a restored or chosen nick is kept. A VIP user gets
      // the crown icon on the left.
      if (mNickTextView?.text.isNullOrEmpty() && lastUser != null) {
        mNickTextView?.text = lastUser.nick

        if (lastUser.isNickVip) {
          val nickVipIcon = ContextCompat.getDrawable(context!!, R.drawable.ic_crown)
          mNickTextView?.setCompoundDrawablesWithIntrinsicBounds(
            nickVipIcon,
            null,
            null,
            null
          )
        } else {
          mNickTextView?.setCompoundDrawables(null, null, null, null)
        }

        selectColor(lastUser.nickColor)
      }
      toExistingNickNameInputType()
    }

    // Sends the COMMON room metric until one has been sent, then shows the form.
    if (RoomFlow.COMMON == mRoomFlow && !mMetricsSent) {
      sendCommonRoomMetrics()
    }
    updateUiFillNick()
  }

  /**
   * Always writes mUser with saveLocalUser, without the VIP and preference checks used in
   * saveOrUpdateNick.
   */
  private fun saveNickGeo() {
    mUserSharedPersistence?.saveLocalUser(mUser)
  }

  /**
   * VIP nicks are never stored, and nothing is stored when the preference says not to. GEO_ROOM
   * users are saved as new geotagged users; others go through updateUser.
   */
  private fun saveOrUpdateNick() {
    if (mUser != null) {
      if (mUser!!.isNickVip || !UserSharedPersistence.shouldSaveNickname()) {
        return
      }

      if (RoomFlow.GEO_ROOM == mRoomFlow) {
        mUser?.geoTagged = true
        mUserSharedPersistence?.saveLocalUser(mUser)
      } else {
        mUserSharedPersistence?.updateUser(mUser)
      }
    }

  }

  /**
   * The fallback order is the argument, then mCurrentColor, then black. "FF0000" becomes
   * "#FF0000". A string that Color.parseColor rejects still goes to the picker, but both text
   * views turn black.
   */
  private fun selectColor(color: String?) {
    var colorHex = color ?: mCurrentColor ?: DEFAULT_NICK_COLOR

    // If the colour doesn't contain the #, we add it.
    if(!colorHex.contains("#")) {
      colorHex = "#$colorHex"
    }

    buttonColorChoice?.setSolidColor(colorHex)
    try {
      val parsedColor = Color.parseColor(colorHex)
      mNickTextView?.setTextColor(parsedColor)
      mNickEditText?.setTextColor(parsedColor)
    } catch (ex: IllegalArgumentException) {
      mNickTextView?.setTextColor(Color.BLACK)
      mNickEditText?.setTextColor(Color.BLACK)
    }
  }

  /**
   * The metric and the flag are set only when the host is an ActionBarBaseActivity.
   */
  private fun sendCommonRoomMetrics() {
    val fragmentActivity = activity
    if (fragmentActivity is ActionBarBaseActivity) {
      fragmentActivity.sendMetricsTrack(CreateNickNewMetricsTrack())
      mMetricsSent = true
    }
  }

  /**
   * True when every description field is empty or absent, and also when vipUserBean or its
   * description is null, because each safe call then yields null.
   */
  private fun shouldShowPopup(): Boolean =
      vipUserBean?.description?.about.isNullOrEmpty() &&
      vipUserBean?.description?.age?.description.isNullOrEmpty() &&
      vipUserBean?.description?.civilStatus?.description.isNullOrEmpty() &&
      vipUserBean?.description?.local.isNullOrEmpty() &&
      vipUserBean?.description?.height == null &&
      vipUserBean?.description?.weight == null

  /**
   * Casts the host activity to ActionBarBaseActivity, so this works only inside that activity
   * type. With no host activity nothing is shown.
   */
  internal fun showAlertDialog(title: String, message: String) {
    if (activity != null) {
      (activity as ActionBarBaseActivity).showAlertDialog(
        title,
        message,
        getString(R.string.btn_close),
        null,
        false
      )
    }
  }

  /**
   * Texts from the remote blacklist alert config win over the string resources.
   */
  private fun showInvalidNickAlert() {
    showAlertDialog(
      nickConfig.blacklistAlert.title
        ?: getString(R.string.create_nick_regex_validation_title),
      nickConfig.blacklistAlert.text
        ?: getString(R.string.create_nick_regex_validation_text)
    )
  }

  private fun showOtherNickTab() {
    vipNickContainer?.gone()
    containerDescription?.gone()
    otherNickContainer?.visible()
  }

  private fun showTabs() {
    nickTabLayout?.visible()
  }

  /**
   * The name comes from vipNickBean and the colour from the argument. A colour that fails to parse
   * falls back to black. With no description data, the switch is turned off.
   */
  private fun showVipNickTab(vipUserBean: VipUserBean? = null) {
    vipNickTextView?.text = vipNickBean?.nickname
    try {
      vipUserBean?.nick?.color?.description?.let {
        vipNickTextView?.setTextColor(Color.parseColor(it))
      }
    } catch (ex: Exception) {
      vipNickTextView?.setTextColor(Color.BLACK)
    }
    vipNickContainer?.visible()
    containerDescription?.visible()
    otherNickContainer?.gone()

    if (vipUserBean?.description == null) {
      mShowDescriptionSwitch?.isChecked = false
    }
  }

  /**
   * Started from the activity rather than the fragment, so no result reaches onActivityResult.
   * onResume handles the return through loginFlow.
   */
  private fun startLoginFlow() {
    activity?.let {
      loginFlow = true
      val intent = Intent(activity, LoginWebviewActivity::class.java)
      intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGIN_FLOW)
      it.startActivity(intent)
    }
  }

  /**
   * Shows the saved-nick text view, plus the geo message in GEO_ROOM. The edit text is disabled
   * and emptied.
   */
  private fun toExistingNickNameInputType() {
    val roomMessage = if (RoomFlow.GEO_ROOM == mRoomFlow) mGeolocalizedRoomMessage else null
    Utils.updateVisibility(arrayOf(mNickTextView, roomMessage), null, null)
    mNickEditText?.isEnabled = false
    mNickEditText?.hint = ""
    mNickEditText?.text = null
    mNickNameInputType = NickNameInputType.EXISTING
  }

  /**
   * Shows the edit text, hides the saved-nick view and the geo message, and enables input with the
   * new-nickname hint.
   */
  private fun toNewNickNameInputType() {
    Utils.updateVisibility(
      arrayOf(mNickEditText),
      null,
      arrayOf(mNickTextView, mGeolocalizedRoomMessage)
    )
    mNickEditText?.isEnabled = true
    mNickEditText?.hint = AppSingleton.getInstance().appContext.getString(R.string.create_nick_new_nickname)
    mNickNameInputType = NickNameInputType.NEW
  }

  private fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
  }

  /**
   * Hides retry and progress and shows the nick form. The description card appears only for a
   * logged-in user with a loaded VIP user.
   */
  private fun updateUiFillNick() {
    val roomMessage = if (RoomFlow.GEO_ROOM == mRoomFlow) mGeolocalizedRoomMessage else null
    val gone = arrayOf(mRetryView, mProgress)
    val visible = if(AppSingleton.getInstance().hasToken() && vipUserBean != null) {
      arrayOf(
              containerDescription,
              containerNick,
              createNickEnter,
              roomMessage
      )
    } else {
      arrayOf(
              containerNick,
              createNickEnter,
              roomMessage
      )
    }
    Utils.updateVisibility(visible, null, gone)
  }

  /**
   * Hides the form, the description card, the geo message and retry while the progress view is
   * shown.
   */
  private fun updateUiLoading() {
    val roomMessage = if (RoomFlow.GEO_ROOM == mRoomFlow) mGeolocalizedRoomMessage else null
    val hidden = arrayOf(
      containerDescription,
      containerNick,
      createNickEnter,
      roomMessage,
      mRetryView
    )
    val visible = arrayOf(mProgress)
    Utils.updateVisibility(visible, hidden, null)
  }

  /**
   * The retry button re-runs enterAction from this state.
   */
  private fun updateUiTryAgain() {
    val gone = arrayOf(containerNick, createNickEnter, mProgress)
    val visible = arrayOf(mRetryView)
    Utils.updateVisibility(visible, null, gone)
  }

  /**
   * Does nothing without a token. Going back to the login container is handled by logout.
   */
  private fun updateWithUserLogged() {
    if (AppSingleton.getInstance().hasToken() && containerLogged != null && containerToLogin != null) {
      containerToLogin?.visibility = View.GONE
      containerLogged?.visibility = View.VISIBLE
    }
  }



  companion object {

    val TAG: String = CreateNickFragment::class.java.simpleName
    /**
     * Request code for the VIP screens; results with it fall into onActivityResult's reload
     * branch.
     */
    const val VIP_CODE = 1234
    /**
     * Compared with requestCode in onActivityResult; a RESULT_OK result with it starts login
     * before the nick purchase.
     */
    const val RESULT_BUY_TOKEN = 6

    // Fallback colour used when no nick colour is available.
    const val DEFAULT_NICK_COLOR = "#000000"
  }

}
