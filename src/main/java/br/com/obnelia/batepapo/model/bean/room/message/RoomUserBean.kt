/*
 * A chat room user as read by Jackson, where only nick is required and description is read through
 * AnythingToString.
 */
package br.com.obnelia.batepapo.model.bean.room.message

import br.com.obnelia.batepapo.util.deserializer.AnythingToString
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

data class RoomUserBean(
    @JsonProperty(required = true)
    val nick: String,
    val isVip: Boolean = false,
    @JsonDeserialize(using = AnythingToString::class)
    val description: String? = null,
    var nickColor: String? = null,
    val blacklisted: Boolean? = null
) : Serializable, Cloneable {

    /**
     * Kept out of the constructor, so these UI flags and colors are ignored by equals, hashCode
     * and copy.
     */
    var isHighlighted: Boolean = false
    var isSelected: Boolean = false
    var isUserBlocked: Boolean = false
    var itsMe: Boolean = false

    var isLocked: Boolean = false

    var listBackgroundColor: Int = 0
    var listSelectedBackgroundColor: Int = 0
    var listTextColor: Int = 0

    /**
     * Shallow copy via Object.clone, so a clone shares any referenced objects.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): RoomUserBean {
        return super.clone() as RoomUserBean
    }

}
