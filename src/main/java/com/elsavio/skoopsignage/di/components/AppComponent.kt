/*
 * Root singleton Dagger graph that combines the app, network, data, ViewModel and player modules,
 * and that AndroidApp injects itself through. Subcomponents for activities and services are
 * created from it by passing their module, and they inherit every singleton binding.
 */
package com.elsavio.skoopsignage.di.components

import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.di.modules.AppModule
import com.elsavio.skoopsignage.di.modules.DataModule
import com.elsavio.skoopsignage.di.modules.PlayerModule
import com.elsavio.skoopsignage.di.modules.RetrofitModule
import com.elsavio.skoopsignage.di.modules.ServiceModule
import com.elsavio.skoopsignage.di.modules.ViewModelModule
import com.elsavio.skoopsignage.di.modules.ViewModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
        modules = [
            AppModule::class,
            RetrofitModule::class,
            DataModule::class,
            ViewModelModule::class,
            PlayerModule::class
        ]
)
interface AppComponent {

    /**
     * Each call builds a new ViewComponent, so ViewScope objects live only as long as the
     * component it returns.
     */
    fun plus(viewModule: ViewModule): ViewComponent

    fun plus(serviceModule: ServiceModule): ServiceComponent

    fun inject(app: AndroidApp)
}
