/*
 * Implements AccountService2 on top of AccountService, returning RxJava Singles that carry Result
 * values, so most server and network errors arrive as a Failure rather than as a stream error.
 * Login calls store the returned token in loginDataVault. Account fetches zip the user DTO with
 * the joined groups from GroupRepository, write the mapped Account as JSON to private
 * SharedPreferences and push it into a BehaviorSubject. That subject is filled from the stored
 * JSON at construction and read synchronously by getAccount, while clear empties both. Most calls
 * subscribe and observe on the IO scheduler; two marketing-preference calls deliver on the Android
 * main thread.
 */
package account.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.resources.result.Result
import app.resources.result.errorOf
import app.resources.result.flatMap as map
import app.resources.result.orNull
import app.resources.result.toError
import app.resources.result.toFailureError
import app.account.mapping2.DtoMappers
import app.groups.friends.GroupRepository
import app.resources.core.service.upload.UploadListener
import app.resources.core.service.upload.UploadService
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.account.AccountService
import uk.co.valroro.disciple.core.service.account.dto.AccountResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.account.dto.DigestEmailRequestDto
import uk.co.valroro.disciple.core.service.account.dto.EmailParamDto
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginParamDto
import uk.co.valroro.disciple.core.service.account.dto.MagicLinkParamDto
import uk.co.valroro.disciple.core.service.account.dto.PasswordResetParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterParamDto
import uk.co.valroro.disciple.core.service.account.dto.UpdateAccountRequestDto

/**
 * accountService makes every network call; uploadService is used only by uploadAvatar;
 * groupsRepository supplies the groups attached to each fetched account; context is used only to
 * open SharedPreferences.
 */
class AccountRepositoryImpl(
    val accountService: AccountService,
    private val uploadService: UploadService,
    val groupsRepository: GroupRepository,
    private val context: Context,
    val loginDataVault: AuthTokenVault
) : AccountService2 {

    /**
     * Key under which the account JSON is stored; saveAccount, loadSavedAccount and clear must all
     * use the same key.
     */
    private val userDataKey = "UserData"
    /**
     * Holds the latest cached account, and this class only ever pushes Success values into it. It
     * is a var because clear swaps in a fresh, empty subject.
     */
    private var accountSubject = BehaviorSubject.create<Result<BasicError, Account>>()

    /**
     * Runs during construction and depends on declaration order: accountSubject is initialised
     * above this block, so loadSavedAccount can already emit into it.
     */
    init {
        loadSavedAccount()
    }

    /**
     * A getter, so getSharedPreferences is called on each access; the file is named after
     * Account's fully qualified class name and is private to the app.
     */
    val preferences: SharedPreferences
        get() = context.getSharedPreferences(Account::class.java.name, Context.MODE_PRIVATE)

    override fun loginWithDeviceToken(code: String): Single<Result<BasicError, AuthenticationToken>> =
        accountService.loginMagicLink(MagicLinkParamDto(code))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, AuthenticationToken>> {
                // If the service returns a Failure, orNull() gives null and !! throws;
                // onErrorReturn then turns that into a failure result. The token is saved to the
                // vault before Success is emitted, so subscribers find it already stored.
                val token = DtoMappers.toAuthenticationToken(it.orNull()!!.authenticationToken)
                loginDataVault.save(token)
                Result.Success(token)
            }
            .onErrorReturn { t -> t.toFailureError() }

    /**
     * Same flow as loginWithDeviceToken, but the given token goes to loginFacebook.
     */
    override fun refreshToken(facebookToken: String): Single<Result<BasicError, AuthenticationToken>> =
        accountService.loginFacebook(LoginFacebookParamDto(facebookToken))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, AuthenticationToken>> {
                val token = DtoMappers.toAuthenticationToken(it.orNull()!!.authenticationToken)
                loginDataVault.save(token)
                Result.Success(token)
            }
            .onErrorReturn { t -> t.toFailureError() }

    /**
     * Same flow again, sending email and password to login.
     */
    override fun loginWithCode(email: String, password: String): Single<Result<BasicError, AuthenticationToken>> =
        accountService.login(
            LoginParamDto(email, password)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, AuthenticationToken>> {
                val token = DtoMappers.toAuthenticationToken(it.orNull()!!.authenticationToken)
                loginDataVault.save(token)
                Result.Success(token)
            }
            .onErrorReturn { t -> t.toFailureError() }

    /**
     * Passes the service result straight through; with no onErrorReturn, thrown errors reach the
     * subscriber as stream errors.
     */
    override fun logout(registrationId: String): Single<Result<BasicError, String>> =
        accountService.logout(registrationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * Calls completeOnboarding; thrown errors become a Failure through toError before the
     * scheduler switches.
     */
    override fun exportAccountData(): Single<Result<BasicError, ResponseBody>> =
        accountService.completeOnboarding()
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * Calls magicLinkRequestCode with the email and reports the email back on success.
     */
    override fun resetPassword(email: String): Single<Result<BasicError, String>> =
        accountService.magicLinkRequestCode(EmailParamDto(email))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, String>> { response ->
                when (response.isSuccess()) {
                    // On success the caller gets back the same email it passed in.
                    true -> Result.Success(email)
                    // A default BasicError, carrying no detail from the response.
                    false -> Result.Failure(BasicError())
                }
            }.onErrorReturn { t -> t.toFailureError() }

    /**
     * Same token-saving flow as the other logins, with the optional authCode forwarded to
     * loginGoogle.
     */
    override fun login(googleToken: String, authCode: String?): Single<Result<BasicError, AuthenticationToken>> =
        accountService.loginGoogle(LoginGoogleParamDto(googleToken, authCode))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, AuthenticationToken>> { response ->
                val token = DtoMappers.toAuthenticationToken(response.orNull()!!.authenticationToken)
                loginDataVault.save(token)
                Result.Success(token)
            }
            .onErrorReturn { t -> t.toFailureError() }

    // Every response counts as success; only a thrown error gives a failure.
    override fun isVerified(): Single<Result<BasicError, Boolean>> =
        accountService.resendEmailConfirmation()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, Boolean>> { Result.Success(true) }
            .onErrorReturn { t -> t.toFailureError() }


    /**
     * Results are delivered on the Android main thread, unlike most calls here.
     */
    override fun getDigestEmailStatus(): Single<Result<BasicError, MarketingPreferencesResponse>> =
        accountService.getDigestEmailStatus()
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Errors are mapped to Failure first, so the later map only ever sees Result values.
     */
    override fun getCustomUserFields(): Single<Result<BasicError, ArrayList<CustomUserField>>> =
        accountService.getCustomUserFields()
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map {
                // map on a Result here is the imported flatMap: a Failure passes through
                // unchanged, and a Success with, say, three customUserFields becomes a Success
                // holding an ArrayList of three mapped fields.
                it.map { accountResponse ->
                    Result.Success(
                        ArrayList(
                            accountResponse.customUserFields
                                .map { DtoMappers.toCustomField(it) }
                        )
                    )
                }
            }

    /**
     * After the update succeeds or fails, the account is refetched and cached.
     */
    override fun updateCustomUserValues(values: JsonObject): Single<Result<BasicError, Account>> =
        accountService.updateCustomUserValues(values)
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .flatMap {
                // zip waits for both the account and the groups. If either source errors, or
                // getAccount returns a Failure so !! throws, the inner onErrorReturn yields a
                // Failure and neither the preferences nor the subject change.
                Single.zip(
                    accountService.getAccount(),
                    groupsRepository.getJoinedGroups(),
                    BiFunction<Result<BasicError, AccountResponseDto>, List<Group>, Result<BasicError, Account>> { accountResponseDtoBasicErrorResult, availableGroups ->
                        val account = DtoMappers.toAccount(accountResponseDtoBasicErrorResult.orNull()!!.user)
                        // Replaces the account's groups with a copy of the joined groups list.
                        account.groups = ArrayList(availableGroups)
                        // Written to preferences before it is pushed to the subject, so a restart
                        // reloads the same account through loadSavedAccount.
                        saveAccount(account)
                        accountSubject.onNext(Result.Success(account))
                        Result.Success(account)
                    })
                    .onErrorReturn { t -> Result.Failure(t.toError()) }
            }

    /**
     * The five nullable flags are packed into a DigestEmailRequestDto, converted with toHashMap,
     * and the result is delivered on the main thread.
     */
    override fun updateMarketingPreferences(
        digestEmail: Boolean?,
        newsletterEmail: Boolean?,
        marketingEmail: Boolean?,
        productEmail: Boolean?,
        partnerEmail: Boolean?
    ): Single<Result<BasicError, MarketingPreferencesResponse>> =
        accountService.setDigestEmailStatus(
            DigestEmailRequestDto(digestEmail, newsletterEmail, marketingEmail, productEmail, partnerEmail).toHashMap()
        )
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Same pattern as getCustomUserFields: a Failure passes through the imported flatMap, and a
     * Success is mapped with toMailingItems.
     */
    override fun getMailingList(): Single<Result<BasicError, List<MailingItem>>> =
        accountService.getMailingList()
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map {
                it.map { response -> Result.Success(DtoMappers.toMailingItems(response)) }
            }

    /**
     * The return type is inferred from reportLegalDocuments, and thrown errors are not converted
     * to a Failure.
     */
    override fun getLegalDocumentUpdate(lastAcceptedPrivacyPolicyId: Int?, lastAcceptedEulaId: Int?) =
        accountService.reportLegalDocuments(LegalDocumentUpdateParamDto(lastAcceptedPrivacyPolicyId, lastAcceptedEulaId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * Sends the profile fields through updateUserAccount and then caches the returned account,
     * with its joined groups, exactly as fetchAccount does.
     */
    override fun registerWithDetails(
        birthday: DateTime?,
        displayName: String?,
        username: String?,
        firstName: String?,
        lastName: String?,
        password: String?,
        termsAndConditions: Boolean
    ): Single<Result<BasicError, Account>> =
        accountService.updateUserAccount(
            UpdateAccountRequestDto(
                birthday,
                displayName,
                username,
                firstName,
                lastName,
                password,
                termsAndConditions
            )
        )
            .zipWith(
                groupsRepository.getJoinedGroups(),
                BiFunction<Result<BasicError, AccountResponseDto>, List<Group>, Result<BasicError, Account>> { accountResponseDtoResult, availableGroups ->
                    val account = DtoMappers.toAccount(accountResponseDtoResult.orNull()!!.user)
                    Log.e("ERROR_TAG_AA", "UPDATE_USER_REQ_2")
                    account.groups = ArrayList(availableGroups)
                    // Caches the account in preferences and in the subject before Success is
                    // returned.
                    saveAccount(account)
                    accountSubject.onNext(Result.Success(account))
                    Result.Success(account)
                })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .onErrorReturn { t -> Result.Failure(t.toError()) }

    /**
     * Sends displayName and facebookToken to registerFacebook. A Failure result keeps its error
     * wrapped in RegisterError, and neither a token nor the account is cached.
     */
    override fun registerWithEmail(
        displayName: String,
        facebookToken: String,
        privacyPolicyId: Int,
        eulaId: Int
    ): Single<Result<RegisterError, Account>> =
        accountService.registerFacebook(RegisterFacebookParamDto(displayName, facebookToken, privacyPolicyId, eulaId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<RegisterError, Account>> { result ->
                result.orNull()?.let { Result.Success(DtoMappers.toAccount(it.user)) }
                    ?: Result.Failure(RegisterError(result.errorOf()))
            }
            .onErrorReturn { t -> Result.Failure(RegisterError(t.toError())) }

    /**
     * Sends email and password to register; apart from that the mapping matches the other register
     * calls and nothing is cached.
     */
    override fun registerWithSocial(email: String, password: String, privacyPolicyId: Int, eulaId: Int): Single<Result<RegisterError, Account>> =
        accountService.register(RegisterParamDto(email, password, privacyPolicyId, eulaId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<RegisterError, Account>> { result ->
                result.orNull()?.let { Result.Success(DtoMappers.toAccount(it.user)) }
                    ?: Result.Failure(RegisterError(result.errorOf()))
            }
            .onErrorReturn { t -> Result.Failure(RegisterError(t.toError())) }

    /**
     * Uses the registerGoogle endpoint; the optional authCode is forwarded as is.
     */
    override fun registerWithUsername(
        displayName: String,
        googleToken: String,
        authCode: String?,
        privacyPolicyId: Int,
        eulaId: Int
    ): Single<Result<RegisterError, Account>> =
        accountService
            .registerGoogle(RegisterGoogleParamDto(displayName, googleToken, authCode, privacyPolicyId, eulaId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<RegisterError, Account>> { result ->
                result.orNull()?.let { Result.Success(DtoMappers.toAccount(it.user)) }
                    ?: Result.Failure(RegisterError(result.errorOf()))
            }
            .onErrorReturn { t -> Result.Failure(RegisterError(t.toError())) }

    /**
     * Calls requestPasswordReset with the email and passes its result through unchanged.
     */
    override fun getAvatarUrl(email: String): Single<Result<BasicError, String>> =
        accountService.requestPasswordReset(PasswordResetParamDto(email))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * Returns null when nothing has been emitted since construction or since the last clear.
     */
    override fun getAccount(): Account? = accountSubject.value?.orNull()

    /**
     * Refetches the account and joined groups, stores them and pushes the result into the subject;
     * any thrown error becomes a Failure at the end.
     */
    override fun fetchAccount(): Single<Result<BasicError, Account>> =
        Single.zip(
            accountService.getAccount(),
            groupsRepository.getJoinedGroups(),
            BiFunction<Result<BasicError, AccountResponseDto>, List<Group>, Result<BasicError, Account>> { accountResponseDtoResult, availableGroups ->
                val account = DtoMappers.toAccount(accountResponseDtoResult.orNull()!!.user)
                account.groups = ArrayList(availableGroups)
                Log.e("ERROR_TAG_AA", "LOAD_USER_REQ_1")
                saveAccount(account)
                Result.Success(account)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                // The zip function only returns Success, so !! holds here. Errors skip this map,
                // so the subject keeps its previous value.
                accountSubject.onNext(Result.Success(it.orNull()!!))
                it
            }
            .onErrorReturn { errorThrowable -> Result.Failure(errorThrowable.toError()) }


    /**
     * After this call, getAccount returns null until the next fetch.
     */
    override fun clear() {
        // Anyone subscribed to the old subject receives no later updates.
        accountSubject = BehaviorSubject.create<Result<BasicError, Account>>()
        // commit writes synchronously on the calling thread.
        preferences.edit().remove(userDataKey).commit()
    }

    /**
     * Gson serialises the whole Account, including its groups list, into a single string.
     */
    fun saveAccount(account: Account) {
        val gson = Gson()
        preferences
            .edit()
            .putString(userDataKey, gson.toJson(account))
            .commit()
    }

    fun loadSavedAccount() {
        val gson = Gson()
        // When the key is missing, getString gives null and Gson's fromJson returns null for a
        // null string, so nothing is emitted on a fresh install.
        val account = gson.fromJson(preferences.getString(userDataKey, null), Account::class.java)
        if (account != null) {
            accountSubject.onNext(Result.Success(account))
        }
    }

    /**
     * Uploads the one file, then registers it through createAvatarRequest. Errors from the upload
     * or from that request are not caught here.
     */
    override fun uploadAvatar(file: UploadMediaFile, listener: UploadListener): Single<Result<BasicError, CreateAvatarResponseDto>> =
        uploadService.uploadFiles(listOf(file), listener, AvatarRequest())
            .lastOrError()
            .flatMap {
                // lastOrError uses only the final emission of the upload and fails with an error
                // if there was none. fold turns an upload Failure into a failed Single, and
                // otherwise calls createAvatarRequest with the upload's request DTO.
                it.fold(
                    { Single.just<Result<BasicError, CreateAvatarResponseDto>>(Result.Failure(it)) },
                    {
                        accountService.createAvatarRequest(it.toRequestDto())
                    }
                )
            }

    /**
     * Passes the service Single through, changing only the schedulers.
     */
    override fun referralInviteLink() =
        accountService.referralInviteLink()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * concat sends the mailing-list ids one at a time in list order; the last answer is the result
     * (Success with the ids for an empty list).
     */
    override fun checkUsernames(ids: List<String>): Single<Result<BasicError, List<String>>> =
        Single.concat(ids.map { accountService.registerMailingList(it) })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { it.map { Result.Success(ids) } }
            .last(Result.Success(ids))
}
