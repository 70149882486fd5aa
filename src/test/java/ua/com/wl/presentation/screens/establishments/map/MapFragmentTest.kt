/*
 * Checks the map screen over five stub shops. East and West lie on either side of the
 * antimeridian, Nowhere has no longitude, Garbled has one that is not a number, and the fifth is
 * in Lviv. Marker tags are read back, with shop markers tagged by shop id and the user's marker
 * tagged 0. Shops without usable coordinates get no marker.
 */
package ua.com.wl.presentation.screens.establishments.map

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ua.com.wl.oilstart.*

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {

    @get:Rule
    val rule = AppRule(
        """{"userCity": 1, "cities": [{"id": 1, "name": "Kyiv"}, {"id": 2, "name": "Lviv"}], "shops": [
           {"id": 1, "name": "East", "bookable": true, "city": {"id": 1}, "location": {"latitude": "60", "longitude": "179"}},
           {"id": 2, "name": "West", "bookable": true, "city": {"id": 1}, "location": {"latitude": "50", "longitude": "-179"}},
           {"id": 3, "name": "Nowhere", "bookable": true, "city": {"id": 1}, "location": {"latitude": "50"}},
           {"id": 4, "name": "Garbled", "bookable": true, "city": {"id": 1}, "location": {"latitude": "50", "longitude": "x"}},
           {"id": 5, "name": "Lviv shop", "bookable": true, "city": {"id": 2}, "location": {"latitude": "49.8", "longitude": "24"}}]}""",
        chosenShop = 1,
    )

    // Any location is simulated before launch. The map fragment is then awaited among the screen's
    // child fragments, since it is added later.
    private fun start(location: LatLng? = null): MapFragment {
        location?.let { simulateLocation(it.latitude, it.longitude) }
        val activity = rule.launch()
        waitFor { activity.screen.childFragmentManager.findFragmentById(R.id.mapContainer) != null }
        return activity.screen.childFragmentManager.findFragmentById(R.id.mapContainer) as MapFragment
    }

    // A map that is not ready yet gives an empty list.
    private fun MapFragment.markerTags() = googleMap?.markers.orEmpty().map { it.tag }

    @Test
    fun oneMarkerPerShopWithCoordinatesAndOneForTheUserInANarrowBoxAcrossTheAntimeridian() {
        val map = start(location = LatLng(55.0, 179.5))
        // Shops 1 and 2 plus the user; Nowhere and Garbled get no markers.
        waitFor { map.markerTags().sortedBy { it as Int } == listOf(0, 1, 2) }
        val bounds = map.googleMap!!.cameraBounds!!
        // The box runs from 179 east across to -179, two degrees wide, rather than spanning 358
        // degrees the other way. Latitudes 50 to 60 cover both shops and the user at 55.
        assertEquals(listOf(50.0, 179.0, 60.0, -179.0), with(bounds) { listOf(southwest.latitude, southwest.longitude, northeast.latitude, northeast.longitude) })
    }

    @Test
    fun anotherCityFromTheFilterRedrawsTheMarkers() {
        val map = start()
        // Only the Kyiv shops with valid coordinates are shown.
        waitFor { map.markerTags() == listOf(1, 2) }
        val activity = map.requireActivity() as MainActivity
        activity.pickCity(map.requireView(), "Lviv")
        // The map fragment is fetched again, since after the pick the screen may hold a new one.
        waitFor { (activity.screen.childFragmentManager.findFragmentById(R.id.mapContainer) as MapFragment).markerTags() == listOf(5) }
    }

    @Test
    fun aTappedMarkersDetailsButtonOpensItsShop() {
        val map = start()
        waitFor { map.markerTags() == listOf(1, 2) }
        // Invokes the marker click listener directly with West's marker, as a tap would.
        map.googleMap!!.run { onMarkerClickListener!!.onMarkerClick(markers.first { it.tag == 2 }) }
        waitFor { map.requireView().texts().contains(map.getString(R.string.DETAILS)) }
        val activity = map.requireActivity() as MainActivity
        map.requireView().tapText(map.getString(R.string.DETAILS))
        waitFor { activity.destination == R.id.shopDetailsFragment }
        // The details screen must open on West, the tapped marker's shop.
        waitFor { activity.screen.requireView().texts().firstOrNull() == "West" }
    }

    @Test
    fun theLocationButtonMovesTheCameraToTheUser() {
        val map = start(location = LatLng(51.0, 31.0))
        // Two shop markers and the user's marker.
        waitFor { map.markerTags().size == 3 }
        map.requireView().tapText(map.getString(R.string.MY_LOCATION))
        // The camera must centre exactly on the simulated fix.
        waitFor { map.googleMap!!.cameraPosition.target == LatLng(51.0, 31.0) }
    }
}
