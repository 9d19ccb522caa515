/*
 * One-method callback that receives a URL string to open.
 */
package br.com.obnelia.batepapo.old.view.room

interface OpenImageLink{
    fun openLink(url: String)
}
