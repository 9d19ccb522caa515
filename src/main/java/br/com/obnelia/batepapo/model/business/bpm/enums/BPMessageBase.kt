/*
 * Jackson reads the JSON "subtype" property to choose between messageBean and systemMessageBean
 * when deserializing, and writes it when serializing. Both subclasses share the mutable item type.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonSubTypes.Type
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeInfo.As
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id

@JsonTypeInfo(use = Id.NAME, include = As.PROPERTY, property = "subtype")
@JsonSubTypes(value = [
    Type(value = BPMessageBean::class, name = "messageBean"),
    Type(value = BPMessageSystemBean::class, name = "systemMessageBean")
])
open class BPMessageBase(var type: BPMItemType)
