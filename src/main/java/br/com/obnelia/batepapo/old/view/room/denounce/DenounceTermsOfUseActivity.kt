/*
 * Shows the terms screen that opens the report flow. Checking the box scrolls to the bottom and
 * enables the next button, and unchecking it disables the button. Next starts
 * DenounceSenderActivity with this activity's extras copied over and plays a forward slide. It
 * then finishes this screen, so back from the sender screen goes past the terms screen. Back
 * presses here play the reverse slide, and onResumeUOL restyles the action bar based on whether a
 * token is held.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.util.extensions.setCommonActionBar
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.old.batepapo.utils.UtilsActionBar

class DenounceTermsOfUseActivity : ActionBarBaseActivity() {

    override fun getImageResId(): Int = 0

    override fun hasBadge(): Boolean = false

    fun <T : View> Activity.findViewById(id: Int): T = findViewById<T>(id)

    public override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_denounce_terms_of_use)

         UtilsActionBar.setTitle(getString(R.string.denounce_title), this)

        enableUpNavigation(true)

        val scrollView: ScrollView = findViewById(R.id.activity_terms_of_use_denounce)
        val firstSentenceText: TextView = findViewById(R.id.denounce_terms_of_use_first_sentence_text)
        val secondSentenceText: TextView = findViewById(R.id.denounce_terms_of_use_second_sentence_text)
        val thirdSentenceText: TextView = findViewById(R.id.denounce_terms_of_use_third_sentence_text)
        val acceptCheckBox: CheckBox = findViewById(R.id.denounce_terms_of_use_accept_checkBox)
        val nextButton: Button = findViewById(R.id.denounce_terms_of_use_next_button)

        nextButton.setOnClickListener {
            val intent = Intent(this, DenounceSenderActivity::class.java)

            // Copies every extra this screen received, so the caller's data reaches
            // DenounceSenderActivity and, through it, the first form fragment.
            getIntent()?.extras?.let {
                intent.putExtras(it)
            }

            startActivityForResult(intent, 0)

            // Forward navigation slides in from the right, the mirror of the back animation in
            // onBackPressed.
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

            // The finish is posted to the main thread, so it runs after this click handler returns
            // and the new activity has been started.
            Handler().post {
                this.finish()
            }
        }

        // The button's enabled state follows the checkbox on each click.
        acceptCheckBox.setOnClickListener {
            if (acceptCheckBox.isChecked) {
                // Jumps to the bottom of the scroll view, so the content after the checkbox comes
                // into view.
                scrollView.fullScroll(View.FOCUS_DOWN)
                nextButton.isEnabled = true
            } else {
                nextButton.isEnabled = false
            }
        }
    }

    private fun handleActionBar() {
        if (AppSingleton.getInstance().hasToken()) {
            setVipActionBar(R.string.denounce_title, false)

        } else {
            setCommonActionBar(R.string.denounce_title)
        }

        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    override fun onResumeUOL(resetTimePassed: Boolean) {
        super.onResumeUOL(resetTimePassed)

        handleActionBar()
    }
}
