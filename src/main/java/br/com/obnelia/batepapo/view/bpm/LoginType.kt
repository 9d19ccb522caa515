/*
 * Chooses the login sheet's layout, login task, metrics and success handling.
 */
package br.com.obnelia.batepapo.view.bpm

import java.io.Serializable

enum class LoginType : Serializable {
    BPM_PHOTO,
    ENTRY_ROOM
}
