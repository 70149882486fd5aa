/*
 * Describes a coupon; it counts as inactive unless active is exactly true, so null counts as
 * inactive.
 */
package coupon

data class Coupon(val id: Int, val image: String?, val active: Boolean?) {
    fun isInactive() = active != true
}
