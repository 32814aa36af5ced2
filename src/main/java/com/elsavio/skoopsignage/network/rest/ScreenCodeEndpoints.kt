/*
 * Retrofit call that fetches one ScreenCode, with the given uuid placed in the path.
 */
package com.elsavio.skoopsignage.network.rest

import com.elsavio.skoopsignage.models.ScreenCode

import retrofit2.http.GET
import retrofit2.http.Path

interface ScreenCodeEndpoints {

    @GET("screenCodes/{uuid}")
    suspend fun getScreenCode(@Path("uuid") uuid: String): ScreenCode

}
