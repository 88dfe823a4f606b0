/*
 * Wraps a Retrofit settings API so that each call returns a Single emitting a Result instead of an
 * error. Each method passes the Retrofit Single through a success mapper and then onErrorReturn,
 * so a thrown error becomes Result.Failure with code -1, the throwable's localized message (empty
 * when null) and the throwable itself. changeDisplayName is the exception: it reads the raw
 * Response, and on a non-200 status it parses the error body into a Success carrying a localized
 * title and message pair. That is why the class holds a Context. The mapper objects hold no state
 * and are shared by every call.
 */
package app.data.settings

import android.content.Context
import uk.co.valroro.gifting4women.R
import app.resources.result.Result
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ErrorResponseDto
import uk.co.valroro.disciple.core.service.settings.SettingsService
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

/**
 * Within this class, context is read only to resolve string resources for display-name errors.
 */
class SettingsServiceImpl(
    val context: Context,
    private val retrofit: SettingsServiceRetrofit
) : SettingsService {

    companion object {

        /**
         * Map keys and values matched against the errors map of an ErrorResponseDto parsed from a
         * failed display-name reply. USER_KEY and DISPLAY_NAME_KEY are looked up as keys, and the
         * other two are compared with the values found under them.
         */
        private const val USER_KEY = "user"
        private const val DISPLAY_NAME_KEY = "display_name"
        private const val NOT_AVAILABLE_VALUE = "not_available"
        private const val DISPLAY_NAME_CHANGE_UNAVAILABLE_KEY = "display_name_change_unavailable"
    }

    private object ChangeEmailSuccessMapper : Function<ChangeEmailResponseDto, Result<BasicError, ChangeEmailResponseDto>> {
        override fun apply(it: ChangeEmailResponseDto): Result<BasicError, ChangeEmailResponseDto> =
            Result.Success(it)
    }

    /**
     * Any upstream error becomes a Failure with the fixed code -1, so callers cannot tell error
     * kinds apart by code and must inspect the kept throwable.
     */
    private object ChangeEmailErrorMapper : Function<Throwable, Result<BasicError, ChangeEmailResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ChangeEmailResponseDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    /**
     * Same -1 failure shape as the email mapper, typed for display-name results. It also receives
     * exceptions thrown inside the display-name map step.
     */
    private object ChangeDisplayNameErrorMapper : Function<Throwable, Result<BasicError, ChangeDisplayNameResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ChangeDisplayNameResponseDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    private object NotificationBlocksSuccessMapper : Function<NotificationBlocksResponseDto, Result<BasicError, NotificationBlocksResponseDto>> {
        override fun apply(it: NotificationBlocksResponseDto): Result<BasicError, NotificationBlocksResponseDto> =
            Result.Success(it)
    }

    private object NotificationBlocksErrorMapper : Function<Throwable, Result<BasicError, NotificationBlocksResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, NotificationBlocksResponseDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    /**
     * The whole Retrofit Response is wrapped as emitted, so whatever HTTP status the upstream
     * delivers is not filtered here and stays inside the Success.
     */
    private object SetNotificationFlagSuccessMapper : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> =
            Result.Success(it)
    }

    private object SetNotificationFlagErrorMapper : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    /**
     * Identical in shape to the notification-flag mapper, kept separate only as a distinct
     * singleton.
     */
    private object UpdateNotificationBlocksSuccessMapper : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> =
            Result.Success(it)
    }

    private object UpdateNotificationBlocksErrorMapper : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    /**
     * onErrorReturn comes after map, so it covers failures of the request as well as any exception
     * thrown while mapping.
     */
    override fun changeDisplayEmail(request: ChangeDisplayEmailRequestDto): Single<Result<BasicError, ChangeEmailResponseDto>> =
        retrofit.changeDisplayEmail(request)
            .map(ChangeEmailSuccessMapper)
            .onErrorReturn(ChangeEmailErrorMapper)

    /**
     * Unlike the other calls, this receives the full Response so the status can be inspected. Only
     * exactly 200 counts as success, so a 201 or 204 takes the error-parsing branch.
     */
    override fun changeDisplayName(request: ChangeDisplayNameRequestDto): Single<Result<BasicError, ChangeDisplayNameResponseDto>> =
        retrofit.changeDisplayName(request)
            .map(object : Function<Response<ChangeDisplayNameResponseDto>, Result<BasicError, ChangeDisplayNameResponseDto>> {
                override fun apply(it: Response<ChangeDisplayNameResponseDto>): Result<BasicError, ChangeDisplayNameResponseDto> {
                    return when {
                        // body() is asserted non-null, so a 200 with no body throws here and ends
                        // up as Failure(-1) through onErrorReturn.
                        it.code() == 200 -> Result.Success(it.body()!!)
                        else -> {
                            // A missing error body falls back to an empty JSON object so Gson
                            // still has input. A body that is not valid JSON makes Gson throw,
                            // which also ends as Failure(-1).
                            val errorDto = Gson().fromJson(it.errorBody()?.string() ?: "{}", ErrorResponseDto::class.java)
                            // getOrDefault yields "" for an absent key, and a null errors map
                            // leaves the value null. A non-string value makes the cast throw,
                            // ending as Failure(-1).
                            val user = errorDto.errors?.getOrDefault(USER_KEY, "") as String?
                            val displayName = errorDto.errors?.getOrDefault(DISPLAY_NAME_KEY, "") as String?
                            val updatedErrors: Pair<String, String>
                            // Branches are tried in order, so user wins over display_name. For
                            // example, {"user":"not_available","display_name":"not_available"}
                            // stops at the second branch. An errors map with neither key falls
                            // through to the generic change warning.
                            when {
                                DISPLAY_NAME_CHANGE_UNAVAILABLE_KEY == user ->
                                    updatedErrors = Pair(context.getString(R.string.add_data_sent_dialog_title),
                                            context.getString(R.string.display_name_change_unavailable))
                                NOT_AVAILABLE_VALUE == user ->
                                    updatedErrors = Pair(context.getString(R.string.invalid_data_alert_title),
                                            context.getString(R.string.email_not_available))
                                NOT_AVAILABLE_VALUE == displayName ->
                                    updatedErrors = Pair(context.getString(R.string.invalid_data_alert_title),
                                            context.getString(R.string.email_not_available))
                                else ->
                                    updatedErrors = Pair(context.getString(R.string.add_data_sent_dialog_title),
                                            context.getString(R.string.display_name_change_warning))
                            }
                            // A rejected change is still reported as Success, so callers must
                            // check the DTO's error pair, not the Result type, to detect a non-200
                            // reply.
                            Result.Success(ChangeDisplayNameResponseDto(error = updatedErrors))
                        }
                    }
                }
            })
            .onErrorReturn(ChangeDisplayNameErrorMapper)

    /**
     * Passes the typed DTO through unchanged; only a thrown error becomes Failure(-1).
     */
    override fun retrieveNotificationBlocksResponse(): Single<Result<BasicError, NotificationBlocksResponseDto>> =
        retrofit.retrieveNotificationBlocksResponse()
            .map(NotificationBlocksSuccessMapper)
            .onErrorReturn(NotificationBlocksErrorMapper)

    /**
     * Emits Success with the raw Response; its status must be checked by the caller.
     */
    override fun setNotificationFlag(notifications_enabled: NotificationEnabledDto): Single<Result<BasicError, Response<ResponseBody>>> =
        retrofit.setNotificationFlag(notifications_enabled)
            .map(SetNotificationFlagSuccessMapper)
            .onErrorReturn(SetNotificationFlagErrorMapper)

    override fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Single<Result<BasicError, Response<ResponseBody>>> =
        retrofit.updateNotificationBlocks(notificationBlocksRequest)
            .map(UpdateNotificationBlocksSuccessMapper)
            .onErrorReturn(UpdateNotificationBlocksErrorMapper)
}
