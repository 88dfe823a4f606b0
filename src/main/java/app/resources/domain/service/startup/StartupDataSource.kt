/*
 * One call that yields the startup response dto or a BasicError as a Single of a Result.
 */
package app.resources.domain.service.startup

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

/**
 * Where the startup data comes from. One class under many names: the StartupDataSource that
 * ApiModule imports from app.disciple.client.data.core.service.startup is this one.
 */
interface StartupDataSource {
    fun retrieveStartupInformation(): Single<Result<BasicError, StartupResponseDto>>
}
