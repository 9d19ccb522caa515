/*
 * A system message with an optional other-user nickname and an optional final timestamp.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

class BPMessageSystemBean(type: BPMItemType,
                          val nickOtherUser: String? = null,
                          val tsFinal: Long? = null)
    : BPMessageBase(type)
