/*
 * Glide resource callback that puts a loaded coupon image into its view holder and greys the image
 * out when the coupon is inactive.
 */
package ua.com.wl.presentation.screens.coupons

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import coupon.Coupon

class CouponImageSaturator(
    private val holder: CouponsAdapter.CouponItemViewHolder,
    private val item: Coupon
) : (Drawable, Transition<in Drawable>) -> Unit {

    override fun invoke(res: Drawable, transition: Transition<in Drawable>) {
        with(holder) {
            binding.imageView.setImageDrawable(res)
            binding.imageView.updateSaturation(item.isInactive().toSaturation())
        }
    }

    private fun ImageView.updateSaturation(saturationValue: Float) {
        val matrix = ColorMatrix()
        matrix.setSaturation(saturationValue)
        colorFilter = ColorMatrixColorFilter(matrix)
    }

    /**
     * Inactive maps to 0f, which removes all colour and gives grayscale; active maps to 1f, the
     * identity saturation, which leaves colours unchanged.
     */
    private fun Boolean.toSaturation() = if (this) 0f else 1f
}
