/*
 * Retrofit PATCH call that records a pulse for one screen and returns the raw response body.
 */
package com.elsavio.skoopsignage.network.rest

import okhttp3.ResponseBody

import retrofit2.http.PATCH
import retrofit2.http.Path

interface PulseEndpoints {
    @PATCH("pulse/record/{screenID}")
    suspend fun record(@Path("screenID") screenID: String): ResponseBody
}
