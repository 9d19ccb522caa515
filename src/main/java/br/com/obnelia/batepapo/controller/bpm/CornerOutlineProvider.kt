/*
 * Clips a view to a rounded rectangle that covers its full width and height, using the fixed
 * curveRadius; a null view throws at view!!.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.graphics.Outline
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewOutlineProvider

class CornerOutlineProvider(private val curveRadius: Float) : ViewOutlineProvider() {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(0, 0, view!!.width, view.height, curveRadius)
    }
}
