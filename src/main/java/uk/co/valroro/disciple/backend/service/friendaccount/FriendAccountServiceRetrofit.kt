package uk.co.valroro.disciple.backend.service.friendaccount

import l.c.g_2
import retrofit2.Retrofit
import s.a0.GET
import s.a0.Path
import uk.co.valroro.disciple.core.service.friendaccount.dto.CustomUserFieldsDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto

internal interface FriendAccountServiceRetrofit {
    /**
     * The id is a String and goes into the path as-is, after Retrofit's path encoding.
     */
    @GET("/api/v1/accounts/{id}")
    fun getFriendAccount(@Path("id") id: String): g_2<FriendResponseDto>

    /**
     * Takes no parameters, so the field definitions do not depend on any account.
     */
    @GET("/api/v2/custom_user_fields")
    fun customUserFields(): g_2<CustomUserFieldsDto>

    companion object {
        fun create(retrofit: Retrofit): FriendAccountServiceRetrofit = retrofit.create(FriendAccountServiceRetrofit::class.java)
    }
}
