/*
 * Shows the name and address of one shop and keeps them current by collecting the repository's
 * flow for the shop_id argument.
 */
package ua.com.wl.presentation.screens.shop_details

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import injection.Injectable
import javax.inject.Inject
import kotlinx.coroutines.launch
import shops.ShopRepository
import ua.com.wl.core.extensions.lifecycle.viewLifecycleScope
import ua.com.wl.oilstart.R

@Injectable
class ShopDetailsFragment : Fragment(R.layout.fragment_shop_details) {

    @Inject
    lateinit var shopRepository: ShopRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleScope(this).launch {
            // A missing shop_id reads as 0. Collection lasts as long as the view lifecycle scope,
            // and a null shop clears both texts.
            shopRepository.observeShop(requireArguments().getInt("shop_id")).collect { shop ->
                view.findViewById<TextView>(R.id.nameTextView).text = shop?.name
                view.findViewById<TextView>(R.id.addressTextView).text = shop?.address
            }
        }
    }
}
