package ua.com.wl.oilstart.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.MapKey
import dagger.Module
import dagger.multibindings.Multibinds
import kotlin.reflect.KClass

@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)

@Module
abstract class AppModule {

    @Binds
    abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /** The screens' view models, each put into the map with its constructor arguments. */
    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>
}
