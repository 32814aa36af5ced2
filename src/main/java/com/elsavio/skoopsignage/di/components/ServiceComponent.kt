/*
 * Service-level subcomponent in ViewScope, built from ServiceModule, that declares no injection
 * methods.
 */
package com.elsavio.skoopsignage.di.components

import com.elsavio.skoopsignage.di.ViewScope
import com.elsavio.skoopsignage.di.modules.ServiceModule
import dagger.Subcomponent

@ViewScope
@Subcomponent(
        modules = [ServiceModule::class]
)
interface ServiceComponent
