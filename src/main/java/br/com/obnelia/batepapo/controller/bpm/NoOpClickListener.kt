/*
 * Ignores every tap; it is set on an image whose download failed for good.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
