/*
 * Exposes search actions as an androidx ViewModel; searchTheme passes its query unchanged to the
 * injected SearchModel.
 */
package br.com.obnelia.batepapo.model.business.search

import androidx.lifecycle.ViewModel

class SearchViewModel(private val model: SearchModel) : ViewModel() {

    private val TAG by lazy { SearchViewModel::class.java.simpleName }

    fun searchAll() {

    }

    fun searchTheme(query: String) {
        model.searchTheme(query)
    }

    fun searchUser() {

    }

    fun searchRoom() {

    }
}
