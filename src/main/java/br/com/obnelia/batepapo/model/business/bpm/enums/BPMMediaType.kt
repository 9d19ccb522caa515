/*
 * Media kinds, each carrying a capitalized string label for its type.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class BPMMediaType(val mediaType: String) {
    VIDEO("Video"), AUDIO("Audio")
}
