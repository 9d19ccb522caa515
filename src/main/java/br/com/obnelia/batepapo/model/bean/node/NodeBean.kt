/*
 * Holds one tree node, with its children, loaded from JSON by Jackson and made Serializable. JSON
 * keys nodeId, numericId and parentId map to differently cased properties. getRootTheme and
 * getSubTheme pick segments of the "/"-separated fqn at an index read from AppSingleton's remote
 * config. getAppsFlyerEvent combines the root theme with the node name.
 */
package br.com.obnelia.batepapo.model.bean.node

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.tools.parser.util.UtilsString
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.util.Locale

/**
 * Each Jackson annotation is placed on both the backing field and the getter, so the same key and
 * required flag apply to reading and writing.
 */
data class NodeBean(@field:JsonProperty(required = true, value = "nodeId") @get:JsonProperty(required = true, value = "nodeId") val nodeID: String,
                    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val owner: String,
                    @field:JsonProperty(required = true) @get:JsonProperty(required = true) var name: String,
                    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val type: String,
                    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val fqn: String,
                    @field:JsonProperty(required = true, value = "numericId") @get:JsonProperty(required = true, value = "numericId") val numericID: Int,
                    @field:JsonProperty(value = "parentId") @get:JsonProperty(value = "parentId") val parentID: String? = null,
                    val currentRegularUsers: Long? = null,
                    val currentSubscribers: Long? = null,
                    val subscriberSeats: Long? = null,
                    val regularSeats: Long? = null,
                    val children: MutableList<NodeBean>? = null,
                    val roomAmount: Long? = null,
                    val room: Boolean? = null,
                    val uolOwner: Boolean? = null,
                    val ownerRoom: Boolean? = null,
                    var dividerColor: Int? = null,
                    var color: Int? = null) : Serializable {

    var bpm: String? = null
    var geoRoomNumber: Int = 0

    // Builds "<category>_<room_name>" from the root theme and the node name (text before "(")
    fun getAppsFlyerEvent(): String {
        val rootTheme = getRootTheme()
        var eventCategory = when (rootTheme) {
            null -> ""
            else -> {
                // "cidade" must be tested before "idade" because it contains it: a theme "Cidades"
                // would otherwise become "age". A null theme gives an empty category, so the event
                // starts with "_".
                when {
                    rootTheme.contains("amizade", true) -> "friendship"
                    rootTheme.contains("cidade", true) -> "city"
                    rootTheme.contains("idade", true) -> "age"
                    rootTheme.contains("namoro", true) -> "dating"
                    rootTheme.contains("papo", true) -> "serious_talk"
                    else -> "others"
                }
            }
        }

        // For "Sala - Rio (12)": text before "(" is "Sala - Rio ", which trims to "Sala - Rio",
        // becomes "Sala   Rio", collapses to "Sala Rio", then "Sala_Rio". A name without "(" is
        // kept whole.
        val fixedName = name.substringBefore("(", name).trim().replace("-", " ").replace(Regex(" +"), " ").replace(" ", "_")
        val eventName = eventCategory + "_" + fixedName.lowercase(Locale.getDefault())

        return UtilsString.removeSpecialChars(eventName)
    }

    fun getRootTheme(): String? {
        val rootThemeFqnIndex = AppSingleton.getInstance().remoteConfigBean.rootThemeFqnIndex

        return try {
            // The split keeps empty segments, so "/a/b" gives ["", "a", "b"] and index 1 yields
            // "a". A negative or out-of-range index throws and returns null.
            fqn.split("/")[rootThemeFqnIndex]
        } catch (exception: Exception) {
            null
        }
    }

    fun getSubTheme(): String? {
        // Reads the segment just after the root theme, and likewise returns null past the end.
        val rootThemeFqnIndex = AppSingleton.getInstance().remoteConfigBean.rootThemeFqnIndex + 1

        return try {
            fqn.split("/")[rootThemeFqnIndex]
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Missing counts are treated as zero.
     */
    fun getTotalUsers(): Long = (currentRegularUsers ?: 0) + (currentSubscribers ?: 0)
}
