/*
 * Callback that places a given drawable into the holder's image view without touching its colour
 * filter.
 */
package ua.com.wl.presentation.screens.coupons

import android.graphics.drawable.Drawable

class CouponImageSetter(
    private val holder: CouponsAdapter.CouponItemViewHolder
) : (Drawable) -> Unit {

    override fun invoke(drawable: Drawable) {
        with(holder) {
            binding.imageView.setImageDrawable(drawable)
        }
    }
}
