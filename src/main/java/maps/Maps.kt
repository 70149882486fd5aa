/*
 * Reads the camera's current zoom level from a map.
 */
package maps

import com.google.android.gms.maps.GoogleMap

fun currentZoom(map: GoogleMap): Float = map.cameraPosition.zoom
