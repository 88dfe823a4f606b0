package account.auth

import app.resources.result.Result
import app.resources.core.service.upload.UploadListener
import com.google.gson.JsonObject
import io.reactivex.Single
import org.joda.time.DateTime
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto

/**
 * Account and authentication operations; each returns a wrapper around a Result carrying either an
 * error or the value.
 */
interface AccountService2 {

    /**
     * Password login yielding an authentication token.
     */
    fun login(login: String, password: String): Single<Result<BasicError, AuthenticationToken>>

    /**
     * Login using an email plus a code.
     */
    fun loginWithCode(email: String, code: String): Single<Result<BasicError, AuthenticationToken>>

    /**
     * Login with a previously issued device token.
     */
    fun loginWithDeviceToken(token: String): Single<Result<BasicError, AuthenticationToken>>

    fun logout(deviceToken: String): Single<Result<BasicError, String>>

    fun resetPassword(email: String): Single<Result<BasicError, String>>

    /**
     * Exchanges a refresh token for a new authentication token.
     */
    fun refreshToken(refreshToken: String): Single<Result<BasicError, AuthenticationToken>>

    /**
     * Each opt-in flag is nullable.
     */
    fun updateMarketingPreferences(optInDigest: Boolean?, optInNewsletter: Boolean?, optInOffers: Boolean?, optInPartners: Boolean?, optInEvents: Boolean?): Single<Result<BasicError, MarketingPreferencesResponse>>

    /**
     * Registration failures use RegisterError rather than BasicError, also for username and social
     * registration.
     */
    fun registerWithEmail(
            email: String,
            password: String,
            continentId: Int,
            countryId: Int): Single<Result<RegisterError, Account>>

    fun registerWithDetails(
            birthDate: DateTime?,
            email: String?,
            password: String?,
            displayName: String?,
            firstName: String?,
            lastName: String?,
            optIn: Boolean): Single<Result<BasicError, Account>>

    fun registerWithUsername(username: String, email: String, password: String, continentId: Int, countryId: Int): Single<Result<RegisterError, Account>>

    /**
     * Takes a list of usernames and returns a list of strings.
     */
    fun checkUsernames(usernames: List<String>): Single<Result<BasicError, List<String>>>

    fun fetchAccount(): Single<Result<BasicError, Account>>

    fun isVerified(): Single<Result<BasicError, Boolean>>

    fun clear()

    fun referralInviteLink(): Single<Result<BasicError, AccountInviteLinkDto>>

    fun exportAccountData(): Single<Result<BasicError, ResponseBody>>

    fun getDigestEmailStatus(): Single<Result<BasicError, MarketingPreferencesResponse>>

    fun getCustomUserFields(): Single<Result<BasicError, java.util.ArrayList<CustomUserField>>>

    fun updateCustomUserValues(jsonObject: JsonObject): Single<Result<BasicError, Account>>

    /**
     * Returns the account synchronously, unlike the wrapped fetchAccount.
     */
    fun getAccount(): Account

    fun getAvatarUrl(avatarId: String): Single<Result<BasicError, String>>

    /**
     * Both the file and the progress listener are nullable.
     */
    fun uploadAvatar(file: UploadMediaFile?, listener: UploadListener?): Single<Result<BasicError, CreateAvatarResponseDto>>

    fun getMailingList(): Single<Result<BasicError, List<MailingItem>>>

    fun registerWithSocial(token: String, network: String, birthDate: Int, countryId: Int): Single<Result<RegisterError, Account>>

    /**
     * Account id and old version may both be null.
     */
    fun getLegalDocumentUpdate(accountId: Int?, oldVersion: Int?): Single<Result<BasicError, LegalDocumentUpdateParamDto>>
}
