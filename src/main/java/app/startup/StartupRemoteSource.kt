/*
 * Fetches startup information from the remote service and reports the outcome as a value instead
 * of an error signal. A successful response is wrapped in Result.Success by StartupResponseMapper.
 * An error raised upstream is turned into a Result.Failure carrying a BasicError by
 * StartupErrorMapper.
 */
package app.startup

import app.resources.result.Result
import app.resources.domain.service.startup.StartupDataSource
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

class StartupRemoteSource(private val retrofit: StartupServiceRetrofit) : StartupDataSource {

    override fun retrieveStartupInformation(): Single<Result<BasicError, StartupResponseDto>> {
        return retrofit.retrieveStartupInformation()
                .map(StartupResponseMapper)
                .onErrorReturn(StartupErrorMapper)
    }

    object StartupResponseMapper : Function<StartupResponseDto, Result<BasicError, StartupResponseDto>> {
        override fun apply(it: StartupResponseDto): Result<BasicError, StartupResponseDto> {
            return Result.Success(it)
        }
    }

    object StartupErrorMapper : Function<Throwable, Result<BasicError, StartupResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, StartupResponseDto> {
            val localizedMessage = it.localizedMessage ?: ""
            // The code is fixed at -1 for every failure, and the original throwable is kept. For
            // example, an exception with message "timeout" becomes BasicError(-1, "timeout",
            // exception), while a message-less one gets an empty string.
            val basicError = BasicError(-1, localizedMessage, it)
            return Result.Failure(basicError)
        }
    }
}
