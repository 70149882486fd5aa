/*
 * Shows paged chains as rows with a name and a shops button, and reports clicks through two
 * separate callbacks.
 */
package ua.com.wl.presentation.screens.chains

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import entities.Chain
import ua.com.wl.core.extensions.widgets.inflate
import ua.com.wl.oilstart.R
import ua.com.wl.utils.ItemCallbacks

class ChainsAdapter : PagingDataAdapter<Chain, ChainsAdapter.ViewHolder>(ItemCallbacks.byId { it.id }) {

    var onChainClick: ((Chain) -> Unit)? = null
    var onChainSelect: ((Chain) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_chain))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * A null item is a placeholder for a page not loaded yet, and the row then keeps whatever
         * it showed before.
         */
        val chain = getItem(position) ?: return
        with(holder.itemView) {
            findViewById<TextView>(R.id.nameTextView).text = chain.name
            // The button and the row report different intents. Both read their callback at click
            // time, so assigning it after binding still works.
            findViewById<View>(R.id.shopsButton).setOnClickListener { onChainClick?.invoke(chain) }
            setOnClickListener { onChainSelect?.invoke(chain) }
        }
    }
}
