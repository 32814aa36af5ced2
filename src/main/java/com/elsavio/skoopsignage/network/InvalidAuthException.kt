/*
 * A Throwable whose message property is overridden to return the nullable text it was constructed
 * with.
 */
package com.elsavio.skoopsignage.network

class InvalidAuthException(override val message: String?) : Throwable(message)
