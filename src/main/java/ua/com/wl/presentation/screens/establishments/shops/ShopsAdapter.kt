/*
 * Lists paged shops with name, address and, when a current location is known, the distance to each
 * shop. Pushing a Location into locationLiveData rebinds every row, so distances refresh without
 * reloading pages.
 */
package ua.com.wl.presentation.screens.establishments.shops

import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import entities.Shop
import ua.com.wl.oilstart.R
import ua.com.wl.utils.ItemCallbacks

class ShopsAdapter : PagingDataAdapter<Shop, ShopsAdapter.ShopViewHolder>(ItemCallbacks.byId { it.id }) {

    var onItemClick: ((Shop) -> Unit)? = null

    val locationLiveData = MutableLiveData<Location>()

    // Rebinds the whole range, since every row's distance depends on the new location.
    private val locationObserver = Observer<Location> { notifyItemRangeChanged(0, itemCount) }

    inner class ShopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.nameTextView)
        val address: TextView = view.findViewById(R.id.addressTextView)
        val distance: TextView = view.findViewById(R.id.distanceTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ShopViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shop, parent, false))

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        val shop = getItem(position) ?: return
        holder.name.text = shop.name
        holder.address.text = shop.address
        // With no location yet, or a shop without parseable coordinates, the distance is hidden.
        val meters = locationLiveData.value?.let { here -> distanceMeters(here, shop) }
        holder.distance.isVisible = meters != null
        // Meters are divided by 1000 for the kilometre string: 2500 m is passed to DISTANCE_KM as
        // 2.5.
        holder.distance.text = meters?.let { holder.itemView.context.getString(R.string.DISTANCE_KM, it / 1000) }
        holder.itemView.setOnClickListener { onItemClick?.invoke(shop) }
    }

    private fun distanceMeters(here: Location, shop: Shop): Float? {
        // Coordinates are stored as strings, so a missing or non-numeric value gives null.
        val latitude = shop.location?.latitude?.toDoubleOrNull() ?: return null
        val longitude = shop.location.longitude?.toDoubleOrNull() ?: return null
        val result = FloatArray(1)
        // Location.distanceBetween writes the distance in meters into the first array slot.
        Location.distanceBetween(here.latitude, here.longitude, latitude, longitude, result)
        return result[0]
    }

    // observeForever ignores lifecycles, so the observer is tied to attachment and removed again
    // on detach.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = locationLiveData.observeForever(locationObserver)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = locationLiveData.removeObserver(locationObserver)
}
