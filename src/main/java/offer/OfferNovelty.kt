/*
 * Describes an offer novelty with its pre-order permission and selected flag.
 */
package offer

data class OfferNovelty(
    val id: Int,
    val name: String?,
    val image: String?,
    val preOrder: PreOrder?,
    val selected: Boolean?,
) {
    data class PreOrder(val allowed: Boolean?)
}
