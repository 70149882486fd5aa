/*
 * Shows time strings in a RecyclerView, one item_time row each, and reports a tapped time through
 * onTimeSelected.
 */
package ua.com.wl.presentation.views.adapters

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemTimeBinding
import ua.com.wl.core.extensions.widgets.inflate
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.data.properties.Configurator
import ua.com.wl.oilstart.R
import viewholders.BaseBindingViewHolder

class ReservationTimeAdapter(val configurator: Configurator) :
    BaseListAdapter<String, ReservationTimeAdapter.TimeItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.item_time)
        return TimeItemViewHolder(view)
    }

    /**
     * Read when a click happens rather than at bind time, so a listener set after rows are bound
     * still gets taps; while null, taps do nothing.
     */
    var onTimeSelected: ((time: String) -> Unit)? = null

    inner class TimeItemViewHolder(itemView: View) :
        BaseBindingViewHolder<String, ItemTimeBinding>(itemView), LifecycleOwner {
        override fun onSafeBind(item: String) {
            // The lambda captures this row's item, so a tap reports the time bound here.
            binding.timeButton.onClickDebounced(scope = coroutineScope) { onTimeSelected?.invoke(item) }
            // Applies pending binding changes now instead of on the next frame.
            binding.executePendingBindings()
        }
    }
}
