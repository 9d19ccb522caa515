package br.com.obnelia.batepapo.model.business.search

/**
 * What a search looks for. Screens pass it between them by ordinal, and metrics report its label.
 */
enum class SearchType(private val label: String) {
    UserSearch("usuario"),
    RoomSearch("sala"),
    ThemeSearch("tema");

    fun getString(): String = label
}
