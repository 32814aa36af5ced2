/*
 * Declares a Retrofit call that fetches the list of ads for one screen id.
 */
package com.elsavio.skoopsignage.network.rest

import com.elsavio.skoopsignage.models.Ad

import retrofit2.http.GET
import retrofit2.http.Path

interface AdsService {

    @GET("ads/{screen_id}")
    suspend fun getScreenAds(@Path("screen_id") screenId: String): List<Ad>

}
