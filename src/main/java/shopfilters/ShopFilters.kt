package shopfilters

/** Filters of a shop list; a null filter lets every shop through. */
data class ShopFilters(val preOrderEnabled: Boolean?) {
    companion object {
        fun defaults() = ShopFilters(preOrderEnabled = null)
    }
}
