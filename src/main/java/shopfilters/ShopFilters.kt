/*
 * Holds shop list filters; a null pre-order value leaves that query parameter out.
 */
package shopfilters

data class ShopFilters(val preOrderEnabled: Boolean?) {
    companion object {
        fun defaults() = ShopFilters(preOrderEnabled = null)
    }
}
