/*
 * Settings screen built from the settings XML, with custom handling for two checkbox preferences.
 * Changing the notification-sound option plays the default notification sound. Tapping the theme
 * option opens a single-choice dialog instead of toggling the box. The dialog applies each picked
 * theme at once as a preview, writes it under "app_theme" only on save, and reapplies the stored
 * theme on cancel. Two fields hold the dialog state, which onSaveInstanceState writes to the
 * bundle and onViewCreated reads back to reopen the dialog.
 */
package ua.com.wl.presentation.screens.settings

import android.media.RingtoneManager
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceFragmentCompat

import toolbar.ToolbarOwner
import toolbar.toolbarContent

import preferences.AppSettings
import theme.ThemeOption
import theme.ThemeUtils

import ua.com.wl.data.preferences.AppTheme
import ua.com.wl.oilstart.R
import ua.com.wl.utils.DialogUtils

class SettingsFragment : PreferenceFragmentCompat(), ToolbarOwner {

    /**
     * Null until a dialog callback runs: true after a pick, false after cancel or save.
     */
    private var showThemeSettings: Boolean? = null
    /**
     * Last index picked in the dialog, used as the preselection when the dialog is reopened after
     * recreation.
     */
    private var currentThemeIndex: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val notificationSound = findPreference<CheckBoxPreference>("notification_sound")
        val appTheme = findPreference<CheckBoxPreference>("app_theme")

        // Returning true lets the new checkbox value be stored; any exception from getting or
        // playing the ringtone is swallowed, so the change still goes through.
        notificationSound?.setOnPreferenceChangeListener { preference, newValue ->
            try {
                val ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI)
                ringtone.play()
            } catch (e: Exception) {
            }
            true
        }

        // Returning false rejects the toggle, so the checkbox value is not stored; the theme is
        // chosen only through the dialog.
        appTheme?.setOnPreferenceChangeListener { preference, newValue ->
            showThemeDialog(null)
            false
        }

        savedInstanceState?.let {
            // getBoolean gives false when the key was never saved, so the dialog is reopened only
            // if a theme had been picked and not yet saved or cancelled.
            if (it.getBoolean(KEY_SHOW_THEME_SETTINGS)) {
                showThemeDialog(it.getInt(KEY_THEME_SETTINGS_CURRENT_INDEX))
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
    }

    /**
     * A non-null initialThemeIndex overrides the stored theme as the preselected option; null
     * preselects the stored theme.
     */
    private fun showThemeDialog(initialThemeIndex: Int?) {
        val context = requireContext()
        val helper = AppSettings(context)

        val themeOptions = listOf(
            ThemeOption(AppTheme.SYSTEM, context.getString(R.string.SYSTEM_THEME)),
            ThemeOption(AppTheme.LIGHT, context.getString(R.string.LIGHT_THEME)),
            ThemeOption(AppTheme.DARK, context.getString(R.string.DARK_THEME)),
        )

        // Theme names in the same order as themeOptions, so a stored name maps to a dialog index;
        // for example, the DARK name maps to 2.
        val themes = themeOptions.map {
            it.theme.theme
        }

        val defaultThemeName = AppTheme.SYSTEM.theme
        // Falls back to the SYSTEM theme name when nothing is stored yet.
        val defaultSelectedThemeName = helper.preferences.getString(
            "app_theme", defaultThemeName
        )

        val defaultSelectedThemeIndex = themes.indexOf(defaultSelectedThemeName)

        val title = getContext()?.getString(R.string.SELECT_APP_THEME)
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_app_theme)
        val items = themeOptions.map {
            it.title
        }.toTypedArray()
        val okButtonText = getContext()?.getString(R.string.SAVE)
        val cancelButtonText = getContext()?.getString(R.string.CANCEL_BUTTON_ALTERNATIVE)

        // onSelect previews a theme without saving it, onCancel reapplies the theme stored when
        // the dialog opened, and onOkButtonClick saves and applies the picked theme.
        DialogUtils.showSingleChoiceDialog(
            context = context,
            icon = icon,
            title = title,
            defaultIndex = initialThemeIndex ?: defaultSelectedThemeIndex,
            items = items,
            okButtonText = okButtonText,
            cancelButtonText = cancelButtonText,
            onCancel = { dialog ->
                showThemeSettings = false
                // Restoring the previously selected option.
                ThemeUtils.applyTheme(
                    context = requireContext(),
                    theme = themeOptions.get(defaultSelectedThemeIndex).theme.theme
                )
                dialog.dismiss()
            },
            onSelect = { dialog, index ->
                showThemeSettings = true
                currentThemeIndex = index
                ThemeUtils.applyTheme(
                    context = requireContext(),
                    theme = themeOptions.get(index).theme.theme
                )
            },
            onOkButtonClick = { index, dialog ->
                showThemeSettings = false
                // Saving that in the application settings.
                val selectedThemeName = themeOptions.get(index).theme.theme
                helper.preferences.edit()
                    .putString("app_theme", selectedThemeName)
                    .apply()
                ThemeUtils.applyTheme(
                    context = requireContext(), theme = selectedThemeName
                )
                dialog.dismiss()
            },
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only non-null values are written, so nothing is saved before the first dialog callback.
        this.showThemeSettings?.let { show ->
            outState.putBoolean(KEY_SHOW_THEME_SETTINGS, show)
        }
        currentThemeIndex?.let { index ->
            outState.putInt(KEY_THEME_SETTINGS_CURRENT_INDEX, index)
        }
    }

    /**
     * The title comes from the current navigation destination's label, and back navigation pops to
     * the graph's start destination, keeping that destination.
     */
    override fun getToolbarContent() = toolbarContent {
        navigationIcon { R.drawable.ic_nav_back }
        title {
            findNavController().currentDestination?.label?.toString()
        }
        navigationClickListener {
            View.OnClickListener {
                findNavController().run {
                    popBackStack(graph.startDestinationId, false)
                }
            }
        }
    }

    companion object {
        private const val KEY_THEME_SETTINGS_CURRENT_INDEX = "THEME_SETTINGS_CURRENT_INDEX"
        private const val KEY_SHOW_THEME_SETTINGS = "SHOW_THEME_SETTINGS"
    }
}
