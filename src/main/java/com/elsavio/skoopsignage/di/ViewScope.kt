/*
 * Custom Dagger scope shared by the view and service subcomponents.
 */
package com.elsavio.skoopsignage.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewScope
