/*
 * Photo variants that each carry a lowercase name; IMAGE maps to "resized".
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class BPMPhotoType(val typeName: String) {
    BLUR("blur"), IMAGE("resized")
}
