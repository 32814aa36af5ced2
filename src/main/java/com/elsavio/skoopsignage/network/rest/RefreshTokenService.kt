/*
 * Declares an empty interface with no endpoints or members.
 */
package com.elsavio.skoopsignage.network.rest

interface RefreshTokenService
