/*
 * When codes repeat, distinctBy keeps the first entry in list order and drops later ones.
 */
package unnamed

/** Prepares promos for the picker: promos without a code are dropped and each code is listed once. */
object PromoLists {

    @JvmStatic
    fun prepare(list: List<CityInfo>): ArrayList<CityInfo> =
        ArrayList(list.filter { !it.promotionCode.isNullOrEmpty() }.distinctBy { it.promotionCode })
}
