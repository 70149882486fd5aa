/*
 * Map of shops. Once the Google map is ready, it wires marker selection, the optional my-location
 * layer and shop observation, while a LocationHelper tied to the view lifecycle supplies location
 * updates. The view model holds the shops, the selected shop and the last location. The fragment
 * mirrors the selection into selectedShopId and the details button, and moves the camera to the
 * user once when a move is pending. A city chosen in the filter screen comes back through the
 * city_id navigation result.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import databinding.FragmentMapBinding
import injection.Injectable
import javax.inject.Inject
import navigation.getNavigationResult
import ua.com.wl.data.system.LocationHelper
import ua.com.wl.data.system.LocationRequestConfig
import ua.com.wl.oilstart.R
import ua.com.wl.utils.LocationPermissions

@Injectable
class MapFragment : BaseFragment<FragmentMapBinding, MapFragmentVM>() {

    /**
     * Filled through AppComponent.inject(MapFragment), so it must be set before createViewModel
     * runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    var googleMap: GoogleMap? = null
    val markers = mutableListOf<Marker>()
    var markerIconDefault: BitmapDescriptor? = null
    var isCameraPositioned = false
    var pendingCameraPosition: Pair<LatLng, Float>? = null
    var needsInitialMove = false
    var lastLocation: Location? = null
    var selectedShopId: Int? = null
    private var locationHelper: LocationHelper? = null

    override fun getLayoutId() = R.layout.fragment_map

    override fun createViewModel(binding: FragmentMapBinding) =
        ViewModelProvider(this, viewModelFactory)[MapFragmentVM::class.java]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper gets the application context, so it holds no fragment reference. It is
        // registered on the view lifecycle, not the fragment's.
        locationHelper = LocationHelper(
            requireContext().applicationContext,
            locationRequestConfig = LocationRequestConfig(requestUpdates = true, enableRetry = false),
            onSuccess = ::onLocationChanged,
        ).also { viewLifecycleOwner.lifecycle.addObserver(it) }
        binding?.run {
            detailsButton.setOnClickListener(::onShopDetailsClick)
            filterButton.setOnClickListener(::onCityFilterClick)
            locationButton.setOnClickListener(::onLocationButtonClick)
            // The map arrives asynchronously. Shop observation starts only inside this callback,
            // so shop changes are never handled before googleMap is set.
            mapView.getMapAsync { map ->
                googleMap = map
                markerIconDefault = BitmapDescriptorFactory.defaultMarker()
                // Only Int tags other than 0 select a shop. Returning false keeps the map's
                // default marker behaviour of centering on the marker and opening its info window.
                map.setOnMarkerClickListener { marker ->
                    (marker.tag as? Int)?.takeIf { it != 0 }?.let { viewModel?.selectShop(it) }
                    false
                }
                // The layer is turned on only when permission is already granted, so opening the
                // map does not prompt.
                if (LocationPermissions.isGranted(requireContext(), LocationPermissions.permissions)) enableMyLocation(true, 0)
                moveToLocation(requireActivity())
                viewModel?.shops?.observe(viewLifecycleOwner) { onShopsChanged(it.orEmpty()) }
            }
        }
        viewModel?.selectedShop?.observe(viewLifecycleOwner) { shop ->
            selectedShopId = shop?.id
            binding?.detailsButton?.isVisible = shop != null
        }
        // Makes a single initial move, only when a move is pending and the my-location layer is
        // on, and keeps the current zoom.
        viewModel?.lastLocation?.observe(viewLifecycleOwner) { location ->
            if (needsInitialMove && googleMap?.isMyLocationEnabled == true) {
                needsInitialMove = false
                moveCamera(LatLng(location.latitude, location.longitude), googleMap?.cameraPosition?.zoom ?: 0f)
            }
        }
        getNavigationResult<Int>("city_id")?.observe(viewLifecycleOwner, ::onFilterResult)
    }

    fun moveCamera(latLng: LatLng, zoom: Float) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * Prefers the fragment's own lastLocation over the view model's.
     */
    fun findLocation(): Location? = lastLocation ?: viewModel?.lastLocation?.value

    @Suppress("DEPRECATION")
    fun enableMyLocation(enable: Boolean, requestCode: Int) {
        if (LocationPermissions.isGranted(requireContext(), LocationPermissions.permissions)) {
            googleMap?.isMyLocationEnabled = enable
            if (enable) locationHelper?.startLocationUpdates()
        } else {
            requestPermissions(LocationPermissions.permissions, requestCode)
        }
    }
}
