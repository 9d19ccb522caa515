package br.com.obnelia.batepapo.view.geolocation

/**
 * Told by [NearbyFilterFragment] when the user asks to refine the nearby search; [distance] is in meters.
 */
interface OnRefineNearbyListener {
    fun onRefine(distance: Int)
}
