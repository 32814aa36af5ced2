/*
 * Plays one video ad on a player obtained from the application object. newInstance stores the
 * address and a second-screen flag, and onCreate reads the address back. Each onResume fetches the
 * player, binds it to the layout's PlayerView and calls playVideo. playVideo sends the address
 * through a local caching proxy, picks a media source from the inferred content type, prepares the
 * player and attaches a logging listener. The player is held outside the fragment, so the listener
 * is taken off in onDetach, while pause stops the player and releasePlayer stops and releases it.
 */
package com.elsavio.skoopsignage.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.utils.AppLogger
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.Util

class VideoAdFragment : Fragment() {
    /**
     * Assigned on every onResume, and lateinit, so members that use it assume onResume has run.
     */
    private lateinit var videoPlayer: SimpleExoPlayer
    private lateinit var url: String
    private lateinit var proxyServer: HttpProxyCacheServer
    /**
     * The listener this fragment last added, kept so it can be removed again.
     */
    private var playerListener: Player.Listener? = null
    /**
     * Set on the first playWhenReady change and not cleared by this class; public so other code
     * can read it.
     */
    var oncePlayed = false

    companion object {
        /**
         * secondScreen only decides which directory initProxy caches into, and defaults to false.
         */
        fun newInstance(url: String, secondScreen: Boolean = false) = VideoAdFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putBoolean("secondScreen", secondScreen)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url = arguments?.getString("url") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_ad_fragment, container, false)
    }

    /**
     * Runs on every resume, so a paused and resumed fragment binds the player again and prepares
     * the same address again.
     */
    override fun onResume() {
        super.onResume()

        initializePlayer()
        playVideo(url)
    }

    /**
     * stop keeps the player for reuse, unlike releasePlayer; the check skips a player that no
     * onResume has assigned yet.
     */
    fun pause() {
        if (this::videoPlayer.isInitialized) {
            videoPlayer.stop()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The player is the application's, so it must not keep this fragment's listener.
        playerListener?.let { videoPlayer.removeListener(it) }

        System.gc()
    }

    /**
     * runCatching swallows any failure, including a player never assigned, so callers see no
     * error.
     */
    fun releasePlayer() {
        kotlin.runCatching {
            videoPlayer.stop()
            videoPlayer.release()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.err("onLowMemory", "Low Memory Triggered")
    }

    fun playVideo(url: String) {
        // The proxy is built on the first call and kept for later ones.
        if (!this::proxyServer.isInitialized) {
            initProxy()
        }

        // Stream through the local caching proxy
        val proxiedUrl = proxyServer.getProxyUrl(url)

        // A new factory is built on each call with the package name as user agent; requests go to
        // the proxy, which fetches and caches the real address.
        val dataSourceFactory = DefaultDataSourceFactory(
                requireContext(), Util.getUserAgent(
                requireContext(), requireContext().packageName
        )
        )
        val uri = Uri.parse(proxiedUrl)

        var mediaSource = mediaSourceFrom(uri, dataSourceFactory)
        // Playback begins by itself once buffered, because initializePlayer set playWhenReady.
        videoPlayer.prepare(mediaSource)

        // One listener a fragment: the one added by an earlier call is replaced.
        playerListener?.let { videoPlayer.removeListener(it) }
        videoPlayer.addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)

                if (!oncePlayed)
                    oncePlayed = true
                Log.d("Exo", "$playWhenReady  Playing")
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                super.onIsLoadingChanged(isLoading)

                Log.d("Exo", "$isLoading  loading")
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)

                // Errors are only logged; nothing here retries or moves on to another ad.
                Log.d("FilePath", url)
                error.printStackTrace()
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
                super.onPlayerErrorChanged(error)

                Log.d("FilePath", url)
                error?.printStackTrace()
            }
        }.also { playerListener = it })
    }

    private fun initializePlayer() {
        videoPlayer = AndroidApp.instance.getVideoPlayer()

        requireView().findViewById<PlayerView>(R.id.videoView)!!.player = videoPlayer
        videoPlayer.playWhenReady = true
        // Turning the controller off hides the playback controls, so only the video shows.
        requireView().findViewById<PlayerView>(R.id.videoView)!!.useController = false
    }

    private fun initProxy() {
        val builder = HttpProxyCacheServer.Builder(context)
        // On the second screen the cache goes to cacheDir, which the system may clear, and
        // otherwise to filesDir; the size limit is 1024 * 1024 * 1024 bytes, which is 1 GiB.
        val dirFile = if (arguments?.getBoolean("secondScreen", false) == true) {
            context?.cacheDir
        } else {
            context?.filesDir?.absoluteFile
        }
        proxyServer = builder
            .cacheDirectory(dirFile)
            .maxCacheSize(1024 * 1024 * 1024).build()
    }

    /**
     * Util.inferContentType judges by the proxied address's extension, so .m3u8 picks HLS and .mpd
     * picks DASH. Anything it cannot place is TYPE_OTHER and gets a progressive source.
     */
    private fun mediaSourceFrom(uri: Uri, dataSourceFactory: DataSource.Factory): MediaSource {
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_OTHER -> {
                // MP4 edit lists are ignored, so samples play by their stored timestamps.
                val extractorsFactory = DefaultExtractorsFactory().setMp4ExtractorFlags(
                        Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS
                )

                ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri))
            }
            else -> {
                throw IllegalStateException("Unsupported type: ")
            }
        }
    }
}
