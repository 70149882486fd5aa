/*
 * Navigation arguments and the action from the chain list to the shop selector, using the bundle
 * keys those screens read.
 */
package ua.com.wl.presentation.screens.chains

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import ua.com.wl.oilstart.R

data class ChainsFragmentArgs(val navBackSupported: Boolean) : NavArgs {
    companion object {
        /**
         * A missing nav_back_supported key means back navigation is allowed.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ChainsFragmentArgs(bundle.getBoolean("nav_back_supported", true))
    }
}

data class ChainToShopsDirections(val chainId: Int) : NavDirections {
    override val actionId get() = R.id.action_chains_to_shop_selector
    /**
     * Back navigation from the shop selector is always allowed on this path.
     */
    override val arguments get() = bundleOf("chain_id" to chainId, "nav_back_supported" to true)
}
