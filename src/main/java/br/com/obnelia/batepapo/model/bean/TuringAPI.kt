/*
 * Marker interface with no members.
 */
package br.com.obnelia.batepapo.model.bean

interface TuringAPI
