/*
 * Dagger module listed in AppComponent that contributes no bindings.
 */
package com.elsavio.skoopsignage.di.modules

import dagger.Module

@Module
class PlayerModule {

}
