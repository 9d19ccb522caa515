/*
 * Shows a chat room's locally stored photos in a swipeable pager, starting at the photo named in
 * the launching intent, and lets the user denounce a photo they received. initialize reads the
 * intent extras, loads the room and builds sortedListFiles, which pairs each .jpg file with the
 * result of fileIsLeft. Each page change passes that flag to enableDenounce, which invalidates the
 * options menu so that onCreateOptionsMenu shows or hides the denounce item. denouncePhoto packs
 * the current page's file and the room's data into a DenounceMessage and opens
 * DenounceTermsOfUseActivity with it.
 */
package br.com.obnelia.batepapo.view.bpm

import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.room.bpm.Room
import br.com.obnelia.batepapo.model.business.bpm.BPMImageMessage
import br.com.obnelia.batepapo.model.business.bpm.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.BPMRoomLoader
import br.com.obnelia.batepapo.model.business.metrics.tracks.MetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMMetricsTrack
import br.com.obnelia.batepapo.model.business.room.RoomManager
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.batepapo.utils.UtilsFile
import br.com.obnelia.batepapo.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.view.room.denounce.DenounceTermsOfUseActivity
import br.com.obnelia.batepapo.model.business.room.denounce.DenounceMessage
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

import java.io.File

class BPMPhotoActivity : ActionBarBaseActivity() {
    private var imageName: String? = null
    /**
     * Copied unchanged into the denounce date and text for whichever page is current.
     */
    private var imageDate: String? = null
    private var bpmRoom: Room? = null
    /**
     * Read by onCreateOptionsMenu to set the denounce item's visibility; it stays true until
     * initialize runs fileIsLeft on the first photo.
     */
    private var enableDenounce = true
    private lateinit var pager: ViewPager
    /**
     * Indexed by pager position: index 0 is the photo opened first, followed by the room's other
     * .jpg files; the Boolean is the fileIsLeft result for each file.
     */
    private lateinit var sortedListFiles: MutableList<Pair<File, Boolean>>

    override val imageResId: Int
        get() = 0

    override fun hasBadge(): Boolean {
        return true
    }

    override fun setupScreenOrientation(newConfig: Configuration) {

    }

    /**
     * The screen track goes out only if RoomManager returns a node bean for the room; if bpmRoom
     * is null, null is passed to the lookup.
     */
    override fun sendMetricsTrack(baseBean: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(baseBean)
        val roomNodeBean = RoomManager.getInstance().getRoomNodeBean(bpmRoom?.originalIdRoom)
        if (roomNodeBean != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(MetricsTrack(MetricsTrack.Screen.BPM_PHOTO_SCREEN, roomNodeBean))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableUpNavigation(true)
        setContentView(R.layout.bpm_photo_activity)
        initialize(intent)
    }

    /**
     * A new intent reruns initialize, so the room, the file list and the pager adapter are all
     * rebuilt.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initialize(intent)
    }

    private fun configureActionBar(otherNick: String?) {
        if (supportActionBar != null) {
            UtilsActionBar.setTitle(this, otherNick, ContextCompat.getColor(this, R.color.action_bar_title_white))
        }
        val drawable = ContextCompat.getDrawable(this, R.drawable.vd_arrow_back_white)
        val arrowBack = drawable?.mutate()
        // mutate() stops the tint from reaching other users of the shared drawable state.
        arrowBack?.setColorFilter(ContextCompat.getColor(this, R.color.action_bar_background_white), PorterDuff.Mode.OVERLAY)
        setActionBarCollapseIcon(arrowBack)
        supportActionBar?.setIcon(arrowBack)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bpm_photo, menu)
        val denounceItem = menu.findItem(R.id.action_denounce)
        // enableDenounce() calls invalidateOptionsMenu, which makes this method run again with the
        // new flag.
        denounceItem.isVisible = enableDenounce
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> return super.onOptionsItemSelected(item)
            // After starting the denounce flow, this case falls through to the super call below.
            R.id.action_denounce -> denouncePhoto()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initialize(intent: Intent?) {
        imageName = intent?.getStringExtra(EXTRA_INTENT_IMAGE_NAME)
        imageDate = intent?.getStringExtra(EXTRA_INTENT_IMAGE_DATE)
        // Without the room-name extra, nothing below runs and the screen keeps whatever state it
        // had before.
        intent?.getStringExtra(EXTRA_INTENT_BPM_ROOM_NAME)?.let { bpmRoomName ->
            bpmRoom = BPMRoomLoader.ofRoom(bpmRoomName)
            configureActionBar(bpmRoom?.otherNick)
            val directory = UtilsFile.dirBPMPhotos(bpmRoomName)
            val initialFile = File(directory, imageName)
            // imageName must be present whenever a room name is given, because it is
            // force-unwrapped here.
            val currentFileIsLeft = fileIsLeft(imageName!!)
            enableDenounce(currentFileIsLeft)
            // The match is on a substring, so any name containing ".jpg" passes; the opened file
            // is dropped so it does not appear twice.
            val listFiles = directory.listFiles()!!
                    .filter { it.name.contains(".jpg") }
                    .filter { it.name != initialFile.name }
            // Example: with a.jpg, b.jpg and c.jpg listed and b.jpg opened, the list becomes [b,
            // a, c], with the rest kept in listFiles order.
            sortedListFiles = mutableListOf(Pair(initialFile, currentFileIsLeft))
            listFiles.forEach { sortedListFiles.add(Pair(it, fileIsLeft(it.name))) }
            pager = findViewById(R.id.bpmPhotosViewPager)
            pager.adapter = PhotosPagerAdapter(sortedListFiles)
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Recomputes the denounce item's visibility for the photo now on screen.
                    enableDenounce(sortedListFiles[position].second)
                }
            })
        }
    }

    // A photo counts as received unless it matches one of the user's own completed image messages
    private fun fileIsLeft(fileName: String): Boolean {
        // Keeps the part before the first dot: "abc.jpg" becomes "abc" and "a.b.jpg" becomes "a".
        var imageName = fileName
        if (fileName.contains(".jpg")) {
            imageName = fileName.split(".").first()
        }
        // Also returns true when bpmRoom or its message list is null, because the chain then
        // compares null to null.
        return bpmRoom?.listMessages?.filter { it.type == BPMItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED }
                ?.find { it is BPMImageMessage && it.message == imageName } == null
    }

    private fun denouncePhoto() {
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMMetricsTrack(BPMMetricsTrack.Action.DENOUNCE_IMAGE))
        if (bpmRoom != null) {
            // Denounces the file on the visible page, not necessarily the one the activity opened
            // with.
            val imageToDenounce = sortedListFiles[pager.currentItem].first
            val denounceMessage = DenounceMessage()
            denounceMessage.pathFile = imageToDenounce.absolutePath
            Log.d(TAG, "Denounce pathFile: " + denounceMessage.pathFile)
            denounceMessage.fullDateTime = imageDate
            Log.d(TAG, "Denounce imageDate: " + denounceMessage.fullDateTime)
            // This produces text such as "(imageDate) Denunciado: otherNick".
            denounceMessage.innerText = "(" + imageDate + ") " + "Denunciado: " + bpmRoom!!.otherNick
            denounceMessage.isBPM = true
            denounceMessage.userNick = bpmRoom!!.myNick
            denounceMessage.currentRoom = bpmRoom!!.name
            denounceMessage.currentRoomToken = bpmRoom!!.token
            val bundle = Bundle()
            bundle.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", denounceMessage)
            val it = Intent(this, DenounceTermsOfUseActivity::class.java)
            it.putExtras(bundle)
            startActivity(it)
        }
    }

    private fun enableDenounce(enable: Boolean) {
        // Runs on the main thread so the field update and the menu invalidation happen there,
        // whichever thread calls this.
        runOnUiThread {
            Log.d(TAG, "enableDenounce: " + enable)
            enableDenounce = enable
            invalidateOptionsMenu()
        }
    }

    companion object {
        const val TAG = "BPMPhotoActivity"
        const val EXTRA_INTENT_IMAGE_NAME = "imageName"
        const val EXTRA_INTENT_IMAGE_DATE = "explicitDateDenounce"
        const val EXTRA_INTENT_BPM_ROOM_NAME = "bpmRoomName"
    }
}
