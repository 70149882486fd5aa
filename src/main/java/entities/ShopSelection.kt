package entities

/** The shop the user chose, with its chain. */
data class ShopSelection(val chainId: Int?, val shopId: Int)
