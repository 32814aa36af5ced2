package com.elsavio.skoopsignage.network

/**
 * The codes an ApiResponseResource carries in its status.
 */
object Status {
    const val SUCCESS = 1
    const val ERROR = 0
    const val LOADING = 2
    const val NO_MORE_ITEM = 3
}
