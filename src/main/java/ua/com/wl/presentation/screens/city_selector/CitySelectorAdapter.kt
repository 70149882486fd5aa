/*
 * Lists cities as checkable rows; the row whose id equals the given selected id is checked.
 */
package ua.com.wl.presentation.screens.city_selector

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import city.City
import kotlinx.coroutines.CoroutineScope
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.oilstart.R
import ua.com.wl.utils.ItemCallbacks

/**
 * selectedCityId is fixed for the adapter's life, so showing a different selection needs a new
 * adapter.
 */
class CitySelectorAdapter(private val scope: CoroutineScope, private val selectedCityId: Int) :
    ListAdapter<City, CitySelectorAdapter.CityViewHolder>(ItemCallbacks.byId { it.id }) {

    var onItemClick: ((City) -> Unit)? = null

    class CityViewHolder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CityViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val city = getItem(position)
        holder.view.text = city.name
        /**
         * Id -1 matches the all-cities entry the fragment prepends, so when the fragment gets no
         * city argument that entry is checked.
         */
        holder.view.isChecked = city.id == selectedCityId
        /**
         * Clicks are debounced in the given scope and handled by CityItemClickListener, which gets
         * this adapter and the bound city.
         */
        holder.view.onClickDebounced(scope = scope, action = CityItemClickListener(this, city))
    }
}
