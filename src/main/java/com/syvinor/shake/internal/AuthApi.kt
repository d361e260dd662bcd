/*
 * A Retrofit call whose three fields are sent form-encoded in the POST body. It returns the raw
 * Response, so the caller can check the status before reading the body.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.TokenResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's OAuth2 token call (client credentials). */
interface AuthApi {
    @FormUrlEncoded
    @POST("/auth/oauth2/token")
    suspend fun getToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
    ): Response<TokenResponse>
}
