/*
 * Shows the saved photos of one BPM room in a swipeable pager, starting at the photo named in the
 * launching intent, and lets the user open a denounce report for the photo on screen. initialize
 * runs on create and on each new intent. It reads the extras, looks up the room, and pairs each
 * .jpg file with whether it may be denounced. It then hands that list to the pager. Page changes
 * toggle a flag that onCreateOptionsMenu uses to show or hide the denounce item, and denouncePhoto
 * picks its file by the current pager position.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.metrics.tracks.BPMMetricsTrackScreen
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity
import br.com.obnelia.batepapo.old.view.room.denounce.DenounceTermsOfUseActivity
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean
import java.io.File

class BPMPhotoActivity : ActionBarPhoneBaseActivity() {

    /**
     * Keys of the intent extras read in initialize; the date extra is copied into the denounce
     * report as both the full date and part of the report text.
     */
    companion object {
        const val EXTRA_INTENT_IMAGE_NAME = "imageName"
        const val EXTRA_INTENT_IMAGE_DATE = "explicitDateDenounce"
        const val EXTRA_INTENT_BPM_ROOM_NAME = "bpmRoomName"
        const val TAG = "BPMPhotoActivity"
    }

    private var bpmRoom: Room? = null
    private var imageName: String? = null
    private var imageDate: String? = null
    /**
     * Read by onCreateOptionsMenu; changed only through enableDenounce(Boolean), which also forces
     * the menu to be rebuilt.
     */
    private var enableDenounce = true
    /**
     * Each entry pairs a photo with its fileIsLeft result. Index 0 is always the requested image
     * and the pager shows entries in this order, so a pager position indexes straight into this
     * list. Assigned only when the intent carries a room name.
     */
    private lateinit var sortedListFiles: MutableList<Pair<File, Boolean>>
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableUpNavigation(true)
        setContentView(R.layout.bpm_photo_activity)
        initialize(intent)
    }

    override fun getImageResId(): Int {
        return 0
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bpm_photo, menu)

        val denounceItem = menu.findItem(R.id.action_denounce)
        denounceItem.isVisible = enableDenounce

        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        initialize(intent)
    }

    override fun hasBadge(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_denounce -> {
                denouncePhoto()

                super.onOptionsItemSelected(item)
            }

            android.R.id.home -> {
                super.onOptionsItemSelected(item)
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun setupScreenOrientation(config: Configuration) {}

    override fun sendMetricsTrack(track: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(track)

        val originalRoomId = bpmRoom?.originalIdRoom

        // The BPM screen track is sent only when ChatManager finds a node for the room's original
        // id; with no room or no node, only the base track above goes out.
        ChatManager.getInstance().getRoomNodeBean(originalRoomId)?.let {
            UOLMetricsTrackerManager.getInstance()
                    .sendTrack(BPMMetricsTrackScreen(BPMMetricsTrackScreen.Track.BPM_PHOTO_SCREEN, it))
        }
    }

    private fun configureActionBar(otherNick: String?) {
        if (supportActionBar != null) {
            UtilsActionBar.setTitle(this, otherNick, ContextCompat.getColor(this, R.color.action_bar_title_white))
        }

        // mutate gives this drawable its own state, so the color filter does not alter other
        // drawables loaded from the same resource.
        val icon = ContextCompat.getDrawable(this, R.drawable.vd_arrow_back_white)?.mutate()
        icon?.setColorFilter(ContextCompat.getColor(this, R.color.action_bar_background_white), PorterDuff.Mode.OVERLAY)
        setActionBarCollapseIcon(icon)

        supportActionBar?.setIcon(icon)
    }

    private fun denouncePhoto() {
        UOLMetricsTrackerManager.getInstance()
                .sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.DENOUNCE_IMAGE))

        // With no room loaded nothing is opened, though the metrics track has already been sent.
        bpmRoom?.let { room ->

            val file = sortedListFiles[pager.currentItem].first

            // Open the denounce terms of use screen
            val denounceMessageDataBean = DenounceMessageDataBean()
            denounceMessageDataBean.pathFile = file.absolutePath

            denounceMessageDataBean.fullDateTime = imageDate

            // Example: date "10:32" and other nick "nickA" give "(10:32) Denunciado: nickA"; a
            // missing date shows as "(null)".
            denounceMessageDataBean.innerText = "(" + imageDate + ") Denunciado: " + room.otherNick

            denounceMessageDataBean.isBPM = true

            denounceMessageDataBean.userNick = room.myNick
            denounceMessageDataBean.currentRoom = room.name
            denounceMessageDataBean.currentRoomToken = room.token

            val bundle = Bundle()
            bundle.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", denounceMessageDataBean)

            val intent = Intent(this, DenounceTermsOfUseActivity::class.java)
            intent.putExtras(bundle)

            startActivity(intent)

        }
    }

    private fun enableDenounce(enable: Boolean) {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again with the new flag.
        runOnUiThread {
            enableDenounce = enable
            invalidateOptionsMenu()
        }
    }

    /**
     * Returns false only when the room has an ITEM_USER_IMAGE_RIGHT_COMPLETED message whose text
     * equals the file name before its first dot. Example: "abc.jpg" becomes "abc", and a matching
     * message gives false, hiding denounce. With no room or no match, the result is true.
     */
    private fun fileIsLeft(fileName: String): Boolean {

        var name = fileName

        // Only the text before the first dot is kept, so "a.b.jpg" becomes "a".
        if (name.contains(".jpg")) {
            name = name.split(".").first()
        }

        val search = bpmRoom?.listMessages
                ?.filter { it.type == BPMItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED }
                ?.find {
                    it is BPMessageBean && it.message == name
                }

        return search == null

    }

    private fun initialize(intent: Intent?) {

        imageName = intent?.getStringExtra(EXTRA_INTENT_IMAGE_NAME)

        imageDate = intent?.getStringExtra(EXTRA_INTENT_IMAGE_DATE)

        intent?.getStringExtra(EXTRA_INTENT_BPM_ROOM_NAME)?.let { roomName ->

            bpmRoom = SignalingManager.ofRoom(roomName)

            configureActionBar(bpmRoom?.otherNick)

            val folder = UtilsFile.dirBPMPhotos(roomName)
            val currentFile = File(folder, imageName)

            // Throws if the intent has a room name but no image name.
            val isLeft = fileIsLeft(imageName!!)
            enableDenounce(isLeft)

            // Only names containing ".jpg" are kept. The requested file is filtered out of the
            // rest so that it appears once, at position 0.
            val files = folder.listFiles().filter { it.name.contains(".jpg") }
            val otherPhotos = files.filter { it.name != currentFile.name }

            sortedListFiles = mutableListOf<Pair<File, Boolean>>(Pair(currentFile, isLeft))
            otherPhotos.forEach {
                val left = fileIsLeft(it.name)
                sortedListFiles.add(Pair(it, left))
            }

            // Setup View Pager
            pager = findViewById(R.id.bpmPhotosViewPager)
            pager.adapter = PhotosPagerAdapter(sortedListFiles)
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // Keeps the denounce item in step with the page shown, using the flag computed
                    // when the list was built.
                    enableDenounce(sortedListFiles[position].second)
                }
            })
        }
    }
}
