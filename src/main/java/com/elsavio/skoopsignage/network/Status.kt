package com.elsavio.skoopsignage.network

/**
 * These values must match the codes passed by ApiResponseResource's factory methods.
 */
object Status {
    const val SUCCESS = 1
    const val ERROR = 0
    const val LOADING = 2
    const val NO_MORE_ITEM = 3
}
