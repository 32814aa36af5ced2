/*
 * Helpers for masking an email address and sorting a password into a strength label by its length.
 */
package com.elsavio.skoopsignage.extensions

fun String.maskedEmail(): String {
    val splits = split("@")
    return StringBuilder()
        .append(
            "${splits.first().take(1)}${when {
                splits.first().length == 2 -> "${splits.first().last()}"
                splits.first().length <= 1 -> ""
                else -> "***${splits.first().last()}"
            }}"
        )
        .append("@")
        .append(splits.last())
        .toString()
}

fun String.strength() = when {
    isEmpty() -> "WEEK"
    length < 6 -> "EASY"
    length < 10 -> "MEDIUM"
    length < 15 -> "STRONG"
    else -> "STRONGEST"
}
