package br.com.obnelia.old.batepapo.bean.vip

import com.fasterxml.jackson.databind.ObjectMapper

import org.koin.core.context.KoinContextHandler

/**
 * The app's JSON mapper, the one the network module provides.
 */
fun getMapper(): ObjectMapper = KoinContextHandler.get().get()
