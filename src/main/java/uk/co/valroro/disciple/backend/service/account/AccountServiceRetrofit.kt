/*
 * Declares the account endpoints of the backend API as a Retrofit interface, covering login and
 * registration by password, Facebook, Google and magic link, the profile, avatar upload
 * credentials, legal-document agreement, onboarding, custom user fields, mailing lists and
 * marketing preferences. Callers get one instance from create and subscribe to the returned
 * Single, which makes the HTTP call and emits the decoded body or an error. Each path begins with
 * a slash, so Retrofit resolves it from the host root and drops any path the base URL carries.
 */
package uk.co.valroro.disciple.backend.service.account

import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.AccountResponseDto
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarRequestDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CustomUserFieldsDto
import uk.co.valroro.disciple.core.service.account.dto.EmailParamDto
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginResponseDto
import uk.co.valroro.disciple.core.service.account.dto.MagicLinkParamDto
import uk.co.valroro.disciple.core.service.account.dto.MailingResponseDto
import uk.co.valroro.disciple.core.service.account.dto.PasswordResetParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterResponseDto
import uk.co.valroro.disciple.core.service.account.dto.UpdateAccountRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto

interface AccountServiceRetrofit {
    companion object {
        /**
         * Retrofit builds a proxy from the annotations. The Retrofit passed in must have an RxJava
         * call adapter for Single, and a converter able to read and write the DTO types. Otherwise
         * the first call to a method fails, or create fails if it validates eagerly.
         */
        fun create(retrofit: Retrofit): AccountServiceRetrofit {
            return retrofit.create(AccountServiceRetrofit::class.java)
        }
    }

    @GET("/api/v1/account")
    fun getAccount(): Single<AccountResponseDto>

    @PUT("/api/v1/account")
    fun updateUserAccount(@Body updateUserAccountRequest: UpdateAccountRequestDto): Single<AccountResponseDto>

    @POST("/api/v1/sessions")
    fun login(@Body loginParams: LoginParamDto): Single<LoginResponseDto>

    /**
     * The id travels as a query parameter on a DELETE with no body, for example
     * /api/v1/session?registration_id=abc. Declaring the result as Response<ResponseBody> means a
     * non-2xx status arrives as a normal emission, so callers must check isSuccessful themselves.
     */
    @DELETE("/api/v1/session")
    fun logout(@Query("registration_id") registrationId: String): Single<Response<ResponseBody>>

    @POST("/api/v2/magic_sessions")
    fun magicSessions(@Body params: MagicLinkParamDto): Single<LoginResponseDto>

    @POST("/api/v1/accounts")
    fun register(@Body registerRequest: RegisterParamDto): Single<RegisterResponseDto>

    @GET("/api/v2/account/referral_invite_link")
    fun referralInviteLink(): Single<AccountInviteLinkDto>

    @POST("/api/v1/federated_credentials")
    fun retrieveUploadParameters(): Single<S3UploadParametersDto>

    @POST("/api/v1/account/avatar")
    fun createAvatarRequest(@Body createAvatarRequest: CreateAvatarRequestDto): Single<CreateAvatarResponseDto>

    @POST("/api/v1/facebook_sessions")
    fun loginFacebook(@Body loginFacebookRequest: LoginFacebookParamDto): Single<LoginResponseDto>

    @POST("/api/v2/google_sessions")
    fun loginGoogle(@Body request: LoginGoogleParamDto): Single<LoginResponseDto>

    @POST("/api/v1/facebook_accounts")
    fun registerFacebook(@Body registerRequest: RegisterFacebookParamDto): Single<RegisterResponseDto>

    @POST("/api/v2/google_accounts")
    fun registerGoogle(@Body request: RegisterGoogleParamDto): Single<RegisterResponseDto>

    /**
     * As with the other Response<ResponseBody> methods, only network or conversion failures reach
     * onError. HTTP error codes come back inside the Response.
     */
    @POST("/api/v1/passwords")
    fun requestPasswordReset(@Body passwordResetRequest: PasswordResetParamDto): Single<Response<ResponseBody>>

    @PATCH("/api/v2/account/legal_document_agreement")
    fun reportLegalDocuments(
        @Body
        legal: LegalDocumentUpdateParamDto
    ): Single<Response<ResponseBody>>

    @POST("/api/v1/account/confirmations/resend")
    fun resendEmailConfirmation(
        @Body
        dummy: Any
    ): Single<Response<ResponseBody>>

    @POST("/api/v2/magic_links")
    fun magicLinks(@Body params: EmailParamDto): Single<Response<ResponseBody>>

    /**
     * The JsonObject is sent as it stands, so field names and value types are whatever the caller
     * puts in it. The raw ResponseBody is not decoded, and the caller should close it.
     */
    @PATCH("/api/v2/account/custom_user_values")
    fun updateCustomUserValues(@Body values: JsonObject): Single<ResponseBody>

    @GET("/api/v2/custom_user_fields")
    fun customUserFields(): Single<CustomUserFieldsDto>

    /**
     * The body is a placeholder; Retrofit refuses a null body, so it is declared non-null.
     */
    @POST("/api/v2/account/complete_onboarding")
    fun completeOnboarding(@Body dummy: Any): Single<ResponseBody>

    /**
     * listId is URL-encoded into the path. For example, "a/b" becomes a%2Fb, so it stays one path
     * segment. The body is only a placeholder.
     */
    @POST("/api/v2/mailing_lists/{list_id}/registration")
    fun registerMailingList(@Path("list_id") listId: String, @Body dummy: Any): Single<ResponseBody>

    @GET("/api/v2/mailing_lists")
    fun getMailingList(): Single<MailingResponseDto>

    @GET("/api/v2/account/marketing_preferences")
    fun getDigestEmailStatus(): Single<MarketingPreferencesResponse>

    /**
     * The converter serialises the map as a JSON object. For example, mapOf("digest" to false) is
     * sent as {"digest":false}. Only the keys present are sent in the PATCH.
     */
    @PATCH("/api/v2/account/marketing_preferences")
    fun setDigestEmailStatus(@Body params: Map<String, Boolean>): Single<MarketingPreferencesResponse>

    @POST("/api/v2/account/email")
    fun changeDisplayEmail(@Body changeDisplayEmailRequest: EmailParamDto): Single<ChangeEmailResponseDto>
}
