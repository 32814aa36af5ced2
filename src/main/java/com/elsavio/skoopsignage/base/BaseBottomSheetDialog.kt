/*
 * Base for bottom-sheet dialogs hosted by a BaseActivity. onCreate calls inject(), and each
 * onResume calls setListeners() again. Toasts go through the host activity. Two helpers adjust the
 * sheet's FrameLayout container once the view exists: one clears its background, and the other
 * sizes the sheet to the full or half display height and expands it.
 */
package com.elsavio.skoopsignage.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.FrameLayout
import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.di.modules.ViewModule
import com.elsavio.skoopsignage.extensions.app
import com.elsavio.skoopsignage.extensions.toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    val component by lazy {
        app.component.plus(ViewModule(activity))
    }
    /**
     * Cast once on first use; it throws if the host is not a BaseActivity.
     */
    val baseActivity: BaseActivity by lazy {
        (activity as BaseActivity)
    }

    abstract fun inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
    }

    override fun onResume() {
        super.onResume()
        setListeners()
    }

    abstract fun setListeners()

    abstract fun getViewModel(): BaseViewModel

    fun toast(msg: String) {
        baseActivity.toast(msg);
    }

    fun toast(msgId: Int) {
        baseActivity.toast(msgId)
    }

    fun setBackgroundTransparent() {
        // post defers the change until the view is attached to its FrameLayout parent; nothing
        // happens without a view or such a parent.
        view?.post {
            (view?.parent as? FrameLayout)?.apply {
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }


    /**
     * The view and its parent must already exist, or the !! throws. On a 1080 px display, half
     * gives 540; otherwise the height is 1080 minus spacing_x_medium2x.
     */
    fun setupFullHeight(half:Boolean=false) {
        val bottomSheet = view?.parent as FrameLayout?
        var behavior = BottomSheetBehavior.from(bottomSheet!!)
        var layoutParams = bottomSheet.layoutParams

        val windowHeight = getWindowHeight()
        layoutParams?.let {
            if(half)
            it.height = windowHeight/2
            else
            it.height = windowHeight-(context?.resources?.getDimensionPixelOffset(R.dimen.spacing_x_medium2x) ?:0)
        }
        behavior.halfExpandedRatio=0.5f
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Throws if context is null or not an Activity.
     */
    private fun getWindowHeight(): Int {
        // Calculate window height for fullscreen use
        val displayMetrics = DisplayMetrics()
        (context as Activity?)!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
}
