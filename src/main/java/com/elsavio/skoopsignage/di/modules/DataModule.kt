/*
 * Turns the two named Retrofit clients into singleton service interfaces. Five API interfaces come
 * from the public client, which adds the Authorization and screen-code headers. The reporting
 * interface uses the separate reporting client with its own base URL.
 */
package com.elsavio.skoopsignage.di.modules

import com.elsavio.skoopsignage.network.rest.AdsService
import com.elsavio.skoopsignage.network.rest.PlaylistEndpoints
import com.elsavio.skoopsignage.network.rest.PulseEndpoints
import com.elsavio.skoopsignage.network.rest.ReportingEventsAPI
import com.elsavio.skoopsignage.network.rest.ScreenCodeEndpoints
import com.elsavio.skoopsignage.network.rest.ScreensEndpoints
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class DataModule {

    @Provides @Singleton
    fun getAdsService(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): AdsService {
        return retrofit.create(AdsService::class.java)
    }

    @Provides @Singleton
    fun getPulseEndpoints(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): PulseEndpoints {
        return retrofit.create(PulseEndpoints::class.java)
    }

    @Provides @Singleton
    fun getScreensEndpoints(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): ScreensEndpoints {
        return retrofit.create(ScreensEndpoints::class.java)
    }

    @Provides @Singleton
    fun getScreenCodeEndpoints(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): ScreenCodeEndpoints {
        return retrofit.create(ScreenCodeEndpoints::class.java)
    }

    @Provides @Singleton
    fun getPlaylistEndpoints(@Named(RetrofitModule.PUBLIC_CLIENT) retrofit: Retrofit): PlaylistEndpoints {
        return retrofit.create(PlaylistEndpoints::class.java)
    }

    /**
     * The only binding on REPORTING_CLIENT, so reporting calls go to the reporting base URL with a
     * fixed 30-second timeout and no Authorization header.
     */
    @Provides @Singleton
    fun getReportingEventsAPI(@Named(RetrofitModule.REPORTING_CLIENT) retrofit: Retrofit): ReportingEventsAPI {
        return retrofit.create(ReportingEventsAPI::class.java)
    }

}
