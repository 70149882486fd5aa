/*
 * Pager pages for a fixed list of ranks. Each page is a TextView with the rank name, and its
 * debounced click is handled by RankItemClickAction.
 */
package ua.com.wl.presentation.screens.ranks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import entities.RankItem
import kotlinx.coroutines.CoroutineScope
import ua.com.wl.core.extensions.widgets.inflate
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.oilstart.R

/**
 * The list is given once and never diffed, so a changed list needs a new adapter or a notify call.
 */
class RanksViewPagerAdapter(private val scope: CoroutineScope, val items: List<RankItem>) :
    RecyclerView.Adapter<RanksViewPagerAdapter.RankItemViewHolder>() {

    var onItemClick: ((Int) -> Unit)? = null

    /**
     * Passes the adapter's list and callback, read at access time, on to the click action.
     */
    inner class RankItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val items get() = this@RanksViewPagerAdapter.items
        val onItemClick get() = this@RanksViewPagerAdapter.onItemClick
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RankItemViewHolder(parent.inflate(R.layout.item_rank))

    override fun onBindViewHolder(holder: RankItemViewHolder, position: Int) {
        // Each page layout's root must be a TextView for the cast below.
        val item = items[position]
        (holder.itemView as TextView).text = item.name
        holder.itemView.onClickDebounced(scope = scope) { RankItemClickAction(holder, item)(holder.itemView) }
    }
}
