/*
 * Describes what a screen puts into the shared toolbar and builds it through a small DSL. Screens
 * that implement ToolbarOwner supply this content to MainActivity, and screens marked
 * ToolbarScreen hide the main app menu. Each builder call runs its lambda at once and keeps only
 * the last value per field. Fields never set stay null.
 */
package toolbar

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes

class ToolbarContent(
    @DrawableRes val logo: Int? = null,
    @DrawableRes val navigationIcon: Int? = null,
    val title: String? = null,
    val navigationClickListener: View.OnClickListener? = null,
    @MenuRes val menu: Int? = null,
)

interface ToolbarOwner {
    fun getToolbarContent(): ToolbarContent
}

interface ToolbarScreen

class ToolbarContentBuilder {
    private var logo: Int? = null
    private var navigationIcon: Int? = null
    private var title: String? = null
    private var navigationClickListener: View.OnClickListener? = null
    private var menu: Int? = null

    fun logo(block: () -> Int) { logo = block() }
    fun navigationIcon(block: () -> Int) { navigationIcon = block() }
    fun title(block: () -> String?) { title = block() }
    fun navigationClickListener(block: () -> View.OnClickListener) { navigationClickListener = block() }
    fun menu(block: () -> Int) { menu = block() }

    fun build() = ToolbarContent(logo, navigationIcon, title, navigationClickListener, menu)
}

fun toolbarContent(block: ToolbarContentBuilder.() -> Unit): ToolbarContent =
    ToolbarContentBuilder().apply(block).build()
