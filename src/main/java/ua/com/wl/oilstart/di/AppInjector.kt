/*
 * Sends a fragment to the component's member-injection method that matches its runtime type.
 */
package ua.com.wl.oilstart.di

import androidx.fragment.app.Fragment
import ua.com.wl.oilstart.App
import ua.com.wl.presentation.screens.chains.ChainsFragment
import ua.com.wl.presentation.screens.city_selector.CitySelectorFragment
import ua.com.wl.presentation.screens.coupon.barcode.CouponBarcodeDialog
import ua.com.wl.presentation.screens.establishments.map.MapFragment
import ua.com.wl.presentation.screens.establishments.shops.ShopsFragment
import ua.com.wl.presentation.screens.shop_details.ShopDetailsFragment
import ua.com.wl.presentation.screens.shop_selector.ShopSelectorFragment

object AppInjector {

    /**
     * The component is read from the application context, so the fragment must be attached and the
     * application must be App; requireContext throws otherwise.
     */
    fun inject(fragment: Fragment) {
        val component = (fragment.requireContext().applicationContext as App).component
        // The first matching branch wins, and any other fragment type falls through untouched.
        // CouponBarcodeDialog has no inject overload, so its configurator is assigned from the
        // component's provision method instead.
        when (fragment) {
            is ShopsFragment -> component.inject(fragment)
            is CitySelectorFragment -> component.inject(fragment)
            is ShopDetailsFragment -> component.inject(fragment)
            is ShopSelectorFragment -> component.inject(fragment)
            is ChainsFragment -> component.inject(fragment)
            is MapFragment -> component.inject(fragment)
            is CouponBarcodeDialog -> fragment.configurator = component.configurator()
        }
    }
}
