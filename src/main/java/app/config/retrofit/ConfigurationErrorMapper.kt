/*
 * Turns any throwable from the configuration request into a failed Result with code -2, the
 * throwable's localized message (an empty string when it has none) and the throwable itself.
 */
package app.config.retrofit

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto

object ConfigurationErrorMapper :
  Function<Throwable, Result<BasicError, ConfigurationDto>> {
  override fun apply(t: Throwable): Result<BasicError, ConfigurationDto> {
    return Result.Failure(BasicError(-2, t.localizedMessage ?: "", t))
  }
}
