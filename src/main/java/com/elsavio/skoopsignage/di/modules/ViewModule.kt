/*
 * Module that holds the optional hosting activity for ViewComponent and declares no bindings.
 */
package com.elsavio.skoopsignage.di.modules

import androidx.fragment.app.FragmentActivity
import dagger.Module

@Module
class ViewModule(val activity: FragmentActivity?) {

}
