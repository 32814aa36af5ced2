/*
 * Posts a batch of playlist events as the request body and returns the raw Retrofit Response.
 */
package com.elsavio.skoopsignage.network.rest

import com.elsavio.skoopsignage.models.PlayListEvent

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportingEventsAPI {
    @POST("postevent")
    suspend fun record(@Body events: ArrayList<PlayListEvent>):Response<Any>
}
