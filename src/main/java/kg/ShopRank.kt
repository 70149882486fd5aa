package kg

import entities.Shop

/** The user's rank; details is null until the rank is given its terms. */
data class ShopRank(val id: Int, val name: String?, val preOrder: Shop.PreOrder?, val details: Details?) {
    data class Details(val description: String?)
}
