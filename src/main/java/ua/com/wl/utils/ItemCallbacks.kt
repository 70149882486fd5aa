/*
 * Builds RecyclerView diff callbacks that match rows by a chosen id and then compare their
 * contents with equals.
 */
package ua.com.wl.utils

import androidx.recyclerview.widget.DiffUtil
import offer.OfferNovelty

object ItemCallbacks {
    val offerNovelty = byId<OfferNovelty> { it.id }

    fun <T : Any> byId(id: (T) -> Any) = object : DiffUtil.ItemCallback<T>() {
        // Rows with the same id count as the same row, so DiffUtil rebinds them in place instead
        // of replacing them.
        override fun areItemsTheSame(oldItem: T, newItem: T) = id(oldItem) == id(newItem)
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
