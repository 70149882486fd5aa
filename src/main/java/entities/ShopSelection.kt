/*
 * Records the chosen shop and, when known, its chain.
 */
package entities

data class ShopSelection(val chainId: Int?, val shopId: Int)
