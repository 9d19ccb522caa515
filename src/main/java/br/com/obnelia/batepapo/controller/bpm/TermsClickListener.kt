/*
 * A tap opens BrowserActivity with the "termos-base-url" string and the terms-of-use title, which
 * is read from resources at tap time.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.content.Context
import android.view.View

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.browser.BrowserActivity

class TermsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.openBrowser(context, null, "termos-base-url", context.resources.getString(R.string.app_menu_terms_of_use), true, false, true)
    }
}
