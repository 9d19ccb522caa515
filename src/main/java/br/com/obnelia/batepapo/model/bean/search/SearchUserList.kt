/*
 * Copies the given search results into a new ArrayList whose lookup and removal overrides just
 * call the ArrayList versions.
 */
package br.com.obnelia.batepapo.model.bean.search

class SearchUserList(elements: Collection<SearchUserBean>): java.util.ArrayList<SearchUserBean>(elements) {

    /**
     * Matching relies on SearchUserBean's data-class equality, so every field, including the
     * nested room, must be equal.
     */
    override operator fun contains(element: SearchUserBean): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SearchUserBean): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SearchUserBean): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): SearchUserBean {
        return super.removeAt(index)
    }

    override fun remove(element: SearchUserBean): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size

}
