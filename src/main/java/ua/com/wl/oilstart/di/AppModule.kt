/*
 * Declares the bindings behind AppComponent: a ServerApi built from the configured server URL, and
 * a map of view models keyed by class that ViewModelFactory reads through Providers. The view
 * model providers are unscoped, so every lookup builds a fresh instance, and ViewModelProvider
 * then keeps one per owner.
 */
package ua.com.wl.oilstart.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.MapKey
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import dagger.multibindings.Multibinds
import javax.inject.Singleton
import kotlin.reflect.KClass
import shops.ShopRepository
import ua.com.wl.data.api.ServerApi
import ua.com.wl.data.properties.Configurator
import ua.com.wl.presentation.screens.chains.ChainsFragmentVM
import ua.com.wl.presentation.screens.establishments.map.MapFragmentVM
import ua.com.wl.presentation.screens.establishments.shops.ShopsFragmentVM
import ua.com.wl.presentation.screens.shop_selector.ShopSelectorFragmentVM

/**
 * Map key that tags each view model binding with its class, so the factory can find it by the
 * class a screen asks for.
 */
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)

@Module
abstract class AppModule {

    /**
     * Every injection of ViewModelProvider.Factory receives the map-backed ViewModelFactory.
     */
    @Binds
    abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Declares the map even when no entries are contributed, so the graph still builds with an
     * empty map.
     */
    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>

    companion object {
        // Scoped to the component, so the API client is created once, with the URL the
        // configurator returns on first use.
        @Provides
        @Singleton
        fun serverApi(configurator: Configurator): ServerApi = ServerApi.create(configurator.serverUrl())

        // Each entry gets the Application bound by AppComponent's factory, plus the repository
        // and, where needed, the configurator from the graph.
        @Provides
        @IntoMap
        @ViewModelKey(ShopsFragmentVM::class)
        fun shopsFragmentVM(application: Application, configurator: Configurator, repository: ShopRepository): ViewModel =
            ShopsFragmentVM(application, configurator, repository)

        @Provides
        @IntoMap
        @ViewModelKey(ShopSelectorFragmentVM::class)
        fun shopSelectorFragmentVM(application: Application, repository: ShopRepository): ViewModel =
            ShopSelectorFragmentVM(application, repository)

        @Provides
        @IntoMap
        @ViewModelKey(ChainsFragmentVM::class)
        fun chainsFragmentVM(application: Application, repository: ShopRepository): ViewModel =
            ChainsFragmentVM(application, repository)

        @Provides
        @IntoMap
        @ViewModelKey(MapFragmentVM::class)
        fun mapFragmentVM(application: Application, configurator: Configurator, repository: ShopRepository): ViewModel =
            MapFragmentVM(application, configurator, repository)
    }
}
