/*
 * Node kinds, each with a one-letter string code.
 */
package br.com.obnelia.batepapo.model.bean.node

enum class NodeType(val value: String) {
    THEME("T"), ROOM("R")
}
