/*
 * Shares the default shared preferences as a singleton; disableFlag writes false for a key
 * asynchronously through apply.
 */
package preferences

import android.app.Application
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppPreferences @Inject constructor(application: Application) {

    val sharedPreferences: SharedPreferences = AppSettings(application).preferences

    fun disableFlag(key: String) = sharedPreferences.edit().putBoolean(key, false).apply()
}
