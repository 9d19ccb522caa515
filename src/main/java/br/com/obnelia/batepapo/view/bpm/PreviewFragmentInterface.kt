/*
 * Single-method callback that passes a Bundle when releasing a video call.
 */
package br.com.obnelia.batepapo.view.bpm

import android.os.Bundle

interface PreviewFragmentInterface {
    fun releaseVideoCall(bundle: Bundle)
}
