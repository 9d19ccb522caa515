/*
 * Holds search themes in an ArrayList filled from the given collection. Each override only
 * forwards to the ArrayList implementation, so behaviour matches a plain ArrayList.
 */
package br.com.obnelia.batepapo.model.bean.search

class SearchThemeList(elements: Collection<SearchThemeBean>) : ArrayList<SearchThemeBean>(elements) {


    override fun contains(bean: SearchThemeBean): Boolean = super.contains(bean)

    override val size: Int
        get() = super.size

    override fun indexOf(bean: SearchThemeBean): Int = super.indexOf(bean)

    override fun lastIndexOf(bean: SearchThemeBean): Int = super.lastIndexOf(bean)

    override fun removeAt(i: Int): SearchThemeBean = super.removeAt(i)

    override fun remove(bean: SearchThemeBean): Boolean = super.remove(bean)

}
