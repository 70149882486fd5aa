package ua.com.wl.presentation.screens.settings

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import jd.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ua.com.wl.data.preferences.AppTheme
import ua.com.wl.oilstart.App
import ua.com.wl.oilstart.MainActivity
import ua.com.wl.oilstart.R

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val preferences = AppSettings(app).preferences
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openThemeDialog(): AlertDialog {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings)
        idle()
        settingsFragment(controller.get()).listView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun settingsFragment(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as SettingsFragment

    /** A tapped option is previewed, which recreates the activity; the dialog comes back with it. */
    private fun AlertDialog.tapOption(index: Int): AlertDialog {
        listView.performItemClick(listView.getChildAt(index), index, index.toLong())
        idle()
        val reopened = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(this, reopened)
        assertTrue(reopened.isShowing)
        assertEquals(index, reopened.listView.checkedItemPosition)
        return reopened
    }

    @Test
    fun savingDarkStoresItAndSwitchesToNightMode() {
        openThemeDialog().tapOption(2).run {
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals(AppTheme.DARK.theme, preferences.getString("app_theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun cancelAfterAPreviewPutsTheStoredThemeBack() {
        preferences.edit().putString("app_theme", AppTheme.LIGHT.theme).apply()
        openThemeDialog().tapOption(2).run {
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        }
        idle()
        assertEquals(AppTheme.LIGHT.theme, preferences.getString("app_theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aRestartedAppStartsInTheStoredTheme() {
        preferences.edit().putString("app_theme", AppTheme.DARK.theme).apply()
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
