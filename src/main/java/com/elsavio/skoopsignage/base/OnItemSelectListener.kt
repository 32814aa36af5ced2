/*
 * Callback for a list item being chosen, giving the item, its position and the view.
 */
package com.elsavio.skoopsignage.base

import android.view.View

interface OnItemSelectListener<T> {

    fun onItemSelected(item: T, position: Int, view: View)
}
