/*
 * Shows a paged list of shops that the user can open or pick, and tries to get the device location
 * first so that the list can be loaded with coordinates. onViewCreated sets up the RecyclerView,
 * the paging observers and a LocationHelper, then either asks for location permission or starts
 * loading at once. A denied permission, a refused GPS dialog or a received location each lead to
 * initLoadingData, which streams the view model's shopsFlow into the adapter. Picking a shop runs
 * selectShop in loadingJob and navigates back once that job completes.
 */
package ua.com.wl.presentation.screens.shop_selector

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import base.BaseFragment
import databinding.FragmentShopSelectorBinding
import injection.Injectable
import adapters.PagingLoadStateAdapter
import navigation.currentDestination
import navigation.destinationLabel
import navigation.findNavControllerSafely
import navigation.navigateBack
import preferences.AppPreferences
import toolbar.ToolbarContent
import toolbar.ToolbarOwner
import toolbar.ToolbarScreen
import toolbar.toolbarContent

import ua.com.wl.core.extensions.lifecycle.runIfViewAlive
import ua.com.wl.core.extensions.lifecycle.safeViewLifecycle
import ua.com.wl.core.extensions.lifecycle.viewLifecycleScope
import ua.com.wl.core.extensions.paging.asPagingUiStateLiveData
import ua.com.wl.core.extensions.paging.refreshAndWait
import ua.com.wl.core.extensions.widgets.scrollToTop
import ua.com.wl.data.system.LocationHelper
import ua.com.wl.data.system.LocationRequestConfig
import ua.com.wl.oilstart.R
import ua.com.wl.utils.AppDispatchers
import ua.com.wl.utils.LocationPermissions
import ua.com.wl.utils.pagination.RemotePresentationState
import ua.com.wl.utils.pagination.asRemotePresentationState

@Injectable
class ShopSelectorFragment : BaseFragment<FragmentShopSelectorBinding, ShopSelectorFragmentVM>(), ToolbarOwner, ToolbarScreen {

    override fun getLayoutId(): Int = R.layout.fragment_shop_selector

    private val navArgs: ShopSelectorFragmentArgs by navArgs()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * The adapter is a field, so it lives as long as the fragment rather than one view, and its
     * clicks route to either shop details or selection.
     */
    private val adapter = ShopSelectorAdapter().apply {
        onShopClick = { shop ->
            val directions = ShopDetailsDirections(shop.id)
            findNavControllerSafely(this@ShopSelectorFragment, R.id.shopSelectorFragment)?.navigate(directions)
        }
        // A new selection cancels any selection still running, so only the latest selectShop call
        // is in flight.
        onShopSelect = { shop ->
            loadingJob?.cancel()
            loadingJob = lifecycleScope.launch {
                activity?.intent?.removeExtra("data_string")
                viewModel?.selectShop(shop.id)
            }
            // Leave the selector once the selection job has finished
            loadingJob?.invokeOnCompletion {
                // The completion handler can run after the view is destroyed, so navigation is
                // guarded by runIfViewAlive and a null-safe controller lookup.
                runIfViewAlive({
                    findNavControllerSafely(this@ShopSelectorFragment, R.id.shopSelectorFragment)?.let { controller ->
                        navigateBack(controller)
                    }
                }, this@ShopSelectorFragment)
            }
        }
    }
    private var locationHelper: LocationHelper? = null
    override fun afterBinding() {
    }

    override fun getToolbarContent(): ToolbarContent {
        return toolbarContent {
            title {
                currentDestination(this@ShopSelectorFragment)?.let { destinationLabel(it) }
            }
            menu { R.menu.menu_toolbar }
        }
    }

    var searchMenuItem: MenuItem? = null

    /**
     * Clearing the flag makes the check in onViewCreated skip this request on later visits,
     * whatever the user answered.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            appPreferences.disableFlag("show_location_permission")
            when {
                // Both fine and coarse must be granted; a partial grant falls to the else branch
                // and loads without coordinates.
                result[Manifest.permission.ACCESS_FINE_LOCATION] == true &&
                        result[Manifest.permission.ACCESS_COARSE_LOCATION] == true -> {
                    // With GPS on, location updates start and their onSuccess callback loads the
                    // list; otherwise the GPS request result comes back through settingsLauncher.
                    if (locationHelper?.locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) locationHelper?.startLocationUpdates()
                    else locationHelper?.requestEnableGps(requireActivity())
                }

                else -> {
                    initLoadingData()
                }
            }
        }

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                initLoadingData()
            }
        }

    /**
     * The previous collector is cancelled first so that two flows never submit data to the same
     * adapter. Collection runs on the io dispatcher, but submitData is switched to the main
     * dispatcher because the adapter is a UI object.
     */
    private fun initLoadingData() {
        shopsJob?.cancel()
        shopsJob = lifecycleScope.launch(AppDispatchers.io) {
            viewModel?.shopsFlow?.collectLatest { pagingData ->
                withContext(AppDispatchers.main.immediate) {
                    adapter.submitData(pagingData)
                }
            }
        }
    }

    /**
     * Pull-to-refresh clears the search (collapsing the menu item and nulling the query) and
     * suspends until the adapter's refresh completes.
     */
    private fun updateAdapterData() {
        viewLifecycleScope(this).launch {
            searchMenuItem?.collapseActionView()
            viewModel?.searchQuery?.value = null
            adapter.refreshAndWait()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.swipeRefreshLayout?.setOnRefreshListener { updateAdapterData() }
        requireActivity().addMenuProvider(ShopSelectorMenuProvider(this), viewLifecycleOwner, Lifecycle.State.RESUMED)

        // The list, its observers and the location helper are set up only once
        if (!isViewRestored) {
            binding?.recyclerView?.adapter = adapter.withLoadStateFooter(PagingLoadStateAdapter())
            viewLifecycleScope(this).launch {
                // Each time the remote state becomes PRESENTED, for example after a refresh, the
                // list jumps back to the top.
                adapter.loadStateFlow.asRemotePresentationState()
                    .map { it == RemotePresentationState.PRESENTED }
                    .collectLatest { presented ->
                        if (presented) {
                            binding?.recyclerView?.scrollToTop()
                        }
                    }
            }
            // Mirrors the adapter's paging state into the view model so that the layout can react
            // to it.
            adapter.asPagingUiStateLiveData(safeViewLifecycle(this)).observe(this) { pagingUiState ->
                viewModel?.pagingUiState?.value = pagingUiState
            }

            // The application context keeps the helper from holding the fragment's context. A fix
            // at 50.45, 30.52 is stored as "50.45;30.52" before loading starts.
            locationHelper = LocationHelper(requireContext().applicationContext,
                isNeedTurnOnGps = true,
                locationRequestConfig = LocationRequestConfig(true, false),
                onSuccess = { location ->
                    viewModel?.coordinates = "${location.latitude};${location.longitude}"
                    initLoadingData()
                },
                gpsResolutionLauncher = settingsLauncher
            ).also { lifecycle.addObserver(it) }
        }

        when {
            // The flag defaults to true, so the first visit always asks for permission.
            appPreferences.sharedPreferences.getBoolean("show_location_permission", true) ->
                locationPermissionLauncher.launch(LocationPermissions.permissions)
            else -> {
                initLoadingData()
            }
        }
    }

    override fun createViewModel(binding: FragmentShopSelectorBinding): ShopSelectorFragmentVM {
        return ViewModelProvider(this, viewModelFactory).get(ShopSelectorFragmentVM::class.java)
    }

    private var loadingJob: Job? = null
    private var shopsJob: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle; when canGoBack is false, back presses
        // are consumed and nothing happens.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            if (navArgs.canGoBack) {
                findNavController().navigateUp()
            }
        }
    }

    companion object {
        const val INITIAL_INDEX: Int = 0
    }
}
