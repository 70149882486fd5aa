/*
 * Describes a rank entry with pre-order settings and an optional description.
 */
package entities

data class ShopRank(val id: Int, val name: String?, val preOrder: Shop.PreOrder?, val details: Details?) {
    data class Details(val description: String?)
}
