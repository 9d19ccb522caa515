package br.com.obnelia.batepapo.model.business.room

import androidx.lifecycle.ViewModel

/**
 * The screen's hold on one room's ChatRoomClient, given as the injection parameter.
 */
class ChatRoomViewModel(private val client: ChatRoomClient) : ViewModel()
