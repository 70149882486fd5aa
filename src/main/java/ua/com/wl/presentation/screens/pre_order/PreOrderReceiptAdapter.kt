/*
 * Lists receipt items by name, diffed by detail id, and runs a debounced ReceiptItemClickAction
 * for the tapped row.
 */
package ua.com.wl.presentation.screens.pre_order

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import entities.ReceiptItem
import kotlinx.coroutines.CoroutineScope
import ua.com.wl.core.extensions.widgets.inflate
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.oilstart.R
import ua.com.wl.utils.ItemCallbacks

class PreOrderReceiptAdapter(private val scope: CoroutineScope) :
    ListAdapter<ReceiptItem, PreOrderReceiptAdapter.ReceiptItemViewHolder>(ItemCallbacks.byId { it.detail.id }) {

    var onItemClick: ((Int) -> Unit)? = null

    // Exposes the adapter's callback through a getter, so the action reads its current value at
    // click time.
    inner class ReceiptItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val onItemClick get() = this@PreOrderReceiptAdapter.onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ReceiptItemViewHolder(parent.inflate(R.layout.item_receipt))

    override fun onBindViewHolder(holder: ReceiptItemViewHolder, position: Int) {
        // The item layout root must be a TextView, or the cast below throws.
        val item = getItem(position)
        (holder.itemView as TextView).text = item.detail.name
        // A new action is built on every click with this holder and item, then applied to the row
        // view.
        holder.itemView.onClickDebounced(scope = scope) { ReceiptItemClickAction(holder, item)(holder.itemView) }
    }
}
