/*
 * Tests the theme setting. It opens the theme dialog from the settings screen, previews an option,
 * then either saves or cancels. It also covers toolbar back navigation and applying the stored
 * theme when the app starts. Night mode is process-wide, so it is reset after every test to keep
 * tests independent.
 */
package ua.com.wl.presentation.screens.settings

import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import preferences.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ua.com.wl.data.preferences.AppTheme
import ua.com.wl.oilstart.*

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    // Preferences are read through the application context, the same store the app uses.
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val preferences = AppSettings(app).preferences
    // Set by openThemeDialog, which every test except the restart test calls first.
    private lateinit var activity: MainActivity

    @get:Rule
    val rule = AppRule(chosenShop = 1)

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Launches and settles, opens settings from the menu and taps row 1 of its list. The most
    // recently shown dialog is returned as the theme dialog.
    private fun openThemeDialog(): AlertDialog {
        activity = rule.launch()
        activity.settle()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        idle()
        (activity.screen as SettingsFragment).listView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    // A tap must replace the dialog with a new one that is showing and has that option checked.
    // The new dialog is returned so later steps act on it.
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
        // Option 2 is dark, as the asserts below confirm.
        openThemeDialog().tapOption(2).run {
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        idle()
        // Saving stores the dark theme's value under app_theme and turns night mode on.
        assertEquals(AppTheme.DARK.theme, preferences.getString("app_theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun cancelAfterAPreviewPutsTheStoredThemeBack() {
        // Light is stored first, so cancelling has something to restore.
        preferences.edit().putString("app_theme", AppTheme.LIGHT.theme).apply()
        openThemeDialog().tapOption(2).run {
            // The preview already switches night mode before anything is saved.
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        }
        idle()
        // Cancelling puts back both the stored light value and day mode.
        assertEquals(AppTheme.LIGHT.theme, preferences.getString("app_theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theToolbarsBackIconPopsToTheStartDestination() {
        openThemeDialog().dismiss()
        // The toolbar's first ImageButton is its navigation button.
        activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        idle()
        // Back leads to the navigation graph's start screen.
        assertEquals(activity.navController.graph.startDestinationId, activity.destination)
    }

    @Test
    fun aRestartedAppStartsInTheStoredTheme() {
        preferences.edit().putString("app_theme", AppTheme.DARK.theme).apply()
        // Rerunning the application's onCreate repeats startup, which applies the stored theme.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
