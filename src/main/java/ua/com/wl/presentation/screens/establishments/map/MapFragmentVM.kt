/*
 * Keeps a map screen's shop list in step with the repository's chosen city. onCreate feeds each
 * emitted city id into filteredCityId, and its delegate cancels the previous load and starts a new
 * job. That job refreshes shops for the id, then collects the shop flow into shops while holding
 * fetchMutex. A null id falls back to a single fetchCity call.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.app.Application
import android.location.Location
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import entities.Shop
import shops.ShopRepository
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ua.com.wl.archetype.mvvm.view.fragment.StatelessFragmentViewModel
import ua.com.wl.core.extensions.lifecycle.updateValue
import ua.com.wl.data.properties.Configurator
import ua.com.wl.utils.AppDispatchers

class MapFragmentVM(
    application: Application,
    private val configurator: Configurator,
    private val shopsInteractor: ShopRepository
) : StatelessFragmentViewModel(application) {
    /**
     * Held for the whole refresh-then-collect run, so a new load waits until the cancelled
     * previous collection releases it.
     */
    private val fetchMutex = Mutex()

    val lastLocation = MutableLiveData<Location>()

    /**
     * Only a change to a different value restarts loading.
     */
    var filteredCityId by FilteredCityIdDelegate()

    val selectedShop = MutableLiveData<Shop>()

    val shops = MutableLiveData<List<Shop>>()

    private var fetchJob: Job? = null

    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(AppDispatchers.main) {
            shopsInteractor.observeCity().collectLatest {
                filteredCityId = it?.id
            }
        }
    }

    /**
     * A null id, or an id missing from the current list, clears the selection.
     */
    fun selectShop(shopId: Int?) =
        selectedShop.updateValue(shops.value?.firstOrNull { shopId != null && it.id == shopId })

    private fun clearShops() {
        selectedShop.updateValue(null)
        shops.updateValue(null)
    }

    /**
     * Runs until the flow ends or the job is cancelled, and either way clears the selection.
     */
    private suspend fun collectShops(cityId: Int?) {
        shopsInteractor.observeShops(cityId, null, configurator.region())
            .onCompletion { selectedShop.updateValue(null) }
            .collectLatest {
                shops.updateValue(it)
            }
    }

    private suspend fun getShops(cityId: Int?) {
        fetchMutex.withLock {
            updateShops(cityId)
            collectShops(cityId)
        }
    }

    private fun updateShops(cityId: Int?) = shopsInteractor.updateShops(
        cityId = cityId,
        region = configurator.region(),
        bookableOnly = true
    )

    private inner class FilteredCityIdDelegate : ObservableProperty<Int?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?) {
            if (newValue != oldValue) {
                // Cancelling first frees fetchMutex from the old, otherwise endless, collection.
                fetchJob?.cancel()
                fetchJob = viewModelScope.launch(AppDispatchers.main) {
                    if (newValue != null) {
                        // -1 means shops are loaded without a city filter
                        if (newValue == -1)
                            getShops(null)
                        else
                            getShops(newValue)
                    } else
                        shopsInteractor.fetchCity().getOrNull()?.id.let {
                            if (it == null)
                                clearShops()
                            else
                                filteredCityId = it
                        }
                }
            }
        }
    }
}
