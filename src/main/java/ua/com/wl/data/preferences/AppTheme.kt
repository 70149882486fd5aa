/*
 * Lists the app themes with the strings stored in preferences.
 */
package ua.com.wl.data.preferences

enum class AppTheme(val theme: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark"),
}
