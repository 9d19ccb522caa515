/*
 * Single callback that passes an optional Bundle when a video call is released.
 */
package br.com.obnelia.batepapo.model.business.bpm.interfaces

import android.os.Bundle

interface PreviewFragmentInterface {
	fun releaseVideoCall(argumentsToConference: Bundle?)
}
