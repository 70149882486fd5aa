/*
 * Lists coupons and loads each image with Glide into a custom target. The final image goes through
 * CouponImageSaturator, while placeholder and error images go through CouponImageSetter. Row
 * clicks are debounced in the given scope.
 */
package ua.com.wl.presentation.screens.coupons

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition
import coupon.Coupon
import databinding.ItemCouponBinding
import kotlinx.coroutines.CoroutineScope
import ua.com.wl.core.extensions.widgets.inflate
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.oilstart.R
import ua.com.wl.utils.ItemCallbacks

class CouponsAdapter(private val scope: CoroutineScope) : ListAdapter<Coupon, CouponsAdapter.CouponItemViewHolder>(ItemCallbacks.byId { it.id }) {

    var onItemClick: ((Coupon) -> Unit)? = null

    class CouponItemViewHolder(val binding: ItemCouponBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponItemViewHolder(ItemCouponBinding(parent.inflate(R.layout.item_coupon)))

    override fun onBindViewHolder(holder: CouponItemViewHolder, position: Int) {
        val item = getItem(position)
        /**
         * Both helpers are built on every bind with the current holder, so they act on this row's
         * views.
         */
        val saturator = CouponImageSaturator(holder, item)
        val setter = CouponImageSetter(holder)
        Glide.with(holder.itemView).load(item.image).into(object : CustomTarget<Drawable>() {
            // A null transition is replaced with NoTransition, so the saturator always receives
            // one.
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
                saturator(resource, transition ?: NoTransition.get())

            override fun onLoadStarted(placeholder: Drawable?) { placeholder?.let(setter) }
            override fun onLoadFailed(errorDrawable: Drawable?) { errorDrawable?.let(setter) }
            // Called when Glide releases the image. The placeholder, possibly null, goes straight
            // into the view so the released drawable is no longer shown.
            override fun onLoadCleared(placeholder: Drawable?) { holder.binding.imageView.setImageDrawable(placeholder) }
        })
        /**
         * CouponItemClickListener receives this adapter and the bound coupon.
         */
        holder.itemView.onClickDebounced(scope = scope, action = CouponItemClickListener(this, item))
    }
}
