/*
 * Shows the reporting terms and lets the user continue only after ticking the acceptance box. The
 * next button forwards this activity's extras to DenounceSenderActivity and then finishes this
 * screen, so going back from the sender screen does not land here.
 */
package br.com.obnelia.batepapo.view.room.denounce

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.batepapo.view.ActionBarBaseActivity
import br.com.obnelia.tools.widgets.textview.CustomTextView

class DenounceTermsOfUseActivity : ActionBarBaseActivity() {

    override fun getImageResId(): Int {
        return R.drawable.ic_uol_icon_background
    }

    override fun hasBadge(): Boolean {
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_denounce_terms_of_use)

        UtilsActionBar.setTitle(getString(R.string.denounce_title), this)
        enableUpNavigation(true)

        val mScrollView = findViewById<ScrollView>(R.id.activity_terms_of_use_denounce)
        val mFirstText = findViewById<CustomTextView>(R.id.denounce_terms_of_use_first_sentence_text)
        val mSecondText = findViewById<CustomTextView>(R.id.denounce_terms_of_use_second_sentence_text)
        val mThirdText = findViewById<CustomTextView>(R.id.denounce_terms_of_use_third_sentence_text)
        val mCheckBox = findViewById<CheckBox>(R.id.denounce_terms_of_use_accept_checkBox)
        val mNextButton = findViewById<Button>(R.id.denounce_terms_of_use_next_button)

        mNextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(this@DenounceTermsOfUseActivity, DenounceSenderActivity::class.java)
                // Extras are copied only when present, so the sender screen gets the reported
                // message data whenever the caller provided it.
                if (this@DenounceTermsOfUseActivity.intent != null && this@DenounceTermsOfUseActivity.intent.extras != null) {
                    val bundle = this@DenounceTermsOfUseActivity.intent.extras
                    intent.putExtras(bundle!!)
                }
                startActivityForResult(intent, 0)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                // Finishing is posted so it runs after the current click handling, once the sender
                // activity has been launched.
                Handler().post(object : Runnable {
                    override fun run() {
                        finish()
                    }
                })
            }
        })

        mCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mCheckBox.isChecked) {
                    // Ticking the box scrolls to the end of the terms and enables next; unticking
                    // disables next again.
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN)
                    mNextButton.isEnabled = true
                } else {
                    mNextButton.isEnabled = false
                }
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Looks a view up on any given activity; a missing id throws at the assignment, because the
     * result is stored in a non-null View before the unchecked cast.
     */
    fun <T: View> findViewById(activity: Activity, res: Int): T {
        val view: View = activity.findViewById(res)
        return view as T
    }

    /**
     * Returning false keeps the options menu hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean = false
}
