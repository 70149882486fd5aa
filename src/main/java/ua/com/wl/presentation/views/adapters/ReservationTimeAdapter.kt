package ua.com.wl.presentation.views.adapters

import android.view.View
import androidx.lifecycle.s_2
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.assetpacks.c1_2
import databinding.ItemTimeBinding
import ua.com.wl.core.extensions.widgets.setSuspendClickListener
import ua.com.wl.data.properties.Configurator
import ua.com.wl.oilstart.R
import viewholders.BaseBindingViewHolder

class ReservationTimeAdapter(val configurator: Configurator) :
    BaseListAdapter<String, ReservationTimeAdapter.TimeItemViewHolder>() {

    override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
        val view = c1_2.s0(parent, R.layout.item_time)
        return TimeItemViewHolder(view)
    }

    /**
     * This is read at click time rather than bind time, so it can be set after holders exist.
     * While it is null, clicks do nothing.
     */
    var onTimeSelected: ((time: String) -> Unit)? = null

    inner class TimeItemViewHolder(itemView: View) :
        BaseBindingViewHolder<String, ItemTimeBinding>(itemView), s_2 {
        override fun onSafeBind(item: String) {
            // The listener is set again on every bind, so a recycled holder reports the time it
            // currently shows.
            binding.timeButton.setSuspendClickListener(scope = scope) { onTimeSelected?.invoke(item) }
            binding.executePendingBindings()
        }
    }
}
