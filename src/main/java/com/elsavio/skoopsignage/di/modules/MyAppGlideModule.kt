/*
 * Registers an app-wide Glide module that keeps Glide's default configuration.
 */
package com.elsavio.skoopsignage.di.modules

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {

}
