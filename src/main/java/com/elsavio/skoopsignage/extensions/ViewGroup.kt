package com.elsavio.skoopsignage.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates XML using this ViewGroup as parent, without attaching the view to it
 * @param layoutResId Resource id of XML layout
 * @param inflater Instance of [LayoutInflater]
 */
fun ViewGroup.inflate(
        layoutResId: Int,
        inflater: LayoutInflater? = null
): View = (inflater ?: LayoutInflater.from(context)).inflate(layoutResId, this, false)

/**
 * Updates margin values of this view
 * @param left Left margin
 * @param top Top margin
 * @param right Right Margin
 * @param bottom Bottom Margin
 */
fun ViewGroup.updateMargin(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
) {
    // Throws if this view's layout params are null or aren't MarginLayoutParams, so call it only
    // once the view has params of that kind.
    val layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
    layoutParams.setMargins(
            left ?: layoutParams.leftMargin, top ?: layoutParams.topMargin,
            right ?: layoutParams.rightMargin, bottom ?: layoutParams.bottomMargin
    )
    // setMargins changes the params in place without a new layout pass; this requests one. A null
    // argument keeps the current margin.
    requestLayout()
}
