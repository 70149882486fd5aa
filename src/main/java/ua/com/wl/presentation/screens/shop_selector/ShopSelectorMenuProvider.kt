/*
 * Adds the search action to the shop selector menu and pushes each query change into the view
 * model.
 */
package ua.com.wl.presentation.screens.shop_selector

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import ua.com.wl.oilstart.R

class ShopSelectorMenuProvider(private val fragment: ShopSelectorFragment) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Stored on the fragment so the fragment can reach the item later.
        fragment.searchMenuItem = menu.findItem(R.id.action_search)
        (fragment.searchMenuItem?.actionView as? SearchView)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to SearchView's default handling.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Blank text becomes null, so clearing the field or typing only spaces shows the
                // unfiltered list.
                fragment.viewModel?.searchQuery?.value = newText?.takeIf { it.isNotBlank() }
                return true
            }
        })
    }

    /**
     * No menu item is handled here.
     */
    override fun onMenuItemSelected(menuItem: MenuItem) = false
}
