/*
 * Shows a paged list of mobile-order shops for the city that the repository reports, and rebuilds
 * the query whenever that city changes. onCreate collects the observed city into filteredCityId.
 * The delegate of filteredCityId writes each distinct value into cityIdState, and shopsFlow maps
 * that state to a fresh paging stream.
 */
package ua.com.wl.presentation.screens.establishments.shops

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import distance.DistanceFilter
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import shopfilters.ShopFilters
import shops.ShopRepository
import ua.com.wl.core.extensions.paging.PagingUiState
import ua.com.wl.archetype.mvvm.view.fragment.StatelessFragmentViewModel
import ua.com.wl.data.properties.Configurator
import ua.com.wl.utils.AppDispatchers
import ua.com.wl.utils.FlowUtils

class ShopsFragmentVM(
    application: Application,
    configurator: Configurator,
    private val shopsInteractor: ShopRepository,
) : StatelessFragmentViewModel(application) {

    private var cityJob: Job? = null
    private val cityIdState = MutableStateFlow<Int?>(null)
    private val filterState = MutableStateFlow(DistanceFilter.Preset.DEFAULT)

    /**
     * flatMapLatest cancels the stream for the previous city as soon as a new id arrives, so
     * collectors only get pages for the latest id.
     */
    val shopsFlow = cityIdState
        .flatMapLatest { cityId ->
            if (cityId == null) {
                FlowUtils.empty()
            } else {
                // -1 loads shops without a city filter
                val flows = if (cityId == -1) {
                    flowOf(
                        FlowUtils.empty(),
                        shopsInteractor.pagingShops(
                            isVegetableFilter = configurator.vegetableFilter(),
                            isMobileOrder = true,
                            filters = ShopFilters.defaults(),
                        ).cachedIn(viewModelScope)
                    )
                } else {
                    // flattenConcat runs the two flows one after another, so whatever
                    // FlowUtils.empty() emits reaches collectors before the new city's pages.
                    // cachedIn keeps the loaded pages while viewModelScope lives.
                    flowOf(
                        FlowUtils.empty(),
                        shopsInteractor.pagingShops(
                            cityId = cityId,
                            isVegetableFilter = configurator.vegetableFilter(),
                            isMobileOrder = true,
                            filters = ShopFilters.defaults(),
                        ).cachedIn(viewModelScope)
                    )
                }
                flows.flattenConcat()
            }
        }

    /**
     * Reads and writes go through CityIdProperty, so every assignment goes through its afterChange
     * check.
     */
    var filteredCityId: Int? by CityIdProperty()

    val pagingUiState = MutableLiveData<PagingUiState>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        viewModelScope.launch(AppDispatchers.io) {
            // A null city maps to a null id, and shopsFlow then switches to FlowUtils.empty().
            shopsInteractor.observeCity().collectLatest { city -> filteredCityId = city?.id }
        }
    }

    inner class CityIdProperty : ObservableProperty<Int?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?) {
            // Assigning the same id again launches nothing. For example, setting 5 twice starts
            // one job, and setting 7 after that cancels that job before starting a new one.
            if (newValue != oldValue) {
                cityJob?.cancel()
                cityJob = viewModelScope.launch(AppDispatchers.io) {
                    cityIdState.value = newValue
                }
            }
        }
    }
}
