/*
 * Gives the fragment's application as AndroidApp. It throws when the fragment is detached.
 */
package com.elsavio.skoopsignage.extensions

import androidx.fragment.app.Fragment

import com.elsavio.skoopsignage.AndroidApp

val Fragment.app: AndroidApp
    get() = activity?.application as AndroidApp
