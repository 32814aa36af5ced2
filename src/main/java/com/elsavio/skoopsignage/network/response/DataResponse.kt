package com.elsavio.skoopsignage.network.response

import com.google.gson.annotations.SerializedName

/**
 * Shared response envelope. If "data" is missing from the JSON, items keeps its empty default.
 */
open class DataResponse<T> {
  // Paging fields are filled in by Gson and only read from outside
  var page: Int = 0
    private set
  var pageCount: Int = 0
    private set
  var perPage: Int = 0
    private set
  var totalElements: Int = 0
    private set

  @SerializedName("success") var success: Boolean = false
    private set
  @SerializedName("message") val message: String = ""
  @SerializedName("data") var items: List<T> = mutableListOf()

}
