/*
 * Opens the soft keyboard for an EditText by forcing it visible, then asking it to show for this
 * field.
 */
package com.elsavio.skoopsignage.extensions

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun EditText.openKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
