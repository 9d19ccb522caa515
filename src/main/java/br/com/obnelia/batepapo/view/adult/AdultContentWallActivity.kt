package br.com.obnelia.batepapo.view.adult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.view.base.AppBaseActivity

/**
 * Warns that a theme or room holds adult content before it opens. The screen it guards comes in
 * the "TO_OPEN" extra and is started only when the user confirms; the answer is kept for the rest
 * of the process, so later adult content opens without the wall.
 */
class AdultContentWallActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adult_content_wall)

        findViewById<Button>(R.id.adult_content_wall_accept).setOnClickListener {
            alreadyAccepted = true
            intent.getParcelableExtra<Intent>(EXTRA_TO_OPEN)?.let { startActivity(it) }
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<Button>(R.id.adult_content_wall_decline).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        const val EXTRA_TO_OPEN = "TO_OPEN"

        /**
         * Whether the user already confirmed the wall in this process.
         */
        var alreadyAccepted = false
    }
}
