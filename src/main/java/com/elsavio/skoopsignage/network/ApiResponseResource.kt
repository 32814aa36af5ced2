package com.elsavio.skoopsignage.network

/**
 * status holds one of the Status codes: 1 success, 0 error, 2 loading, 3 no more items.
 */
class ApiResponseResource<T> private constructor(val status: Int, val message: String?){
    var data : T? = null

    constructor(status : Int, response : T?, message : String?) : this(status,message){
        this.data = response
    }

    companion object {
        fun <T> success(data: T): ApiResponseResource<T> = ApiResponseResource(1, data, "success")
        /**
         * Error, loading and noMoreItem results always carry null data.
         */
        fun <T> error(msg: String): ApiResponseResource<T> = ApiResponseResource(0, msg)
        fun <T> loading(msg: String): ApiResponseResource<T> = ApiResponseResource(2, msg)
        fun <T> loading(): ApiResponseResource<T> = ApiResponseResource(2, "loading")
        fun <T> noMoreItem(): ApiResponseResource<T> = ApiResponseResource(3, "no more items exist")

    }

}
