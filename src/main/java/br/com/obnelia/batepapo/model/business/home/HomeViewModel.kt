package br.com.obnelia.batepapo.model.business.home

import androidx.lifecycle.ViewModel

/**
 * Responsável por efetuar a ligação entre dados reativos da UI e Controller de negócios.
 *
 * @property model Modelo da tela de Home.
 */
class HomeViewModel(val model: HomeModel) : ViewModel() {
    private val TAG by lazy { HomeViewModel::class.java.simpleName }

    fun loadNode() {

    }

    /**
     * Carrega as informações estatísticas juntamente ao model para ReactiveUI
     */
    fun loadStats() {
        // No callbacks are passed. The model defaults them to null, so outcomes are not forwarded.
        model.requestStats()
    }
}
