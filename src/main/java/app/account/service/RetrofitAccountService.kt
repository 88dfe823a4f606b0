/*
 * Adapts the AccountServiceRetrofit endpoints to the AccountService contract, so each account call
 * returns a Single of Either with BasicError on the left. Most methods pair map with a success
 * Function that wraps the payload in Either.Right, and onErrorReturn with an error Function that
 * turns the Throwable into Either.Left, so a failed request completes as a normal emission rather
 * than an error signal. Stateless mappers are singleton objects. Where the result is the caller's
 * own input (logout, magic link code, password reset, legal documents), a small class built per
 * call captures that input and returns it on success. The class holds no state beyond the injected
 * retrofit interface, so calls are independent and may run in any order.
 */
package app.account.service

import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import app.list.Either
import app.resources.result.toEitherBasicError
import app.video.endpoint.setupRetrofitEndpoint as toEither
import uk.co.valroro.disciple.backend.service.account.AccountServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.service.account.AccountService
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
 * Each override forwards its arguments to a retrofit method and only reshapes the outcome; no
 * request data is built here beyond passing arguments through.
 */
class RetrofitAccountService(val retrofit: AccountServiceRetrofit) : AccountService {

	/**
	 * Success emits Right with the raw ResponseBody. Because onErrorReturn sits after map, any
	 * Throwable from the call, including one thrown inside the mapper, becomes Left through
	 * CompleteOnboardingError.
	 */
	override fun completeOnboarding(): Single<Either<BasicError, ResponseBody>> {
		return retrofit.completeOnboarding("")
				.map(CompleteOnboardingSuccess)
				.onErrorReturn(CompleteOnboardingError)
	}

	/**
	 * Unlike most methods here, the retrofit Single goes through the toEither extension instead of
	 * a map/onErrorReturn pair, so the Right keeps the whole Response and error handling follows
	 * that extension.
	 */
	override fun resendEmailConfirmation(): Single<Either<BasicError, Response<ResponseBody>>> {
		return retrofit.resendEmailConfirmation("").toEither()
	}

	/**
	 * Sends the magic link parameters to retrofit.magicSessions; the LoginResponseDto comes back
	 * unchanged as Right, the same shape as the password and social logins.
	 */
	override fun loginMagicLink(magicLinkParamDto: MagicLinkParamDto): Single<Either<BasicError, LoginResponseDto>> {
		return retrofit.magicSessions(magicLinkParamDto)
				.map(MagicLinkSuccess)
				.onErrorReturn(MagicLinkError)
	}

	override fun createAvatarRequest(createAvatarRequest: CreateAvatarRequestDto): Single<Either<BasicError, CreateAvatarResponseDto>> {
		return retrofit.createAvatarRequest(createAvatarRequest)
				.map(CreateAvatarSuccess)
				.onErrorReturn(CreateAvatarError)
	}

	/**
	 * listId is forwarded as the first argument next to a fixed second argument; the returned body
	 * is passed on as Right without being read.
	 */
	override fun registerMailingList(listId: String): Single<Either<BasicError, ResponseBody>> {
		return retrofit.registerMailingList(listId, "")
				.map(RegisterMailingListSuccess)
				.onErrorReturn(RegisterMailingListError)
	}

	/**
	 * Only map is applied here. With no onErrorReturn, a failed request reaches the subscriber as
	 * an onError signal rather than as Left, so callers of this method must handle both paths.
	 */
	override fun getCustomUserFields(): Single<Either<BasicError, CustomUserFieldsDto>> {
		return retrofit.customUserFields()
				.map(CustomUserFieldsSuccess)
	}

	/**
	 * Produces the same AccountResponseDto shape as updateUserAccount, so callers can treat
	 * fetched and updated accounts alike.
	 */
	override fun getAccount(): Single<Either<BasicError, AccountResponseDto>> {
		return retrofit.getAccount()
				.map(GetAccountSuccess)
				.onErrorReturn(GetAccountError)
	}

	override fun getDigestEmailStatus(): Single<Either<BasicError, MarketingPreferencesResponse>> {
		return retrofit.getDigestEmailStatus()
				.map(DigestEmailStatusSuccess)
				.onErrorReturn(DigestEmailStatusError)
	}

	override fun getMailingList(): Single<Either<BasicError, MailingResponseDto>> {
		return retrofit.getMailingList()
				.map(MailingListSuccess)
				.onErrorReturn(MailingListError)
	}

	override fun login(loginParams: LoginParamDto): Single<Either<BasicError, LoginResponseDto>> {
		return retrofit.login(loginParams)
				.map(LoginSuccess)
				.onErrorReturn(LoginError)
	}

	override fun loginFacebook(loginFacebookRequest: LoginFacebookParamDto): Single<Either<BasicError, LoginResponseDto>> {
		return retrofit.loginFacebook(loginFacebookRequest)
				.map(LoginFacebookSuccess)
				.onErrorReturn(LoginFacebookError)
	}

	override fun loginGoogle(loginGoogleParam: LoginGoogleParamDto): Single<Either<BasicError, LoginResponseDto>> {
		return retrofit.loginGoogle(loginGoogleParam)
				.map(LoginGoogleSuccess)
				.onErrorReturn(LoginGoogleError)
	}

	/**
	 * On success, the Right carries the registrationId that was passed in, through a LogoutMapper
	 * built for this call. For example, logout("r1") succeeds as Right("r1") whatever the server
	 * returns.
	 */
	override fun logout(registrationId: String): Single<Either<BasicError, String>> {
		return retrofit.logout(registrationId)
				.map(LogoutMapper(registrationId))
				.onErrorReturn(LogoutError)
	}

	/**
	 * The success value is the email from params, not data from the server.
	 * MagicLinkRequestCodeMapper is the only mapper in this class that checks
	 * Response.isSuccessful.
	 */
	override fun magicLinkRequestCode(params: EmailParamDto): Single<Either<BasicError, String>> {
		return retrofit.magicLinks(params)
				.map(MagicLinkRequestCodeMapper(params))
				.onErrorReturn(MagicLinkRequestCodeError)
	}

	/**
	 * Uses the toEither extension like resendEmailConfirmation, so its error mapping comes from
	 * there and not from a local error object.
	 */
	override fun referralInviteLink(): Single<Either<BasicError, AccountInviteLinkDto>> {
		return retrofit.referralInviteLink().toEither()
	}

	override fun register(registerParam: RegisterParamDto): Single<Either<BasicError, RegisterResponseDto>> {
		return retrofit.register(registerParam)
				.map(RegisterSuccess)
				.onErrorReturn(RegisterError)
	}

	override fun registerFacebook(registerParam: RegisterFacebookParamDto): Single<Either<BasicError, RegisterResponseDto>> {
		return retrofit.registerFacebook(registerParam)
				.map(RegisterFacebookSuccess)
				.onErrorReturn(RegisterFacebookError)
	}

	override fun registerGoogle(registerParam: RegisterGoogleParamDto): Single<Either<BasicError, RegisterResponseDto>> {
		return retrofit.registerGoogle(registerParam)
				.map(RegisterGoogleSuccess)
				.onErrorReturn(RegisterGoogleError)
	}

	/**
	 * The result echoes the submitted param back to the caller. The server response is never read.
	 */
	override fun reportLegalDocuments(param: LegalDocumentUpdateParamDto): Single<Either<BasicError, LegalDocumentUpdateParamDto>> {
		return retrofit.reportLegalDocuments(param)
				.map(ReportLegalDocumentsMapper(param))
				.onErrorReturn(ReportLegalDocumentsError)
	}

	/**
	 * Success yields the email from the request dto, so callers get back the address they asked to
	 * reset.
	 */
	override fun requestPasswordReset(passwordResetRequest: PasswordResetParamDto): Single<Either<BasicError, String>> {
		return retrofit.requestPasswordReset(passwordResetRequest)
				.map(RequestPasswordResetMapper(passwordResetRequest))
				.onErrorReturn(RequestPasswordResetError)
	}

	/**
	 * The map is sent as given, including an empty map; the server's MarketingPreferencesResponse
	 * is returned as Right.
	 */
	override fun setDigestEmailStatus(digestEmailRequestDto: Map<String, Boolean>): Single<Either<BasicError, MarketingPreferencesResponse>> {
		return retrofit.setDigestEmailStatus(digestEmailRequestDto)
				.map(SetDigestEmailStatusSuccess)
				.onErrorReturn(SetDigestEmailStatusError)
	}

	/**
	 * The JsonObject is forwarded untouched; only the raw ResponseBody comes back.
	 */
	override fun updateCustomUserValues(values: JsonObject): Single<Either<BasicError, ResponseBody>> {
		return retrofit.updateCustomUserValues(values)
				.map(UpdateCustomUserValuesSuccess)
				.onErrorReturn(UpdateCustomUserValuesError)
	}

	override fun updateUserAccount(request: UpdateAccountRequestDto): Single<Either<BasicError, AccountResponseDto>> {
		return retrofit.updateUserAccount(request)
				.map(UpdateUserAccountSuccess)
				.onErrorReturn(UpdateUserAccountError)
	}

	/**
	 * Payload mappers of this kind are stateless singletons, so one instance serves every
	 * subscription; they only ever produce Right.
	 */
	object CompleteOnboardingSuccess : Function<ResponseBody, Either<BasicError, ResponseBody>> {
		override fun apply(it: ResponseBody): Either<BasicError, ResponseBody> {
			return Either.Right(it)
		}
	}

	/**
	 * Error mappers of this shape build BasicError with code -1, the Throwable's localizedMessage
	 * and the Throwable itself. A Throwable whose localizedMessage is null yields an empty message
	 * rather than a null one.
	 */
	object RegisterFacebookError : Function<Throwable, Either<BasicError, RegisterResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, RegisterResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Turns any failure of completeOnboarding into Left, so subscribers see a value rather than
	 * onError.
	 */
	object CompleteOnboardingError : Function<Throwable, Either<BasicError, ResponseBody>> {
		override fun apply(it: Throwable): Either<BasicError, ResponseBody> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}


	/**
	 * Shared by nothing else; registerGoogle, registerFacebook and register each use their own
	 * pair of mappers even though the bodies match.
	 */
	object RegisterGoogleSuccess : Function<RegisterResponseDto, Either<BasicError, RegisterResponseDto>> {
		override fun apply(it: RegisterResponseDto): Either<BasicError, RegisterResponseDto> {
			return Either.Right(it)
		}
	}

	object CreateAvatarSuccess : Function<CreateAvatarResponseDto, Either<BasicError, CreateAvatarResponseDto>> {
		override fun apply(it: CreateAvatarResponseDto): Either<BasicError, CreateAvatarResponseDto> {
			return Either.Right(it)
		}
	}

	object RegisterGoogleError : Function<Throwable, Either<BasicError, RegisterResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, RegisterResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Left for avatar creation, built the same way as the other inline error objects.
	 */
	object CreateAvatarError : Function<Throwable, Either<BasicError, CreateAvatarResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, CreateAvatarResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object RegisterMailingListSuccess : Function<ResponseBody, Either<BasicError, ResponseBody>> {
		override fun apply(it: ResponseBody): Either<BasicError, ResponseBody> {
			return Either.Right(it)
		}
	}

	object GetAccountSuccess : Function<AccountResponseDto, Either<BasicError, AccountResponseDto>> {
		override fun apply(it: AccountResponseDto): Either<BasicError, AccountResponseDto> {
			return Either.Right(it)
		}
	}

	object RegisterMailingListError : Function<Throwable, Either<BasicError, ResponseBody>> {
		override fun apply(it: Throwable): Either<BasicError, ResponseBody> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object GetAccountError : Function<Throwable, Either<BasicError, AccountResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, AccountResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Created per call to capture the request dto. On success it ignores the Response entirely and
	 * returns that dto, so any emitted Response, whatever its status code, yields Right.
	 */
	class ReportLegalDocumentsMapper(private val dto : LegalDocumentUpdateParamDto) : Function<Response<ResponseBody>, Either<BasicError, LegalDocumentUpdateParamDto>> {
		override fun apply(it: Response<ResponseBody>): Either<BasicError, LegalDocumentUpdateParamDto> {
			return Either.Right(dto)
		}
	}

	object CustomUserFieldsSuccess : Function<CustomUserFieldsDto, Either<BasicError, CustomUserFieldsDto>> {
		override fun apply(it: CustomUserFieldsDto): Either<BasicError, CustomUserFieldsDto> {
			return Either.Right(it)
		}
	}

	/**
	 * Delegates to toEitherBasicError instead of building BasicError inline.
	 * RequestPasswordResetError and LogoutError do the same, so their Left comes from that
	 * extension rather than from the -1 construction used by the other error objects.
	 */
	object ReportLegalDocumentsError : Function<Throwable, Either<BasicError, LegalDocumentUpdateParamDto>> {
		override fun apply(it: Throwable): Either<BasicError, LegalDocumentUpdateParamDto> {
			return it.toEitherBasicError()
		}
	}

	object DigestEmailStatusSuccess : Function<MarketingPreferencesResponse, Either<BasicError, MarketingPreferencesResponse>> {
		override fun apply(it: MarketingPreferencesResponse): Either<BasicError, MarketingPreferencesResponse> {
			return Either.Right(it)
		}
	}

	/**
	 * Ignores the response and returns dto.email. For a dto whose email is E, any emitted Response
	 * gives Right(E).
	 */
	class RequestPasswordResetMapper(private val dto : PasswordResetParamDto) : Function<Response<ResponseBody>, Either<BasicError, String>> {
		override fun apply(it: Response<ResponseBody>): Either<BasicError, String> {
			return Either.Right(dto.email)
		}
	}

	object DigestEmailStatusError : Function<Throwable, Either<BasicError, MarketingPreferencesResponse>> {
		override fun apply(it: Throwable): Either<BasicError, MarketingPreferencesResponse> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Same delegation as ReportLegalDocumentsError; the generic type parameter String is fixed by
	 * the Function signature.
	 */
	object RequestPasswordResetError : Function<Throwable, Either<BasicError, String>> {
		override fun apply(it: Throwable): Either<BasicError, String> {
			return it.toEitherBasicError()
		}
	}

	object MailingListSuccess : Function<MailingResponseDto, Either<BasicError, MailingResponseDto>> {
		override fun apply(it: MailingResponseDto): Either<BasicError, MailingResponseDto> {
			return Either.Right(it)
		}
	}

	object SetDigestEmailStatusSuccess : Function<MarketingPreferencesResponse, Either<BasicError, MarketingPreferencesResponse>> {
		override fun apply(it: MarketingPreferencesResponse): Either<BasicError, MarketingPreferencesResponse> {
			return Either.Right(it)
		}
	}

	object MailingListError : Function<Throwable, Either<BasicError, MailingResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, MailingResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Used by setDigestEmailStatus; getDigestEmailStatus has its own DigestEmailStatusError with
	 * the same body.
	 */
	object SetDigestEmailStatusError : Function<Throwable, Either<BasicError, MarketingPreferencesResponse>> {
		override fun apply(it: Throwable): Either<BasicError, MarketingPreferencesResponse> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object LoginSuccess : Function<LoginResponseDto, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: LoginResponseDto): Either<BasicError, LoginResponseDto> {
			return Either.Right(it)
		}
	}

	object UpdateCustomUserValuesSuccess : Function<ResponseBody, Either<BasicError, ResponseBody>> {
		override fun apply(it: ResponseBody): Either<BasicError, ResponseBody> {
			return Either.Right(it)
		}
	}

	/**
	 * Left for the password login path, built with code -1 like the Facebook and Google login
	 * errors below.
	 */
	object LoginError : Function<Throwable, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, LoginResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object UpdateCustomUserValuesError : Function<Throwable, Either<BasicError, ResponseBody>> {
		override fun apply(it: Throwable): Either<BasicError, ResponseBody> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object LoginFacebookSuccess : Function<LoginResponseDto, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: LoginResponseDto): Either<BasicError, LoginResponseDto> {
			return Either.Right(it)
		}
	}

	object UpdateUserAccountSuccess : Function<AccountResponseDto, Either<BasicError, AccountResponseDto>> {
		override fun apply(it: AccountResponseDto): Either<BasicError, AccountResponseDto> {
			return Either.Right(it)
		}
	}

	object LoginFacebookError : Function<Throwable, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, LoginResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Covers failures of updateUserAccount, including any error thrown by
	 * UpdateUserAccountSuccess, because onErrorReturn follows map.
	 */
	object UpdateUserAccountError : Function<Throwable, Either<BasicError, AccountResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, AccountResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object LoginGoogleSuccess : Function<LoginResponseDto, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: LoginResponseDto): Either<BasicError, LoginResponseDto> {
			return Either.Right(it)
		}
	}

	object LoginGoogleError : Function<Throwable, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, LoginResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Holds the registrationId for one logout call. The Response argument is not inspected, so the
	 * success value depends only on the constructor argument.
	 */
	class LogoutMapper(private val registrationId: String) : Function<Response<ResponseBody>, Either<BasicError, String>> {
		override fun apply(it: Response<ResponseBody>): Either<BasicError, String> {
			return Either.Right(registrationId)
		}
	}

	object LogoutError : Function<Throwable, Either<BasicError, String>> {
		override fun apply(it: Throwable): Either<BasicError, String> {
			return it.toEitherBasicError()
		}
	}

	/**
	 * Wraps the session result of a magic link login unchanged, in the same form as the other
	 * login success objects.
	 */
	object MagicLinkSuccess : Function<LoginResponseDto, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: LoginResponseDto): Either<BasicError, LoginResponseDto> {
			return Either.Right(it)
		}
	}

	object MagicLinkError : Function<Throwable, Either<BasicError, LoginResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, LoginResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Because the endpoint emits a Response object, an HTTP failure status can arrive here as a
	 * normal value rather than as an error. For example, status 404 makes isSuccessful false and
	 * yields Left(BasicError()), while status 200 yields Right(dto.email); failures that produce
	 * no Response still go to MagicLinkRequestCodeError.
	 */
	class MagicLinkRequestCodeMapper(private val dto : EmailParamDto) : Function<Response<ResponseBody>, Either<BasicError, String>> {
		override fun apply(it: Response<ResponseBody>): Either<BasicError, String> {
			return if (it.isSuccessful) Either.Right(dto.email) else Either.Left(BasicError())
		}
	}

	/**
	 * Builds the -1 form inline, unlike the other String-typed error objects, which delegate to
	 * toEitherBasicError.
	 */
	object MagicLinkRequestCodeError : Function<Throwable, Either<BasicError, String>> {
		override fun apply(it: Throwable): Either<BasicError, String> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	object RegisterSuccess : Function<RegisterResponseDto, Either<BasicError, RegisterResponseDto>> {
		override fun apply(it: RegisterResponseDto): Either<BasicError, RegisterResponseDto> {
			return Either.Right(it)
		}
	}

	/**
	 * Left for email registration, matching RegisterFacebookError and RegisterGoogleError field
	 * for field.
	 */
	object RegisterError : Function<Throwable, Either<BasicError, RegisterResponseDto>> {
		override fun apply(it: Throwable): Either<BasicError, RegisterResponseDto> {
			return Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
		}
	}

	/**
	 * Completes the success/error pair for registerFacebook; its error counterpart,
	 * RegisterFacebookError, is declared near the top of the class.
	 */
	object RegisterFacebookSuccess : Function<RegisterResponseDto, Either<BasicError, RegisterResponseDto>> {
		override fun apply(it: RegisterResponseDto): Either<BasicError, RegisterResponseDto> {
			return Either.Right(it)
		}
	}

}
