/*
 * Describes a shop chain and whether it has shops, which may be unknown.
 */
package entities

data class Chain(val id: Int, val name: String?, val hasShops: Boolean?)
