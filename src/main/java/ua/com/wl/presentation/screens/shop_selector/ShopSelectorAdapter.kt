/*
 * Paged shop rows with name, address and a details button. The details button and the row itself
 * report through separate callbacks.
 */
package ua.com.wl.presentation.screens.shop_selector

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import entities.Shop
import ua.com.wl.core.extensions.widgets.inflate
import ua.com.wl.oilstart.R
import ua.com.wl.utils.ItemCallbacks

class ShopSelectorAdapter : PagingDataAdapter<Shop, ShopSelectorAdapter.ViewHolder>(ItemCallbacks.byId { it.id }) {

    var onShopClick: ((Shop) -> Unit)? = null
    var onShopSelect: ((Shop) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_shop_selector))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * Null items are placeholders for pages not loaded yet, and the row keeps its previous
         * content.
         */
        val shop = getItem(position) ?: return
        with(holder.itemView) {
            findViewById<TextView>(R.id.nameTextView).text = shop.name
            findViewById<TextView>(R.id.addressTextView).text = shop.address
            // Listeners read the callback properties at click time, so callers may set them after
            // the adapter is attached.
            findViewById<View>(R.id.detailsButton).setOnClickListener { onShopClick?.invoke(shop) }
            setOnClickListener { onShopSelect?.invoke(shop) }
        }
    }
}
