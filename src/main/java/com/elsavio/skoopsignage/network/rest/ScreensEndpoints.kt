/*
 * Retrofit call that looks up a screen by its code, wrapped in Response so callers can inspect the
 * HTTP status.
 */
package com.elsavio.skoopsignage.network.rest

import com.elsavio.skoopsignage.models.Screen

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ScreensEndpoints {

    @GET("screens/v2/{code}/code")
    suspend fun getScreenByCode(@Path("code") screenCode: String): Response<Screen>

}
