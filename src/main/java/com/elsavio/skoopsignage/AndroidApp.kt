package com.elsavio.skoopsignage

import android.app.Application
import com.elsavio.skoopsignage.di.components.AppComponent
import com.elsavio.skoopsignage.di.components.DaggerAppComponent
import com.elsavio.skoopsignage.di.modules.AppModule
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * The application: builds the Dagger graph, starts Fresco, and holds the one video player that
 * every VideoAdFragment shares.
 */
class AndroidApp : Application() {

    lateinit var component: AppComponent
    private var device: Any? = null
    private var videoPlayer: SimpleExoPlayer? = null

    companion object {
        lateinit var instance: AndroidApp
            private set

        @JvmName("requireInstance")
        fun getInstance(): AndroidApp = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Fresco pools its memory on the Java heap and decodes with the platform, without its
        // native libraries.
        Fresco.initialize(
            this,
            ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build(),
            null,
            false
        )
        component = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        component.inject(this)
    }

    fun setDevice(device: Any?) {
        this.device = device
    }

    fun getVideoPlayer(): SimpleExoPlayer =
        videoPlayer ?: SimpleExoPlayer.Builder(this).build().also { videoPlayer = it }
}
