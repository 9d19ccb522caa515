/*
 * Jackson deserializer that accepts any JSON value, whether object, array or scalar, and returns
 * it as a String.
 */
package br.com.obnelia.batepapo.util.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

class AnythingToString : JsonDeserializer<String>() {

    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): String {
        // Reading a full tree consumes the whole value, nested content included, and its string
        // form becomes the result.
        val node = jp.codec.readTree<TreeNode>(jp)
        return node.toString()
    }
}
