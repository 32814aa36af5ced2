/*
 * Enumerates three transition choices: fade, swipe in from the left, or none.
 */
package com.elsavio.skoopsignage.models

enum class Transition {
    FADE,
    SWIPE_IN_LEFT,
    NONE

}
