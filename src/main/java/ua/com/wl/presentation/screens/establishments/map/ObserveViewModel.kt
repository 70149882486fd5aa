/*
 * Rebuilds the map's shop markers from a shop list and then fits the camera around them. Each shop
 * with convertible coordinates becomes a marker option tagged with its id. updateMarkers replaces
 * the fragment's shared markers list on the map and may add a device-location marker. The camera
 * bounds then cover every marker. Longitude is tracked as an arc that may cross the 180th
 * meridian, and the shorter extension is chosen as each point arrives.
 */
package ua.com.wl.presentation.screens.establishments.map

import android.content.res.Resources
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import entities.Shop
import kotlin.math.max
import kotlin.math.min
import ua.com.wl.utils.LocationPermissions

fun MapFragment.onShopsChanged(shops: List<Shop>) {
    val updateMarkers: (List<Pair<Int, MarkerOptions>>) -> Unit = { markerTagsAndOptions ->
        val googleMap = googleMap
        val context = context

        if (googleMap != null && context != null) {
            // Old markers leave both the map and the list, so repeated calls do not stack markers.
            markers.forEach { it.remove() }
            markers.clear()

            markerTagsAndOptions.forEach { (markerTag, markerOptions) ->
                googleMap.addMarker(markerOptions)?.apply {
                    // The tag carries the shop id, so a marker can be traced back to its shop.
                    tag = markerTag
                    markers.add(this)
                }
            }

            if (LocationPermissions.isGranted(context.applicationContext, LocationPermissions.permissions)) {
                // A location marker is added only when a location is found and the my-location
                // layer is enabled.
                findLocation()?.takeIf { googleMap.isMyLocationEnabled }?.let {
                    googleMap.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)))?.apply {
                        // The device-location marker gets tag 0.
                        tag = 0
                        markers.add(this)
                    }
                }
            }
        }
    }

    val markerTagsAndOptions = mutableListOf<Pair<Int, MarkerOptions>>()

    shops.forEach { shop ->
        val latLng = shop.location
                ?.let {
                    val lat = it.latitude
                    val lng = it.longitude
                    if (lat != null && lng != null) {
                        // A failed conversion drops just this shop, not the whole list.
                        try {
                            LatLng(lat.toDouble(), lng.toDouble())
                        } catch (exc: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                }

        if (latLng != null)
            markerTagsAndOptions.add(
                    shop.id to MarkerOptions()
                            .icon(markerIconDefault)
                            .position(latLng)
            )
    }

    updateMarkers(markerTagsAndOptions)

    isCameraPositioned = false
    googleMap?.let { googleMap ->
        if (markers.isNotEmpty()) {
            if (isCameraPositioned) {
                pendingCameraPosition?.let {
                    moveCamera(it.first, it.second)
                }
            } else {
                // 35 density-independent pixels become screen pixels; at density 2.0 this gives
                // 70.
                val padding = (35 * Resources.getSystem().displayMetrics.density).toInt()
                // The starting infinities let the first marker set both latitude limits.
                var latitudeMin = Double.POSITIVE_INFINITY
                var latitudeMax = Double.NEGATIVE_INFINITY
                // NaN means no longitude has been seen yet. The span runs eastward from left to
                // right, so left greater than right means it crosses the 180th meridian.
                var longitudeLeft = Double.NaN
                var longitudeRight = Double.NaN

                markers.forEach { marker ->
                    val position = marker.position

                    latitudeMin = min(latitudeMin, position.latitude)
                    latitudeMax = max(latitudeMax, position.latitude)

                    val longitude = position.longitude
                    when {
                        longitudeLeft.isNaN() -> {
                            longitudeLeft = longitude
                            longitudeRight = longitude
                        }

                        // A point is placed inside of the bounds
                        (longitudeLeft <= longitudeRight)
                                && (longitudeLeft <= longitude)
                                && (longitude <= longitudeRight) -> Unit

                        // A point is placed inside of the bounds
                        (longitudeLeft > longitudeRight)
                                && (longitudeLeft <= longitude || longitude <= longitudeRight) -> Unit

                        else -> {
                            // The left term is how far the left edge must move west to reach the
                            // point, and the right term how far the right edge must move east; the
                            // smaller one wins. With left 170, right 175 and point -175, the terms
                            // are 345 and 10, so right becomes -175 and the span is 15 degrees.
                            if (
                                    ((longitudeLeft - longitude + 360) % 360)
                                    < ((longitude - longitudeRight + 360) % 360)
                            ) {
                                longitudeLeft = longitude
                            } else {
                                longitudeRight = longitude
                            }
                        }
                    }
                }

                check(!longitudeLeft.isNaN()) { "no included points" }
                // When the southwest longitude exceeds the northeast one, the bounds cross the
                // 180th meridian.
                val bounds = LatLngBounds(
                        LatLng(latitudeMin, longitudeLeft),
                        LatLng(latitudeMax, longitudeRight)
                )

                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)

                googleMap.animateCamera(cameraUpdate, null)

                // The flag is set once the animation has been started.
                isCameraPositioned = true
            }
        }
    }
}
