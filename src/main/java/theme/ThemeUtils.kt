/*
 * Maps a stored theme string to the app-wide night mode. Strings equal to the light or dark
 * AppTheme values force that mode; anything else, null included, follows the system.
 */
package theme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import ua.com.wl.data.preferences.AppTheme

object ThemeUtils {

    fun applyTheme(context: Context, theme: String?) {
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                AppTheme.LIGHT.theme -> AppCompatDelegate.MODE_NIGHT_NO
                AppTheme.DARK.theme -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
