/*
 * Helpers that read a TextInputLayout's text and show or clear its error.
 */
package com.elsavio.skoopsignage.extensions

import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.text() = this.editText?.text.toString()

fun TextInputLayout.error(error: String) {
    this.error = error
    this.isErrorEnabled = true
}

fun TextInputLayout.clearError() {
    this.error = null
    this.isErrorEnabled = false
}
