/*
 * Reads app configuration from resources. For the server address and barcode format, a stored
 * preference string overrides the resource default.
 */
package ua.com.wl.data.properties

import android.app.Application
import javax.inject.Inject
import javax.inject.Singleton
import preferences.AppPreferences
import ua.com.wl.oilstart.R

@Singleton
class Configurator @Inject constructor(application: Application, private val preferences: AppPreferences) {

    enum class BarcodeFormat { QR, EAN_13, CODE_128 }

    private val resources = application.resources

    /**
     * A stored string wins; when none is stored, the resource string is used.
     */
    private fun setting(key: String, default: Int) = preferences.sharedPreferences.getString(key, null) ?: resources.getString(default)

    /**
     * valueOf throws when the text is not exactly one of the enum names.
     */
    val barcodeFormat get() = BarcodeFormat.valueOf(setting(BARCODE_FORMAT, R.string.config_barcode_format))

    /**
     * A negative configured id means none and becomes null.
     */
    val cityId: Int? = resources.getInteger(R.integer.config_city_id).takeIf { it >= 0 }
    val regionId: Int? = resources.getInteger(R.integer.config_region_id).takeIf { it >= 0 }

    fun region(): Int? = regionId

    fun vegetableFilter(): Boolean = resources.getBoolean(R.bool.config_vegetable_filter)

    fun serverUrl(): String = setting(SERVER_URL, R.string.config_server_url)

    companion object {
        const val SERVER_URL = "server_url"
        const val BARCODE_FORMAT = "barcode_format"
    }
}
