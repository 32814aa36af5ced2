/*
 * Pairs a Status code and a message with optional typed data, built through companion factories;
 * only success carries data, so every other factory leaves data null.
 */
package com.elsavio.skoopsignage.network

class ApiResponseResource<T> private constructor(val status: Int, val message: String?){
    var data : T? = null

    /**
     * This constructor is the only place data is set; the private primary constructor leaves it
     * null.
     */
    constructor(status : Int, response : T?, message : String?) : this(status,message){
        this.data = response
    }

    companion object {
        fun <T> success(data: T): ApiResponseResource<T> = ApiResponseResource(Status.SUCCESS, data, "success")
        /**
         * The text lands in message, not data, because this call resolves to the two-argument
         * private constructor.
         */
        fun <T> error(msg: String): ApiResponseResource<T> = ApiResponseResource(Status.ERROR, msg)
        fun <T> loading(msg: String): ApiResponseResource<T> = ApiResponseResource(Status.LOADING, msg)
        fun <T> loading(): ApiResponseResource<T> = ApiResponseResource(Status.LOADING, "loading")
        fun <T> noMoreItem(): ApiResponseResource<T> = ApiResponseResource(Status.NO_MORE_ITEM, "no more items exist")

    }

}
