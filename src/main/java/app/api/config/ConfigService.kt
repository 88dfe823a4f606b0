package app.api.config

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto

import io.reactivex.Single

import app.resources.result.Result

/**
 * getConfiguration returns a g_2 with a Result, while getJsonConfiguration returns its DTO
 * directly with no error wrapper.
 */
interface ConfigService {
    fun getConfiguration(): Single<Result<BasicError, ConfigurationDto>>
    fun getJsonConfiguration(): JsonConfigurationDto
    /**
     * The cached configuration comes back as a BehaviorSubject, not through the Result error channel.
     */
    fun getCachedConfiguration(): io.reactivex.subjects.BehaviorSubject<ConfigurationDto>
    fun refreshConfiguration()
}
