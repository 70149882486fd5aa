package preferences

import android.app.Application
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import jd.AppSettings

/** The app's stored flags and state, in the same store as its settings. */
@Singleton
class AppPreferences @Inject constructor(application: Application) {

    val sharedPreferences: SharedPreferences = AppSettings(application).preferences

    /** Turns off a flag that defaults to true, such as a prompt that was shown once. */
    fun disableFlag(key: String) = sharedPreferences.edit().putBoolean(key, false).apply()
}
