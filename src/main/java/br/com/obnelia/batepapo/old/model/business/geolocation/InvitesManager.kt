/*
 * Keeps one process-wide list of nearby chat-room invitations fed by a bound NearbyInvitesService,
 * and reports each change to the rest of the app as a broadcast Intent. initialize stores a weak
 * Context and binds the service. tryStartInvitesService then checks the user and GPS permission
 * and asks GeoManager for a fast location; the location callback starts the service with the nick
 * and formatted coordinates. The service posts messages through a Messenger to the static
 * InviteHandler, which parses JSON blocks with GeoModel, stores the session or adds
 * non-blacklisted invites, and triggers a server check that drops inactive invites. The invite
 * list, blacklist and unread ids each have their own lock, and the handler reaches the manager
 * through sInstance, so getInstance must run before any message arrives.
 */
package br.com.obnelia.batepapo.old.model.business.geolocation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import br.com.obnelia.batepapo.model.bean.geo.GeoSessionBean
import br.com.obnelia.batepapo.model.bean.geo.InvitationBean
import br.com.obnelia.batepapo.model.bean.geo.InvitesValidateList
import br.com.obnelia.batepapo.model.business.geo.GeoModel
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.old.batepapo.bean.ParseException
import br.com.obnelia.old.batepapo.bean.themetree.RoomBeanInterface
import br.com.obnelia.old.batepapo.model.business.InvalidParamException
import br.com.obnelia.old.batepapo.model.business.geolocation.NearbyModel
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Used as a singleton through getInstance; KoinComponent lets model be injected lazily on its
 * first use.
 */
class InvitesManager : KoinComponent {


    interface OnInvitesListener {
        fun onStopReceiving()
    }

    /**
     * Notified once after binding: mConnection clears the listener after calling it, so a later
     * reconnect notifies no one unless initialize is called again.
     */
    interface OnServiceConnectedListener {
        fun onServiceConnected()
    }

    companion object {

        val LOG_TAG: String = InvitesManager::class.java.simpleName

        private var sInstance: InvitesManager? = null

        /**
         * Ten decimal digits, used with Locale.US so the separator is always a dot; for example
         * -23.5505199 becomes "-23.5505199000".
         */
        const val COORDINATE_FORMATTER = "%1.10f"

        /**
         * One Handler for every binding, built when the companion loads; the no-arg Handler()
         * takes the current thread's Looper, so that thread must have one.
         */
        private val sHandler = InviteHandler()

        /**
         * Synchronized so two concurrent first calls cannot create two instances.
         */
        @Synchronized
        fun getInstance(): InvitesManager {
            if (sInstance == null) {
                sInstance = InvitesManager()
            }
            return sInstance!!
        }

    }

    /**
     * Weak so the long-lived singleton does not pin an Activity; each use re-checks get() for
     * null.
     */
    private var mContext: WeakReference<Context>? = null

    /**
     * Set by mConnection when bound and cleared on disconnect or unbind; isInitialized reads it.
     */
    private var mBoundService: NearbyInvitesService? = null

    private var mServiceConnectedListener: OnServiceConnectedListener? = null

    private val model: GeoModel by inject()

    /**
     * Backing store behind geoInviteList; after each add in processJsonBlock it is re-sorted by
     * guestsCount, ascending.
     */
    private val mGeoInviteList: MutableList<InvitationBean> = arrayListOf()

    /**
     * processJsonBlock nests these locks in the order blacklist, invite list, unread; the other
     * methods take one lock at a time.
     */
    private val mInviteListLock = Any()

    /**
     * Serializes GeoModel parse calls made from InviteHandler.
     */
    private val mModelLock = Any()

    /**
     * Filled when a SessionId block parses; until then the handler rejects every other block type.
     */
    private var mCurrentSession: GeoSessionBean? = null

    /**
     * True from the getFastLocation request until the callback answers; it blocks a second request
     * and keeps stopReceiveInvite from finalizing in between.
     */
    private var mRetrievingLocation: Boolean = false

    /**
     * Senders whose incoming invites are dropped; finalize clears it.
     */
    private val mBlacklist = arrayListOf<String>()

    private val mBlacklistLock = Any()

    /**
     * Room nodeIDs of unseen invites; each remove call drops only the first matching id.
     */
    private val mUnreadInvites = arrayListOf<Int>()

    private val mUnreadInvitesLock = Any()

    private val mLocationCallback = object : GeoManager.GeoManagerLocationCallback {

        // Starts the service only when it is bound, the context reference exists and a local user
        // is stored; otherwise only the broadcast below is sent.
        override fun gotLocation(location: Location) {

            Log.d(LOG_TAG, "Success reading user location: latitude ${location.latitude} longitude ${location.longitude}")

            // Cleared first so that a later tryStartInvitesService can request a location again.
            mRetrievingLocation = false

            if (null != mBoundService && null != mContext) {
                val localUser = UserSharedPersistence().localUser
                if (null != localUser) {
                    val latitude = String.format(Locale.US, COORDINATE_FORMATTER, location.latitude)
                    val longitude = String.format(Locale.US, COORDINATE_FORMATTER, location.longitude)
                    // Kept so other components can read where invites were last requested.
                    GeoSessionSingleton.lastInvitesLocation = location
                    mBoundService!!.startReceiveNearbyInvites(localUser.nick, latitude, longitude)
                }
            } else {
                Log.e(LOG_TAG, "Service not initialized: service $mBoundService / context $mContext")
            }

            // The success broadcast carries the Location and is sent even when the service was not
            // started.
            val intent = Intent()
            intent.action = "br.com.obnelia.batepapo.INTENT_GET_LOCATION_SUCCESS"
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER_LOCATION", location)
            sendIntent(intent)
        }

        override fun gotLocationError() {
            Log.d(LOG_TAG, "Error reading user location")
            // Errors and timeouts both clear the pending flag and broadcast the failure action.
            getLocationFailed()
        }

        override fun gotLocationTimeout() {
            Log.d(LOG_TAG, "Location timeout")
            getLocationFailed()
        }

    }

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {

            Log.d(LOG_TAG, "onServiceConnected ")

            // Assumes the binder is the in-process LocalBinder of NearbyInvitesService.
            mBoundService = (service as NearbyInvitesService.LocalBinder).service

            // One-shot: the listener is dropped after its call.
            if (null != mServiceConnectedListener) {
                mServiceConnectedListener!!.onServiceConnected()
                mServiceConnectedListener = null
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {

            Log.e(LOG_TAG, "onServiceDisconnected")

            // The system reports the lost connection here; the binding itself is not removed.
            mBoundService = null
        }
    }

    /**
     * The Messenger wraps sHandler so the service can post replies back to InviteHandler.
     */
    private fun doBindService() {

        if (null == mContext) {
            return
        }

        val intent = Intent(mContext!!.get(), NearbyInvitesService::class.java)
        intent.putExtra("br.com.obnelia.batepapo.model.business.geolocation.EXTRA_MESSENGER", Messenger(sHandler))
        // BIND_AUTO_CREATE creates the service if it is not running; if the Context has been
        // collected, nothing happens.
        mContext!!.get()?.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    private fun doUnbindService() {

        if (null == mContext) {
            return
        }

        // Unbinds only while a service reference is held.
        if (null != mBoundService) {
            mContext!!.get()?.unbindService(mConnection)
            mBoundService = null
        }
    }

    private fun getLocationFailed() {
        mRetrievingLocation = false

        val intent = Intent()
        intent.action = "br.com.obnelia.batepapo.INTENT_GET_LOCATION_FAIL"
        sendIntent(intent)
    }

    /**
     * Collects every stored invite whose room nodeID matches an entry the server marks inactive.
     * For example, with invites for rooms 7 and 9 and a response of {7 active, 9 inactive}, only
     * room 9 is removed, and the list-updated broadcast follows.
     */
    private fun invitesValidationResponse(beanList: InvitesValidateList) {

        val expiredInviteList = ArrayList<InvitationBean>()

        synchronized(mInviteListLock) {
            beanList.forEach { similarInvite ->
                geoInviteList.forEach {
                    // The response's nodeID is converted with toInt before it is compared with the
                    // room id.
                    if (it.room.nodeID == similarInvite.nodeID.toInt() && !similarInvite.active) {
                        expiredInviteList.add(it)
                    }
                }
            }
        }

        removeExpiredInvite(expiredInviteList)

        val intent = Intent()
        intent.action = "br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"
        sInstance!!.sendIntent(intent)
    }

    /**
     * Requires a live Context, a stored local user and the GPS permission flag.
     */
    private fun isInvitesServiceReadyToStart(): Boolean {
        if (null == mContext || null == mContext!!.get()) {
            Log.e(LOG_TAG, "isReadyToStart failed. Context is null.")
            return false;
        }

        val userSharedPersistence = UserSharedPersistence()

        return null != userSharedPersistence.localUser && UserSharedPersistence.getGPSUserPermission()

    }

    /**
     * Removes each invite by equality, along with one matching unread id.
     */
    private fun removeExpiredInvite(expiredInviteList: kotlin.collections.List<InvitationBean>) {
        expiredInviteList.forEach {
            geoInviteList.remove(it)
            synchronized(mUnreadInvitesLock) {
                mUnreadInvites.remove(it.room.nodeID)
            }
        }
    }

    /**
     * Sends nothing once the Context is gone.
     */
    private fun sendIntent(intent: Intent) {

        if (null == mContext || null == mContext?.get()) {
            return
        }

        mContext?.get()?.sendBroadcast(intent)
    }

    /**
     * Flags the sender's current invites as blocked and blacklists the sender so later invites are
     * dropped on arrival; blocking twice stores the name twice.
     */
    fun blockSenderInvites(sender: String?) {
        if (null == sender || sender.isEmpty()) {
            return
        }

        synchronized(mInviteListLock) {
            geoInviteList.forEach {
                if (it.sender == sender) {
                    it.isBlocked = true
                }
            }
        }

        synchronized(mBlacklistLock) {
            mBlacklist.add(sender)
        }

        val intent = Intent()
        intent.action = "br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"
        sendIntent(intent)
    }

    /**
     * Clears the list, unread ids and blacklist, then unbinds.
     */
    fun finalize() {
        synchronized(mInviteListLock) {
            geoInviteList.clear()
        }

        resetUnreadInvites()

        synchronized(mBlacklistLock) {
            mBlacklist.clear()
        }
        doUnbindService()
    }

    /**
     * Returns the live backing list, not a copy; the lock covers only reading the reference, so
     * callers that iterate or change it must hold mInviteListLock.
     */
    val geoInviteList: MutableList<InvitationBean> get() = synchronized(mInviteListLock) { mGeoInviteList }

    fun getGeoUserId() = mCurrentSession?.geoSessionID

    /**
     * Linear search that returns the first invite whose room nodeID equals the bean id, or null.
     */
    fun getInvite(roomNodeBean: RoomBeanInterface): InvitationBean? {
        synchronized(mInviteListLock) {
            geoInviteList.forEach {
                if (it.room.nodeID == roomNodeBean.id) {
                    return it
                }
            }
        }
        return null
    }

    fun getInvitesCount() = synchronized(mInviteListLock) { geoInviteList.size }

    fun getUnreadInvitesCount() = synchronized(sInstance!!.mUnreadInvitesLock) { mUnreadInvites.size }

    /**
     * Keeps an existing live Context and replaces it only when missing or collected; binds on
     * every call.
     */
    fun initialize(context: Context, serviceConnectedListener: OnServiceConnectedListener) {

        if (null == mContext || null == mContext!!.get()) {
            mContext = WeakReference(context)
        }

        mServiceConnectedListener = serviceConnectedListener

        doBindService()
    }

    fun isInitialized() = null != mBoundService

    /**
     * Removes by equality together with one unread id for that room, then broadcasts the update.
     */
    fun removeInvite(invite: InvitationBean) {
        synchronized(mUnreadInvitesLock) {
            mUnreadInvites.remove(invite.room.nodeID)
        }

        synchronized(mInviteListLock) {
            geoInviteList.remove(invite)
            val intent = Intent()
            intent.action = "br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"
            sendIntent(intent)
        }
    }

    fun resetUnreadInvites() {
        synchronized(sInstance!!.mUnreadInvitesLock) {
            mUnreadInvites.clear()
        }
    }

    /**
     * Returns early without a bound service or a live Context. While a location request is
     * pending, the binding and the list are kept; otherwise finalize clears them and unbinds.
     */
    fun stopReceiveInvite() {

        if (null == mBoundService || null == mContext || null == mContext?.get()) {
            return
        }

        mBoundService!!.stopReceiveNearbyInvites()

        val intent = Intent()
        intent.action = "br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"
        sendIntent(intent)

        if (!mRetrievingLocation) {
            finalize()
        }
    }

    /**
     * Flow: readiness check, then set the flag, stop any current reception, then request a
     * location. The callback starts reception again.
     */
    fun tryStartInvitesService() {

        if (!isInvitesServiceReadyToStart()) {
            return
        }

        Log.d(LOG_TAG, "tryStartInvitesService esperando localização?: $mRetrievingLocation")

        if (!mRetrievingLocation) {
            mRetrievingLocation = true
            // The flag is already true here, so this stops the old reception without clearing the
            // list or unbinding.
            stopReceiveInvite()
            GeoManager.getInstance().getFastLocation(mContext!!.get(), mLocationCallback)
        } else {
            Log.d(LOG_TAG, "tryStartInvitesService $mRetrievingLocation")
        }
    }

    fun unblockSenderInvites(sender: String?) {
        if (null == sender || sender.isEmpty()) {
            return
        }

        synchronized(mInviteListLock) {
            geoInviteList.forEach {
                if (it.sender == sender) {
                    it.isBlocked = false
                }
            }
        }

        synchronized(mBlacklistLock) {
            // Removes every copy of the name, even when it was blocked more than once.
            mBlacklist.removeAll { it == sender }
        }

        val intent = Intent()
        intent.action = "br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED"
        sendIntent(intent)
    }

    /**
     * Returns false with no request when the list is empty; otherwise it returns true right away,
     * and the result arrives later in invitesValidationResponse.
     */
    fun validateInvites(): Boolean {
        if (geoInviteList.isEmpty()) {
            return false
        }

        // Sends the nodeIDs of a snapshot of the current list.
        model.invitesValidate(geoInviteList.map { it.room.nodeID }, object : Callback<InvitesValidateList> {

            override fun onFailure(call: Call<InvitesValidateList>, t: Throwable) {
                Log.d(LOG_TAG, "Error $call $t")
            }

            override fun onResponse(call: Call<InvitesValidateList>, response: Response<InvitesValidateList>) {
                if (response.isSuccessful && null != response.body()) {
                    invitesValidationResponse(response.body()!!)
                } else {
                    Log.d(LOG_TAG, "Error ${response.errorBody()}")
                }
            }

        })

        return true
    }

    /**
     * Runs on the Looper of sHandler and reaches the manager only through sInstance.
     */
    class InviteHandler : Handler() {

        override fun handleMessage(msg: Message?) {

            if (null == msg) {
                return
            }

            Log.d(LOG_TAG, "message: " + msg.what)

            val msgData = msg.data
            val intent = Intent()

            // msg.what is taken as an index into the enum's values(); a value outside that range
            // throws.
            when (NearbyInvitesService.NearbyInvitesServiceMessages.values()[msg.what]) {
                NearbyInvitesService.NearbyInvitesServiceMessages.MESSAGE_RECEIVE_INVITES -> {
                    Log.d(LOG_TAG, "MESSAGE_RECEIVE_INVITES")
                }
                NearbyInvitesService.NearbyInvitesServiceMessages.MESSAGE_JSON_BLOCK -> {

                    Log.d(LOG_TAG, "MESSAGE_JSON_BLOCK")

                    if (msgData == null) {
                        return
                    }

                    val jsonBlock = msgData.getString("br.com.obnelia.batepapo.model.business.geolocation.EXTRA_MESSAGE_CONTENT")

                    Log.d(LOG_TAG, "MSG: " + jsonBlock!!)

                    // Stays None when parsing throws InvalidParamException.
                    var parsedData: NearbyModel.ParsedData = NearbyModel.ParsedData.None

                    synchronized(sInstance!!.mModelLock) {
                        try {
                            parsedData = sInstance!!.model.parseType(jsonBlock)
                        } catch (e: InvalidParamException) {
                            Log.e(LOG_TAG, "Error in error message parse: ", e)
                        }
                    }

                    var actionBroadcast: String? = null

                    // Valida o json inicial para pegar o Session ID do serviço de convites
                    if (parsedData == NearbyModel.ParsedData.SessionId || null != InvitesManager.getInstance().getGeoUserId()) {
                        // Handles a block when it is a session block or when a session already
                        // exists.
                        actionBroadcast = processJsonBlock(jsonBlock, parsedData)
                    } else {
                        // Non-session data arrived before any session was stored.
                        BPLogger.w(LOG_TAG, "InviteHandler MESSAGE_JSON_BLOCK parsedData $parsedData ParsedData.SessionId ${NearbyModel.ParsedData.SessionId} getGeoUserId() ${InvitesManager.getInstance().getGeoUserId()}")
                        actionBroadcast = "br.com.obnelia.batepapo.INTENT_INVITES_FAIL"
                    }

                    if (null != actionBroadcast) {
                        intent.action = actionBroadcast
                    }

                }
                NearbyInvitesService.NearbyInvitesServiceMessages.MESSAGE_RECEIVE_INVITES_FAILED -> {
                    Log.d(LOG_TAG, "MESSAGE_RECEIVE_INVITES_FAILED")
                    BPLogger.w(LOG_TAG, "InviteHandler MESSAGE_RECEIVE_INVITES_FAILED ${msg.what}")
                    intent.action = "br.com.obnelia.batepapo.INTENT_INVITES_FAIL"
                }
                NearbyInvitesService.NearbyInvitesServiceMessages.MESSAGE_STOP_RECEIVE_INVITES -> {
                    Log.d(LOG_TAG, "MESSAGE_STOP_RECEIVE_INVITES")
                    BPLogger.w(LOG_TAG, "InviteHandler MESSAGE_STOP_RECEIVE_INVITES ${msg.what}")
                    intent.action = "br.com.obnelia.batepapo.INTENT_INVITES_FAIL"
                }
                else -> {
                    Log.d(LOG_TAG, "Unhandled message")
                }
            }

            // MESSAGE_RECEIVE_INVITES and unhandled messages set no action, so nothing is
            // broadcast for them.
            if (null != intent.action) {
                sInstance!!.sendIntent(intent)
            }
        }

        /**
         * Returns the action to broadcast: success or failure for a session block, and null for an
         * invite block, whose list update is broadcast after validation. A parse exception is
         * logged and also yields null.
         */
        private fun processJsonBlock(strJson: String?, parsedData: NearbyModel.ParsedData): String? {

            var messageInfo: String? = null

            if (null != strJson) {
                try {
                    when (parsedData) {
                        NearbyModel.ParsedData.SessionId -> {
                            val session: GeoSessionBean?
                            synchronized(sInstance!!.mModelLock) {
                                session = sInstance!!.model.parseSession(strJson)
                            }
                            if (null != session) {
                                sInstance!!.mCurrentSession = session
                                GeoSessionSingleton.geoSessionBean = session
                                messageInfo = "br.com.obnelia.batepapo.INTENT_INVITES_SUCCESS"
                            } else {
                                messageInfo = "br.com.obnelia.batepapo.INTENT_INVITES_FAIL"
                            }
                        }
                        NearbyModel.ParsedData.Invite -> {
                            var invitation: InvitationBean?
                            synchronized(sInstance!!.mModelLock) {
                                invitation = sInstance!!.model.parseInvite(strJson)
                            }

                            // A null parse result or a blacklisted sender adds nothing; the locks
                            // are taken in the same order every time.
                            invitation?.also {
                                synchronized(sInstance!!.mBlacklistLock) {
                                    if (!sInstance!!.mBlacklist.contains(it.sender)) {
                                        synchronized(sInstance!!.mInviteListLock) {
                                            sInstance!!.geoInviteList.add(it)
                                            synchronized(sInstance!!.mUnreadInvitesLock) {
                                                sInstance!!.mUnreadInvites.add(it.room.nodeID)
                                            }

                                            sInstance!!.geoInviteList.apply {
                                                // Ascending by guest count: counts 5, 2 and 9 end up
                                                // as 2, 5, 9.
                                                this.sortBy { invite -> invite.guestsCount }
                                            }
                                        }
                                    }
                                }
                            }

                            // Runs for every invite block, even one that added nothing, as long as
                            // the list is non-empty.
                            getInstance().validateInvites()
                        }
                        else -> {
                            Log.e(LOG_TAG, "Invalid parsed data")
                        }
                    }
                } catch (e: ParseException) {
                    Log.e(LOG_TAG, "Error in error invite parse: ", e)
                } catch (e: InvalidParamException) {
                    Log.e(LOG_TAG, "Error in error invite parse: ", e)
                }
            }

            return messageInfo
        }
    }
}
