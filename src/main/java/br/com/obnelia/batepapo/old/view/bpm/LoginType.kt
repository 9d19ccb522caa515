/*
 * Selects which login sheet layout and texts BottomSheetLoginFragment shows.
 */
package br.com.obnelia.batepapo.old.view.bpm

import java.io.Serializable

enum class LoginType: Serializable {

    BPM_PHOTO,

    ENTRY_ROOM,

    ENTRY_CROWDED_ROOM,

    INNER_ROOM,
}
