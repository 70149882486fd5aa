/*
 * Hosts the navigation graph and one toolbar shared by all screens. Fragment callbacks inject
 * annotated fragments. For each top-level screen whose view is created, they swap in that screen's
 * toolbar content and decide whether the app menu shows. On a first launch with no saved shop
 * selection, the activity opens the chains screen with back navigation turned off.
 */
package ua.com.wl.oilstart

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import injection.Injectable
import toolbar.ToolbarContent
import toolbar.ToolbarOwner
import toolbar.ToolbarScreen
import ua.com.wl.oilstart.di.AppInjector

class MainActivity : AppCompatActivity() {

    private var toolbarContent = ToolbarContent()
    private var appMenuShown = true
    private lateinit var toolbar: Toolbar

    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so fragments restored during it also get these
        // callbacks; true includes nested child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                // Injection runs before attach, so fields are filled before the fragment's own
                // onAttach and onCreate.
                if (f.javaClass.isAnnotationPresent(Injectable::class.java)) AppInjector.inject(f)
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // Only direct children of the NavHostFragment, which are the navigation
                // destinations, change the toolbar.
                if (f.parentFragment !is NavHostFragment) return
                appMenuShown = f !is ToolbarScreen
                // Screens that are not ToolbarOwner get an empty ToolbarContent, which clears the
                // logo, icon, title and screen menu.
                showToolbarContent((f as? ToolbarOwner)?.getToolbarContent() ?: ToolbarContent())
            }
        }, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // A null savedInstanceState skips this on recreation, when the navigation state is
        // restored instead.
        if (savedInstanceState == null && (application as App).component.shopRepository().savedSelection == null) {
            navController.navigate(R.id.chainsFragment, bundleOf("nav_back_supported" to false))
        }
    }

    private fun showToolbarContent(content: ToolbarContent) {
        toolbarContent = content
        toolbar.run {
            logo = content.logo?.let { getDrawable(it) }
            navigationIcon = content.navigationIcon?.let { getDrawable(it) }
            // A null listener clears any earlier click handler.
            setNavigationOnClickListener(content.navigationClickListener)
        }
        supportActionBar?.title = content.title
        // Makes the system call onCreateOptionsMenu again, so the menu matches the new screen.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbarContent.menu?.let { menuInflater.inflate(it, menu) }
        // The app menu is added after the screen's own menu, and only for screens not marked
        // ToolbarScreen.
        if (appMenuShown) menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_settings -> {
            // launchSingleTop avoids a second settings copy when settings is already on top.
            navController.navigate(R.id.settingsFragment, null, navOptions { launchSingleTop = true })
            true
        }
        R.id.action_chains -> {
            // Opened from the menu, the chains screen allows going back, unlike the startup route.
            navController.navigate(R.id.chainsFragment, bundleOf("nav_back_supported" to true))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
