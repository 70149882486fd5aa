/*
 * Reads the shop selector's arguments and builds the action to shop details.
 */
package ua.com.wl.presentation.screens.shop_selector

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import ua.com.wl.oilstart.R

data class ShopSelectorFragmentArgs(val canGoBack: Boolean, val chainId: Int?) : NavArgs {
    companion object {
        /**
         * A missing or negative chain id means no chain: -1 gives null, while 0 stays 0. A missing
         * nav_back_supported means true.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ShopSelectorFragmentArgs(
            bundle.getBoolean("nav_back_supported", true),
            bundle.getInt("chain_id", -1).takeIf { it >= 0 },
        )
    }
}

data class ShopDetailsDirections(val shopId: Int) : NavDirections {
    override val actionId get() = R.id.action_shop_selector_to_shop_details
    /**
     * shop_id is the key ShopDetailsFragment reads.
     */
    override val arguments get() = bundleOf("shop_id" to shopId)
}
