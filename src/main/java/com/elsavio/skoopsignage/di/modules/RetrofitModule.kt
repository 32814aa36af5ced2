/*
 * Builds two Retrofit clients, each on its own OkHttp client with Gson conversion and an
 * interceptor that adds headers to every request before it proceeds. The public client also reads
 * the screen identity from a configuration helper, which is created when that client is first
 * provided. The reporting client does not depend on that state.
 */
package com.elsavio.skoopsignage.di.modules

import android.content.Context
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.BuildConfig
import com.elsavio.skoopsignage.classes.Constants
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper
import com.elsavio.skoopsignage.utils.serverSetting
import dagger.Module
import dagger.Provides
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class RetrofitModule {

    /**
     * Assigned inside getPublicRetrofitClient and read by its interceptor at request time, so the
     * User-Agent follows the current screen code; reading it before assignment throws.
     */
    lateinit var configuration: JalvariaConfigurationHelper

    companion object {
        const val PUBLIC_CLIENT = "publicClient"
        const val WEB_CLIENT = "webClient"
        const val REPORTING_CLIENT = "reportingClient"
    }

    // Public Client
    @Provides
    @Singleton
    @Named(PUBLIC_CLIENT)
    fun getPublicRetrofitClient(): Retrofit {

        configuration = JalvariaConfigurationHelper(AndroidApp.instance.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE))

        val okHttpClientBuilder = OkHttpClient.Builder().apply {
            addInterceptor(Interceptor { chain ->
                val request = chain.request().newBuilder()
                request.addHeader("Accept-Language", Locale.getDefault().language)
                request.addHeader("Authorization", "Bearer YOUR_API_TOKEN")
                // The ScreenCode suffix comes from the stored screen's code first, then the
                // standalone screen code, and otherwise is empty; a screen code of A1 appends
                // ",ScreenCode=A1".
                request.addHeader("User-Agent", "com.elsavio.skoopsignage,22.01.12(1955)${configuration.screen?.screenCode?.let { ",ScreenCode=$it" } ?: configuration.screenCode?.let { ",ScreenCode=$it" } ?: ""}")

                chain.proceed(request.build())
            })
            // The timeout in seconds comes from the build configuration, unlike the reporting
            // client's fixed 30 seconds.
            connectTimeout(BuildConfig.API_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(BuildConfig.API_TIMEOUT, TimeUnit.SECONDS)
        }

        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(serverSetting("api_base_url", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClientBuilder.build())

        return retrofitBuilder.build()
    }

    @Provides
    @Singleton
    @Named(REPORTING_CLIENT)
    fun getPublicRetrofitClientForReporting(): Retrofit {

        val okHttpClientBuilder = OkHttpClient.Builder().apply {
            addInterceptor(Interceptor { chain ->
                val request = chain.request().newBuilder()
                request.addHeader("Accept-Language", Locale.getDefault().language)
                // No Authorization or ScreenCode here, so reporting requests carry only the
                // language and a fixed agent string.
                request.addHeader("User-Agent", "com.elsavio.skoopsignage,22.01.12(1955)")

                chain.proceed(request.build())
            })
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
        }

        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(serverSetting("reporting_base_url", "https://reporting.example/default/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClientBuilder.build())

        return retrofitBuilder.build()
    }
}
