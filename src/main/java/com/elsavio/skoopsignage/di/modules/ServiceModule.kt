/*
 * Module that receives the Service for ServiceComponent and provides no bindings.
 */
package com.elsavio.skoopsignage.di.modules

import android.app.Service
import dagger.Module

@Module
class ServiceModule(service: Service)
