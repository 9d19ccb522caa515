/*
 * Lists the two media kinds, audio and video.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

enum class TypeMedia { AUDIO,VIDEO }
