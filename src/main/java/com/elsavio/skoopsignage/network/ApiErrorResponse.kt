package com.elsavio.skoopsignage.network

import com.google.gson.JsonSyntaxException
import retrofit2.HttpException

/**
 * Turns any Throwable into one message. A 404 gets its own text, and a non-HTTP error uses its own
 * message when it has one.
 */
class ApiErrorResponse (error: Throwable){

    var message: String = "An error occurred" // Default error message
    init {
        if (error is HttpException) {
            if (error.code() == 404) {  // Handle 404 Not Found specifically
                message = "url not found"
            } else {
                try {
                    // The error body is read but not parsed; the default message is kept
                    val errorResponse = error.response()?.errorBody()?.string()
                    errorResponse?.length
                } catch (e: JsonSyntaxException) {
                    message = "Error parsing server response."
                } catch (e: Exception) {
                    // If reading the error body throws, that exception's message replaces the
                    // default.
                    message = e.message ?: message
                }
            }
        } else {
            message = error.message ?: message
        }
    }


}
