/*
 * Exposes the application object, its application context and its private preferences file to the
 * graph.
 */
package com.elsavio.skoopsignage.di.modules

import android.content.Context
import android.content.SharedPreferences
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.classes.Constants
import com.elsavio.skoopsignage.di.AppContext
import com.elsavio.skoopsignage.di.AppPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(val app: AndroidApp) {

    @Provides
    @Singleton
    fun provideApp(): AndroidApp {
        return app
    }

    @Provides @AppContext
    internal fun provideContext(): Context {
        return app.applicationContext
    }

    /**
     * Unscoped, so every injection calls getSharedPreferences again; Android returns the same
     * cached instance for the same name, the file RetrofitModule also opens directly.
     */
    @Provides @AppPreferences
    internal fun providePreferences(): SharedPreferences {
        return app.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
    }
}
