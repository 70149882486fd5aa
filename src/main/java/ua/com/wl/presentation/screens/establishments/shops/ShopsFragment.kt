/*
 * Shows a paged list of shops, gives the list adapter the device location, and lets the user pick
 * a city filter. Location goes through a permission check, then a GPS-enabled check, and then
 * updates whose results the helper's success callback pushes into adapter.locationLiveData. Paging
 * data flows from the view model's shopsFlow into the adapter on the main dispatcher. Load state
 * is copied back into the view model and also used to scroll to the top after a load. The chosen
 * city comes back as the "city_id" navigation result and is stored on the view model.
 */
package ua.com.wl.presentation.screens.establishments.shops

import android.Manifest
import android.annotation.SuppressLint
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import adapters.PagingLoadStateAdapter
import base.BaseFragment
import databinding.FragmentShopsBinding
import injection.Injectable
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.getNavigationResult
import navigation.removeNavigationResult
import navigation.findNavControllerSafely
import preferences.AppPreferences
import ua.com.wl.core.extensions.lifecycle.updateValue
import ua.com.wl.core.extensions.lifecycle.viewLifecycleScope
import ua.com.wl.core.extensions.paging.asPagingUiStateLiveData
import ua.com.wl.core.extensions.paging.refreshAndWait
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.core.extensions.widgets.scrollToTop
import ua.com.wl.data.system.LocationHelper
import ua.com.wl.data.system.LocationRequestConfig
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.establishments.CityFilterAction
import ua.com.wl.presentation.screens.establishments.EstablishmentDetailsAction
import ua.com.wl.utils.AppDispatchers
import ua.com.wl.utils.LocationPermissions
import ua.com.wl.utils.pagination.RemotePresentationState
import ua.com.wl.utils.pagination.asRemotePresentationState

@Injectable
class ShopsFragment : BaseFragment<FragmentShopsBinding, ShopsFragmentVM>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appPreferences: AppPreferences

    private var locationHelper: LocationHelper? = null
    private var isLocationRequested = false
    private val adapter = ShopsAdapter().apply {
        onItemClick = { shop ->
            findNavControllerSafely(this@ShopsFragment, R.id.establishmentsFragment)
                ?.navigate(EstablishmentDetailsAction(shop.id))
        }
    }
    /**
     * Registered as a field initializer so it exists before the fragment is created. The flag is
     * disabled whatever the user answers, so refreshLocation never shows the prompt again.
     * Location is refreshed only when both fine and coarse access are granted.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            appPreferences.disableFlag("show_location_permission")
            if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true &&
                permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
            )
                refreshLocation()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with the application context. Every location it reports is pushed into the
        // adapter's live data for the list to use.
        locationHelper = LocationHelper(
            context = requireContext().applicationContext,
            locationRequestConfig = LocationRequestConfig(requestUpdates = true, enableRetry = false),
            onSuccess = { location -> adapter.locationLiveData.updateValue(location) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLocation()
        binding?.swipeRefresh?.setOnRefreshListener {
            // Runs in the view lifecycle scope, so the wait is cancelled if the view is destroyed.
            viewLifecycleScope(this).launch { adapter.refreshAndWait() }
        }
        binding?.filterButton?.onClickDebounced(1000L, scope = viewLifecycleScope(this)) {
            findNavControllerSafely(this, R.id.establishmentsFragment)
                ?.navigate(CityFilterAction(viewModel?.filteredCityId ?: -1))
        }
        getNavigationResult<Int>("city_id")?.observe(viewLifecycleOwner) { cityId ->
            removeNavigationResult("city_id")
            viewModel?.filteredCityId = cityId
        }

        if (!isViewRestored) {
            binding?.recyclerView?.adapter = adapter.withLoadStateFooter(PagingLoadStateAdapter())
            viewLifecycleScope(this).launch {
                // Load states are reduced to whether remote content is presented. Each true value
                // scrolls the list to the top, for example after a new filter loads a fresh first
                // page.
                adapter.loadStateFlow
                    .asRemotePresentationState()
                    .map { it == RemotePresentationState.PRESENTED }
                    .collectLatest { presented ->
                        if (presented) binding?.recyclerView?.scrollToTop()
                    }
            }
            // Observed with the fragment itself as owner, not the view lifecycle owner.
            adapter.asPagingUiStateLiveData(lifecycle).observe(this) { pagingUiState ->
                viewModel?.pagingUiState?.value = pagingUiState
            }
            // Collection runs on the background dispatcher, but submitData is switched to the main
            // dispatcher. collectLatest drops an unfinished submit when newer paging data arrives.
            lifecycleScope.launch(AppDispatchers.background) {
                viewModel?.shopsFlow?.collectLatest { pagingData ->
                    withContext(AppDispatchers.main.immediate) { adapter.submitData(pagingData) }
                }
            }
        }
    }

    override fun createViewModel(binding: FragmentShopsBinding): ShopsFragmentVM {
        return ViewModelProvider(this, viewModelFactory).get(ShopsFragmentVM::class.java)
    }

    @SuppressLint("MissingPermission")
    private fun refreshLocation() {
        val permissions = LocationPermissions.permissions
        val hasPermissions = LocationPermissions.isGranted(requireContext(), permissions)
        if (hasPermissions) {
            if (locationHelper?.locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                locationHelper?.startLocationUpdates()
            } else if (!isLocationRequested) {
                isLocationRequested = true
                locationHelper?.requestEnableGps(requireActivity())
            }
        } else {
            // Defaults to true, so the first call prompts for permission and the callback at 59
            // turns this off.
            if (appPreferences.sharedPreferences.getBoolean("show_location_permission", true))
                permissionLauncher.launch(permissions)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_shops

    override fun afterBinding() {}

    override fun onDestroy() {
        // Releases the helper, which holds callbacks into the adapter.
        locationHelper = null
        super.onDestroy()
    }

    override fun onPause() {
        // Updates restart only through refreshLocation, which runs from onViewCreated and from the
        // permission callback.
        locationHelper?.stopLocationUpdates()
        super.onPause()
    }
}
