/*
 * Retrofit client that fetches another account by id and the list of custom user fields; create
 * builds a working implementation from these annotations on the given Retrofit instance.
 */
package uk.co.valroro.disciple.backend.service.friendaccount

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import uk.co.valroro.disciple.core.service.friendaccount.dto.CustomUserFieldsDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto

internal interface FriendAccountServiceRetrofit {
    @GET("/api/v1/accounts/{id}")
    fun getFriendAccount(@Path("id") id: String): Single<FriendResponseDto>

    @GET("/api/v2/custom_user_fields")
    fun customUserFields(): Single<CustomUserFieldsDto>

    companion object {
        fun create(retrofit: Retrofit): FriendAccountServiceRetrofit = retrofit.create(FriendAccountServiceRetrofit::class.java)
    }
}
