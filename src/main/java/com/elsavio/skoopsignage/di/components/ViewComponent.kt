/*
 * Per-screen subcomponent, created through AppComponent.plus(ViewModule), that injects six
 * activities with both the parent graph's singletons and anything ViewModule provides.
 */
package com.elsavio.skoopsignage.di.components

import com.elsavio.skoopsignage.di.ViewScope
import com.elsavio.skoopsignage.di.modules.ViewModule
import com.elsavio.skoopsignage.ui.AdLoopActivity
import com.elsavio.skoopsignage.ui.LinkScreenActivity
import com.elsavio.skoopsignage.ui.MainActivity
import com.elsavio.skoopsignage.ui.PlaylistAdLoopActivity
import com.elsavio.skoopsignage.ui.SettingsActivity
import com.elsavio.skoopsignage.ui.SplashActivity
import dagger.Subcomponent

@ViewScope
@Subcomponent(
        modules = [ViewModule::class]
)
interface ViewComponent {

    /**
     * An activity needs its own overload here before this component can inject its fields.
     */
    fun inject(splashActivity: SplashActivity)
    fun inject(linkScreenActivity: LinkScreenActivity)
    fun inject(mainActivity: MainActivity)
    fun inject(adLoopActivity: AdLoopActivity)
    fun inject(playlistAdLoopActivity: PlaylistAdLoopActivity)
    fun inject(settingsActivity: SettingsActivity)
}
