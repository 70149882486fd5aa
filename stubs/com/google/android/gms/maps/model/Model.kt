// Stand-in for the Google Maps SDK's model classes (not served by the registry): plain values, and
// markers that belong to a stand-in GoogleMap. Only the members that the app calls.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * Keeps values as given, whereas the SDK's LatLng clamps latitude to ±90 and wraps longitude into
 * [-180, 180).
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    val center: LatLng
        get() {
            val east = if (northeast.longitude < southwest.longitude) northeast.longitude + 360 else northeast.longitude
            val longitude = (southwest.longitude + east) / 2
            return LatLng((southwest.latitude + northeast.latitude) / 2, if (longitude > 180) longitude - 360 else longitude)
        }
}

data class CameraPosition(val target: LatLng, val zoom: Float)

class BitmapDescriptor

object BitmapDescriptorFactory {
    fun defaultMarker() = BitmapDescriptor()
}

class MarkerOptions {
    lateinit var position: LatLng
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
}

class Marker(private val map: GoogleMap, val position: LatLng) {
    var tag: Any? = null

    fun remove() {
        map.markers.remove(this)
    }
}
