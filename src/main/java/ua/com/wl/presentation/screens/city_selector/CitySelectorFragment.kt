/*
 * Lets the user pick a city filter and returns the chosen id to the previous screen.
 */
package ua.com.wl.presentation.screens.city_selector

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import city.City
import injection.Injectable
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.setNavigationResult
import shops.ShopRepository
import ua.com.wl.core.extensions.lifecycle.viewLifecycleScope
import ua.com.wl.oilstart.R

@Injectable
class CitySelectorFragment : Fragment(R.layout.fragment_city_selector) {

    @Inject
    lateinit var shopRepository: ShopRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The current selection comes from the city_id argument, which is -1 when absent.
        val adapter = CitySelectorAdapter(viewLifecycleScope(this), requireArguments().getInt("city_id", -1))
        // The chosen id is posted as the city_id navigation result, which MapFragment observes,
        // before navigating up.
        adapter.onItemClick = { city ->
            setNavigationResult("city_id", city.id)
            findNavController().navigateUp()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The list stays empty until the repository returns. The synthetic entry with id -1 and
        // the localized all-cities label is always first.
        viewLifecycleScope(this).launch {
            adapter.submitList(listOf(City(-1, getString(R.string.ALL_CITIES))) + shopRepository.allCities())
        }
    }
}
