/*
 * Binds ViewModelFactory as the app's ViewModelProvider.Factory and registers AdsViewModel in the
 * ViewModel map keyed by class.
 */
package com.elsavio.skoopsignage.di.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elsavio.skoopsignage.di.ViewModelFactory
import com.elsavio.skoopsignage.di.ViewModelKey
import com.elsavio.skoopsignage.ui.AdsViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule() {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
    /*
        ViewModels need @Binds and @IntoMap here,
        otherwise ViewModelFactory cannot provide them
     */
    // Provide ViewModel
    @Binds @IntoMap
    @ViewModelKey(AdsViewModel::class)
    internal abstract fun adsViewModel(viewModel: AdsViewModel): ViewModel

}
