/*
 * ArrayList of SearchGeoBean filled by copying a collection; size just returns ArrayList's count.
 */
package br.com.obnelia.batepapo.model.bean.geo

class SearchGeoUserList(searchRanges: Collection<SearchGeoBean>) :
        ArrayList<SearchGeoBean>(searchRanges) {
    override val size: Int
        get() = super.size
}
