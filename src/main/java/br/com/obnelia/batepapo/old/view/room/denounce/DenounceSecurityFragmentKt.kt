/*
 * Declares only a private findViewById extension, visible within this file.
 */
@file:JvmName("DenounceSecurityFragmentKt")

package br.com.obnelia.batepapo.old.view.room.denounce

private fun <View> View.findViewById(res: Int): View = findViewById(res)
