/*
 * Dagger graph for the whole app, scoped @Singleton, so scoped bindings from AppModule such as
 * ServerApi exist once per component. AppInjector calls the inject overloads to fill the @Inject
 * fields of fragments. Callers can also pull shopRepository and configurator directly.
 */
package ua.com.wl.oilstart.di

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import shops.ShopRepository
import ua.com.wl.data.properties.Configurator
import ua.com.wl.presentation.screens.chains.ChainsFragment
import ua.com.wl.presentation.screens.city_selector.CitySelectorFragment
import ua.com.wl.presentation.screens.establishments.map.MapFragment
import ua.com.wl.presentation.screens.establishments.shops.ShopsFragment
import ua.com.wl.presentation.screens.shop_details.ShopDetailsFragment
import ua.com.wl.presentation.screens.shop_selector.ShopSelectorFragment

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun shopRepository(): ShopRepository
    fun configurator(): Configurator

    fun inject(fragment: ShopsFragment)
    fun inject(fragment: CitySelectorFragment)
    fun inject(fragment: ShopDetailsFragment)
    fun inject(fragment: ShopSelectorFragment)
    fun inject(fragment: ChainsFragment)
    fun inject(fragment: MapFragment)

    /**
     * The Application passed to create is bound into the graph, which is how AppModule providers
     * receive it as a parameter.
     */
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): AppComponent
    }
}
