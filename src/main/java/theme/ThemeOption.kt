/*
 * Pairs an app theme with its displayed title.
 */
package theme

import ua.com.wl.data.preferences.AppTheme

class ThemeOption(val theme: AppTheme, val title: String)
