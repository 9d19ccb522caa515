/*
 * Holds search rooms in an ArrayList filled from the given collection. Each override only forwards
 * to the ArrayList implementation, so behaviour matches a plain ArrayList.
 */
package br.com.obnelia.batepapo.model.bean.search

class SearchRoomList(elements: Collection<SearchRoomBean>) : ArrayList<SearchRoomBean>(elements) {


    override fun contains(bean: SearchRoomBean): Boolean = super.contains(bean)

    override val size: Int
        get() = super.size

    override fun indexOf(bean: SearchRoomBean): Int = super.indexOf(bean)

    override fun lastIndexOf(bean: SearchRoomBean): Int = super.lastIndexOf(bean)

    override fun removeAt(i: Int): SearchRoomBean = super.removeAt(i)

    override fun remove(bean: SearchRoomBean): Boolean = super.remove(bean)

}
