package ua.com.wl.data.preferences

/** The app's themes; `theme` is the name stored under "app_theme". */
enum class AppTheme(val theme: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark"),
}
