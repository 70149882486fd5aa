/*
 * Supplies the status row that a paged list shows while it loads pages. Each row inflates one
 * layout. Its progress bar is visible only while loading, and its error text is visible only after
 * a failed load.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import ua.com.wl.oilstart.R

class PagingLoadStateAdapter : LoadStateAdapter<PagingLoadStateAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_load_state, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) {
        /**
         * For LoadState.NotLoading both views are hidden, so the row shows nothing.
         */
        holder.itemView.findViewById<View>(R.id.progressBar).isVisible = loadState is LoadState.Loading
        holder.itemView.findViewById<TextView>(R.id.errorTextView).isVisible = loadState is LoadState.Error
    }
}
