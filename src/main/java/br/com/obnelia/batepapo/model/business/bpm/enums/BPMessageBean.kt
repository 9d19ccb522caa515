/*
 * A user message with text, a date and blur and download flags that default to false.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

class BPMessageBean(
    type: BPMItemType,
    var message: String,
    val date: String,
    var blurSuccess: Boolean = false,
    var downloadSuccess: Boolean = false)
    : BPMessageBase(type)
