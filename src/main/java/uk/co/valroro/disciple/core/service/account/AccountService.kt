/*
 * Declares the account calls the app makes against the server: signing in and registering by
 * password, Facebook, Google or magic link, logging out, reading and updating the account and its
 * custom fields, mailing list and digest email preferences, legal acceptance, avatars and invite
 * links. Every call is a Single whose value is an Either with BasicError on the left, so a caller
 * inspects the Either to tell failure from success.
 */
package uk.co.valroro.disciple.core.service.account

import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import app.list.Either
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.AccountResponseDto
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

/**
 * The account endpoints, each answer wrapped in Either (RetrofitAccountService's form).
 */
interface AccountService {
    /**
     * The answer is the raw ResponseBody, so the caller gets nothing parsed back.
     */
    fun completeOnboarding(): Single<Either<BasicError, ResponseBody>>
    /**
     * Unlike the other calls, this keeps the whole Retrofit Response, so the caller can read the
     * HTTP status code and headers as well as the body.
     */
    fun resendEmailConfirmation(): Single<Either<BasicError, Response<ResponseBody>>>
    /**
     * Magic link, password, Facebook and Google sign-in all answer with LoginResponseDto, so one
     * success path can handle every login method.
     */
    fun loginMagicLink(magicLinkParamDto: MagicLinkParamDto): Single<Either<BasicError, LoginResponseDto>>
    fun createAvatarRequest(createAvatarRequest: CreateAvatarRequestDto): Single<Either<BasicError, CreateAvatarResponseDto>>
    fun registerMailingList(listId: String): Single<Either<BasicError, ResponseBody>>
    fun getCustomUserFields(): Single<Either<BasicError, CustomUserFieldsDto>>
    /**
     * getAccount and updateUserAccount both answer with AccountResponseDto, so an update can
     * refresh the same account model a fresh read fills.
     */
    fun getAccount(): Single<Either<BasicError, AccountResponseDto>>
    fun getDigestEmailStatus(): Single<Either<BasicError, MarketingPreferencesResponse>>
    fun getMailingList(): Single<Either<BasicError, MailingResponseDto>>
    fun login(loginParams: LoginParamDto): Single<Either<BasicError, LoginResponseDto>>
    fun loginFacebook(loginFacebookRequest: LoginFacebookParamDto): Single<Either<BasicError, LoginResponseDto>>
    fun loginGoogle(loginGoogleParam: LoginGoogleParamDto): Single<Either<BasicError, LoginResponseDto>>
    /**
     * Like magicLinkRequestCode and requestPasswordReset, the answer arrives as a plain String
     * rather than a parsed DTO.
     */
    fun logout(registrationId: String): Single<Either<BasicError, String>>
    fun magicLinkRequestCode(params: EmailParamDto): Single<Either<BasicError, String>>
    fun referralInviteLink(): Single<Either<BasicError, AccountInviteLinkDto>>
    /**
     * The three register variants all answer with RegisterResponseDto, whose user holds the new
     * AccountDto.
     */
    fun register(registerParam: RegisterParamDto): Single<Either<BasicError, RegisterResponseDto>>
    fun registerFacebook(registerParam: RegisterFacebookParamDto): Single<Either<BasicError, RegisterResponseDto>>
    fun registerGoogle(registerParam: RegisterGoogleParamDto): Single<Either<BasicError, RegisterResponseDto>>
    /**
     * The answer has the same type as the request, so one DTO describes both what is sent and what
     * comes back.
     */
    fun reportLegalDocuments(param: LegalDocumentUpdateParamDto): Single<Either<BasicError, LegalDocumentUpdateParamDto>>
    fun requestPasswordReset(passwordResetRequest: PasswordResetParamDto): Single<Either<BasicError, String>>
    /**
     * Takes preference names mapped to on or off, and answers with the full
     * MarketingPreferencesResponse, the type getDigestEmailStatus returns, so a screen can redraw
     * from either call.
     */
    fun setDigestEmailStatus(digestEmailRequestDto: Map<String, Boolean>): Single<Either<BasicError, MarketingPreferencesResponse>>
    /**
     * Takes a free-form JsonObject, so the names and types of the values are not checked at
     * compile time.
     */
    fun updateCustomUserValues(values: JsonObject): Single<Either<BasicError, ResponseBody>>
    fun updateUserAccount(request: UpdateAccountRequestDto): Single<Either<BasicError, AccountResponseDto>>
}
