/*
 * Builds the dependency graph and applies the saved theme when the process starts; with no
 * app_theme preference stored, the system theme is used.
 */
package ua.com.wl.oilstart

import android.app.Application
import preferences.AppSettings
import theme.ThemeUtils
import ua.com.wl.data.preferences.AppTheme
import ua.com.wl.oilstart.di.AppComponent
import ua.com.wl.oilstart.di.DaggerAppComponent

class App : Application() {

    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        component = DaggerAppComponent.factory().create(this)
        ThemeUtils.applyTheme(this, AppSettings(this).preferences.getString("app_theme", AppTheme.SYSTEM.theme))
    }
}
