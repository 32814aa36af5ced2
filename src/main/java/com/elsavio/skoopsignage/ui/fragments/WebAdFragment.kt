/*
 * Shows one web ad in a WebView. newInstance stores the address, onCreate reads it back, and
 * onViewCreated turns on scripting, storage, file access and HTML5 support. It then clears
 * history, form data and cache and loads the address. Keys the page leaves unhandled are passed on
 * to the host activity, and onInternet, called from outside, shows or hides a disconnected icon
 * over the page.
 */
package com.elsavio.skoopsignage.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.extensions.addHtml5Support
import com.elsavio.skoopsignage.ui.PlaylistAdLoopActivity
import com.elsavio.skoopsignage.utils.AppLogger

class WebAdFragment : Fragment() {
    private lateinit var url: String

    companion object {
        fun newInstance(url: String): WebAdFragment {
            return WebAdFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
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

        return inflater.inflate(R.layout.web_ad_fragment, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // JavaScript and DOM storage let scripted HTML ads run.
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.allowFileAccess = true
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, whatever its expiry.
        requireView().findViewById<WebView>(R.id.webView).settings.cacheMode =
                WebSettings.LOAD_CACHE_ELSE_NETWORK
        requireView().findViewById<WebView>(R.id.webView).addHtml5Support()

        // Returning false from shouldOverrideUrlLoading keeps every navigation inside this WebView
        // rather than handing it to another app.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                // The host must be PlaylistAdLoopActivity; with any other activity the cast throws
                // ClassCastException.
                event?.let {
                    (activity as PlaylistAdLoopActivity).onKeyDown(it.keyCode, it)
                }

                super.onUnhandledKeyEvent(view, event)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }
        }

        requireView().findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {}

        // Runs before loadUrl, so the first load cannot reuse a cached copy from an earlier ad.
        clearWebViewCache()

        loadUrl(url)
    }

    /**
     * Can be called again to show another address in the same view, but only while the view
     * exists.
     */
    fun loadUrl(url:String){
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * clearCache(true) removes disk files as well as memory, and a failure is only logged so
     * loading still goes ahead.
     */
    private fun clearWebViewCache(){
        try {
            requireView().findViewById<WebView>(R.id.webView).clearHistory()
            requireView().findViewById<WebView>(R.id.webView).clearFormData()

            requireView().findViewById<WebView>(R.id.webView).clearCache(true)
        } catch (e: Exception) {
            AppLogger.err("PlaylistLoopActivity", e.toString())
        }
    }

    /**
     * Callers must only call this while the view exists, since view!! throws otherwise.
     */
    fun onInternet(isAvailable: Boolean) {
        view!!.findViewById<ImageView>(R.id.wifiDisconnectedView)!!.visibility =
            if (isAvailable) View.GONE else View.VISIBLE
    }
}
