/*
 * Suspending click handler that passes its bound coupon to the adapter's onItemClick, if set; the
 * clicked view is ignored.
 */
package ua.com.wl.presentation.screens.coupons

import android.view.View
import coupon.Coupon

class CouponItemClickListener(
    private val adapter: CouponsAdapter,
    private val item: Coupon
) : suspend (View?) -> Unit {

    override suspend fun invoke(view: View?) {
        adapter.onItemClick?.invoke(item)
    }
}
