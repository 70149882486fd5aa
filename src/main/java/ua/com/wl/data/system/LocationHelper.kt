/*
 * Gets device locations from the GPS provider and passes each one to onSuccess. Updates start on
 * demand and are removed when the observed lifecycle pauses. Depending on the config, updates stop
 * after the first fix or keep flowing. With retry on, enabling the provider starts them again. The
 * helper can also open the system location settings so GPS can be turned on.
 */
package ua.com.wl.data.system

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

data class LocationRequestConfig(val requestUpdates: Boolean, val enableRetry: Boolean)

class LocationHelper(
    context: Context,
    private val isNeedTurnOnGps: Boolean = true,
    private val locationRequestConfig: LocationRequestConfig,
    private val onSuccess: (Location) -> Unit,
    private val gpsResolutionLauncher: ActivityResultLauncher<Intent>? = null,
) : DefaultLifecycleObserver {

    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // In one-shot mode updates are removed before the callback, so each start yields one
            // fix.
            if (!locationRequestConfig.requestUpdates) stopLocationUpdates()
            onSuccess(location)
        }

        override fun onProviderEnabled(provider: String) {
            if (locationRequestConfig.enableRetry) startLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // Zero interval and distance request every fix the provider reports, delivered on the main
        // looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
        // A cached fix is delivered at once; in one-shot mode it also removes the request made
        // just above.
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let(listener::onLocationChanged)
    }

    fun stopLocationUpdates() {
        locationManager.removeUpdates(listener)
    }

    fun requestEnableGps(activity: Activity) {
        if (!isNeedTurnOnGps) return
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Uses the launcher when one is given so that a result returns; otherwise the settings
        // screen starts as a plain activity.
        gpsResolutionLauncher?.launch(intent) ?: activity.startActivity(intent)
    }

    override fun onPause(owner: LifecycleOwner) {
        stopLocationUpdates()
    }
}
