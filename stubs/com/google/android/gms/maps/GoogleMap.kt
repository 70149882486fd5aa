// Stand-in for the Google Maps SDK (not served by the registry): a map that draws nothing but keeps
// its markers and camera (target, zoom, and the bounds that the last update asked for), so that the
// app's code runs and its result can be read. Only the members that the app calls, plus readers.
package com.google.android.gms.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap {
    val markers = mutableListOf<Marker>()
    var isMyLocationEnabled = false
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var cameraBounds: LatLngBounds? = null
        private set
    var onMarkerClickListener: OnMarkerClickListener? = null
        private set

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    fun addMarker(options: MarkerOptions): Marker? = Marker(this, options.position).also(markers::add)

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    fun moveCamera(update: CameraUpdate) {
        cameraBounds = update.bounds
        cameraPosition = CameraPosition(update.bounds?.center ?: update.target ?: cameraPosition.target, update.zoom ?: cameraPosition.zoom)
    }

    /**
     * Moves at once and calls onFinish before returning, whereas the SDK animates and calls back
     * when the animation ends.
     */
    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }
}

class CameraUpdate(val target: LatLng? = null, val zoom: Float? = null, val bounds: LatLngBounds? = null)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(target = latLng, zoom = zoom)
    /**
     * Padding is ignored, and moveCamera keeps the old zoom for bounds, whereas the SDK picks a
     * zoom that fits them.
     */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds = bounds)
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }
}
