/*
 * Shared base for the app's screens. onCreate injects dependencies through a lazily built view
 * component, and initView runs from inside setContentView. Each onResume hides the system bars and
 * reapplies scaling. When the configuration enables ping status, onResume also keeps one
 * internet-check job running; that job updates the ping and no-wifi views and passes connectivity
 * to attached WebAdFragments. Ad fragments go to a container chosen by their type, with an
 * optional fade or slide animation. Two flags make root-container scaling and resizing exclusive:
 * applying one first undoes the other.
 */
package com.elsavio.skoopsignage.base

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.elsavio.skoopsignage.AndroidApp
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper
import com.elsavio.skoopsignage.di.components.ViewComponent
import com.elsavio.skoopsignage.di.modules.ViewModule
import com.elsavio.skoopsignage.extensions.toast
import com.elsavio.skoopsignage.models.Transition
import com.elsavio.skoopsignage.ui.AdLoopActivity
import com.elsavio.skoopsignage.ui.AdsViewModel
import com.elsavio.skoopsignage.ui.LinkScreenActivity
import com.elsavio.skoopsignage.ui.fragments.ImageAdFragment
import com.elsavio.skoopsignage.ui.fragments.VideoAdFragment
import com.elsavio.skoopsignage.ui.fragments.WebAdFragment
import com.elsavio.skoopsignage.utils.AppLogger
import javax.inject.Inject
import kotlinx.coroutines.Job

abstract class BaseActivity : AppCompatActivity() {

    companion object

    val app get() = application as AndroidApp

    /**
     * Built on first access from the application's component plus a ViewModule for this activity,
     * so a subclass's inject() can use it during onCreate.
     */
    val component: ViewComponent by lazy {
        app.component.plus(ViewModule(this))
    }

    abstract fun initView()
    abstract fun inject()
    /**
     * May return null, in which case onResume starts no internet-check job and onDestroy cancels
     * nothing; it is called again at each use rather than cached here.
     */
    abstract fun setViewModel(): BaseViewModel?

    @Inject
    lateinit var jalvariaConfiguration: JalvariaConfigurationHelper
    /**
     * These two flags record which root-container transform was applied last; applyResizing and
     * applyScaling each set their own flag and clear the other.
     */
    private var alreadyResized = false
    private var alreadyScaled = false
    /**
     * onResume starts a new check only while this is null or cancelled, so a running job is kept
     * across resumes.
     */
    var internetCheckJob: Job? = null
    /**
     * Set when this screen finishes by starting the next one itself, so that sticky sessions start
     * nothing more on its destroy.
     */
    var handedOver = false

    /**
     * inject() runs right after super.onCreate, so jalvariaConfiguration is set before onResume reads
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
    }
    fun replaceFragment(
        fragment: Fragment,
        transition: String?
    ) {
        // Video ads go to videoAdContainer, image ads to adContainer, and any other fragment type
        // to webContainer.
        val containerId = when (fragment) {
            is VideoAdFragment -> R.id.videoAdContainer
            is ImageAdFragment -> R.id.adContainer
            else -> R.id.webContainer
        }

        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // The transition is matched against enum constant names, e.g. "FADE" picks
        // fade_in/fade_out; null or any other name replaces without custom animations.
        if (transition == Transition.FADE.name) {
            fragmentTransaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
            )
        } else if (transition == Transition.SWIPE_IN_LEFT.name) {
            fragmentTransaction.setCustomAnimations(
                 R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
        }

        fragmentTransaction.replace(containerId, fragment)
        // commit() schedules the replace for a later main-thread pass, and committing after the
        // activity's state is saved throws IllegalStateException.
        fragmentTransaction.commit()
    }
    fun isNovStarDevice(): Boolean {
        return "GenericProduction".lowercase().contains("novastar")
    }

    fun replaceFragment2(
        fragment: Fragment,
        transition: String?
    ) {
        // Same routing as replaceFragment but into the web-prefixed containers, and only while
        // isNovStarDevice() is true; otherwise the fragment manager is not touched.
        if (!isNovStarDevice()) return
        val containerId = when (fragment) {
            is VideoAdFragment -> R.id.webVideoContainer
            is ImageAdFragment -> R.id.webAdContainer
            else -> R.id.webWebContainer
        }

        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        if (transition == Transition.FADE.name) {
            fragmentTransaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
            )
        } else if (transition == Transition.SWIPE_IN_LEFT.name) {
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
        }

        fragmentTransaction.replace(containerId, fragment)
        fragmentTransaction.commit()
    }
    override fun onPause() {
        super.onPause()
        AppLogger.debug("Life-cycle","on pause ${this::class.simpleName}")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug("Life-cycle","on destroy ${this::class.simpleName}")
        // Only an AdsViewModel has its active jobs cancelled; other view models are left as they
        // are.
        setViewModel()?.let {
            if(it is AdsViewModel){
                it.cancelActiveJobs()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        AppLogger.debug("Life-cycle","on resume ${this::class.simpleName}")
        hideControls()
        applyScaling()
        // If ping status has been switched off, the else branch below cancels any running job and
        // hides both indicators.
        if ((internetCheckJob == null || internetCheckJob?.isCancelled == true) && jalvariaConfiguration.showPingStatus()) {
            // The callback receives connectivity and ping time on each check; it does nothing when
            // the layout has no pingTime view.
            internetCheckJob = setViewModel()?.startCheckInternetObserver(1000) { isConnected, pingTime ->
                val pingTimeTxt = findViewById<TextView>(R.id.pingTime)
                if (pingTimeTxt != null) {
                    val nowifi = findViewById<ImageView>(R.id.nowifi)
                    // A layout with pingTime must also contain nowifi, or this !! throws.
                    nowifi!!.visibility = if (isConnected) View.GONE else View.VISIBLE
                    pingTimeTxt.visibility = if (isConnected) View.GONE else View.VISIBLE
                    val fragments = supportFragmentManager.fragments
                    fragments.filterIsInstance<WebAdFragment>().forEach {
                        it.onInternet(isConnected)
                    }
                    // Formatted in the default locale, e.g. 0.1234 becomes "0.12" (or "0,12"),
                    // giving "Ping time:0.12Sec".
                    val formattedNumber = String.format("%.2f", pingTime)

                    var pingtimestr = "Ping time:${formattedNumber}Sec"
                    // When connected, both views are hidden and the text is set only when pingTime
                    // is at least 50000; when disconnected, the text is always set and shown.
                    if (isConnected) {
                        pingTimeTxt.text =
                            if (pingTime >= 50000) pingtimestr else ""
                    } else {
                        pingTimeTxt.text = pingtimestr
                    }
                }
            }
        } else if(!jalvariaConfiguration.showPingStatus()){
            internetCheckJob?.cancel()
            findViewById<View>(R.id.pingTime)?.isGone=true
            findViewById<View>(R.id.nowifi)?.isGone=true
        }
    }

    override fun onStop() {
        super.onStop()
        AppLogger.debug("Life-cycle","on stop ${this::class.simpleName}")
    }

    /**
     * Undoes any scaling unless a resize is already in place. Then, only when isNovStarDevice() is
     * true and a container exists, it sets the container's size from the configured screen, using
     * 384 by 128 for a missing or zero dimension. For example, width 0 and height 256 gives 384 by
     * 256.
     */
    protected fun applyResizing() {
        if (!alreadyResized) {
            resetScaling()
        }
        if (!isNovStarDevice()) return
        val rootView = findViewById<ConstraintLayout>(R.id.container)
        if (rootView != null) {

            // The cast needs FrameLayout params from the container's parent; any other params type
            // throws ClassCastException.
            val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
            layoutParams.width =
                jalvariaConfiguration.screen?.width?.takeIf { it != 0 } ?: 384
            layoutParams.height =
                jalvariaConfiguration.screen?.height?.takeIf { it != 0 } ?: 128

            Log.i("ScreenDimensions", "width = ${layoutParams.width} height ${layoutParams.height}")

            alreadyResized = true
            alreadyScaled = false
            rootView.layoutParams = layoutParams
        }
    }

    /**
     * Restores MATCH_PARENT in both directions; does nothing when the layout has no container.
     */
    private fun resetResizing() {
        val rootView = findViewById<ConstraintLayout>(R.id.container)
                ?: return

        val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        rootView.layoutParams = layoutParams
    }

    /**
     * This activity is finished only when finisCurrentActivity is true; by default it stays behind
     * AdLoopActivity.
     */
    fun gotoAdLoop(finisCurrentActivity:Boolean=false) {
        var intent = Intent(this@BaseActivity, AdLoopActivity::class.java)
        startActivity(intent)
        if(finisCurrentActivity)
        finish()
    }

    /**
     * Undoes any resize unless scaling is already in place. Then, only when isNovStarDevice() is
     * true, it keeps the container full size and visually shrinks it to the configured design
     * size.
     */
    protected fun applyScaling() {
        if (!alreadyScaled) {
            resetResizing()
        }
        if (!isNovStarDevice()) return
        val rootView = findViewById<ConstraintLayout>(R.id.container)
        if (rootView != null) {

            val designedWidth =
                jalvariaConfiguration.screen?.width?.takeIf { it != 0 }
                    ?: 384
            val designedHeight =
                jalvariaConfiguration.screen?.height?.takeIf { it != 0 }
                    ?: 128

            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            // For example, a 384 by 128 design on a 1920 by 1080 display gives scaleX 0.2 and
            // scaleY about 0.1185.
            val scaleX = designedWidth / screenWidth.toFloat()
            val scaleY = designedHeight / screenHeight.toFloat()
            // A single-value ObjectAnimator animates from the property's current value, so the
            // change plays over the default duration instead of jumping.
            val objScaleX = ObjectAnimator.ofFloat(rootView, "scaleX", scaleX)
            objScaleX.start()
            val objScaleY = ObjectAnimator.ofFloat(rootView, "scaleY", scaleY)
            objScaleY.start()
            // Scaling happens around the centre, so shift the view back to the top-left corner
            ObjectAnimator.ofFloat(
                rootView,
                "translationX",
                -1 * ((screenWidth / 2.0f) - (screenWidth / 2 * scaleX))
            ).start()
            // Continuing the example, translationX is -(960 - 960*0.2) = -768, and translationY is
            // -(540 - 64) minus the spacing_extra_small2x offset. screenHeight / 2 is integer
            // division, so an odd size drops half a pixel from the second term.
            ObjectAnimator.ofFloat(
                rootView,
                "translationY",
                -1 * ((screenHeight / 2.0f) - (screenHeight / 2 * scaleY) +
                        resources.getDimensionPixelOffset(R.dimen.spacing_extra_small2x))
            ).start()
            alreadyResized = false
            alreadyScaled = true
        }
    }

    /**
     * Animates scale back to 1 and both translations to 0, undoing applyScaling over the
     * animation's duration; does nothing without a container.
     */
    private fun resetScaling() {
        val rootView = findViewById<ConstraintLayout>(R.id.container)
            ?: return
        ObjectAnimator.ofFloat(rootView, "scaleX", 1.0f).start()
        ObjectAnimator.ofFloat(rootView, "scaleY", 1.0f).start()
        ObjectAnimator.ofFloat(rootView, "translationX", 0.0f).start()
        ObjectAnimator.ofFloat(rootView, "translationY", 0.0f).start()
    }

    /**
     * Only this resource-id overload calls initView; the View-taking overloads of setContentView
     * do not.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initView()
    }

    private fun hideControls() {
        val decorView = window.decorView
        // Sticky immersive mode: status and navigation bars stay hidden and show only briefly
        // after a swipe, while layout is measured as if they were present.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = uiOptions
    }

     /**
      * The stored screen and ads are cleared before LinkScreenActivity starts, and handedOver is
      * set before finish().
      */
     internal fun unlinkScreen() {
        AppLogger.info("skoopsignage-adloop","screen code has been unlinked, exiting ad loop")
        jalvariaConfiguration.clearScreen()
        jalvariaConfiguration.clearAds()

        startActivity(Intent(this, LinkScreenActivity::class.java))
        toast("Screen Vanished")
        handedOver = true
        finish()
    }


}
