/*
 * Suspending click handler that passes its bound city to the adapter's onItemClick, if set; the
 * clicked view is ignored.
 */
package ua.com.wl.presentation.screens.city_selector

import android.view.View
import city.City

class CityItemClickListener(
    private val adapter: CitySelectorAdapter,
    private val item: City
) : suspend (View?) -> Unit {

    override suspend fun invoke(view: View?) {
        adapter.onItemClick?.invoke(item)
    }
}
