/*
 * The two roles a user can take, host or guest.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class BPMUserType {
    HOST,
    GUEST
}
