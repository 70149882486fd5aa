/*
 * Base for list adapters whose view holders bind an item themselves and clean up when recycled.
 */
package ua.com.wl.presentation.views.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ua.com.wl.utils.ItemCallbacks
import viewholders.BaseBindingViewHolder

/**
 * By default the diff callback uses the item itself as its id.
 */
abstract class BaseListAdapter<T : Any, VH : BaseBindingViewHolder<in T, *>>(
    callback: DiffUtil.ItemCallback<T> = ItemCallbacks.byId { it },
) : ListAdapter<T, RecyclerView.ViewHolder>(callback) {

    // Unchecked casts: the subclass's onCreateViewHolder must return holders of type VH.
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as VH).bind(getItem(position))

    @Suppress("UNCHECKED_CAST")
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = (holder as VH).onRecycle()
}
