/*
 * Serves two configurations: a JSON one parsed once from a stream during construction, and a
 * ConfigurationDto fetched through Retrofit. The fetched config is held in a BehaviorSubject. That
 * subject is seeded at construction with whatever ConfigurationDto.load returns for the context.
 * Each successful fetch saves the DTO, pushes it into the subject and returns it as Success.
 * Errors become Failure through ConfigurationErrorMapper.
 */
package app.config.retrofit

import android.content.Context
import app.resources.result.Result
import app.api.config.ConfigService
import app.api.config.ConfigStreamSource
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.config.ConfigurationServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto

class ConfigurationRepository(
  val context: Context,
  gson: Gson,
  input: ConfigStreamSource,
  val retrofit: ConfigurationServiceRetrofit
) : ConfigService {

  /**
   * Replays the latest config to new subscribers and stays empty until a stored or fetched config
   * arrives. It must stay declared above the init block, because init pushes into it.
   */
  private val configSubject: io.reactivex.subjects.BehaviorSubject<ConfigurationDto> = io.reactivex.subjects.BehaviorSubject.create()

  /**
   * Parsed eagerly, so any exception from opening or parsing the stream propagates out of the
   * constructor.
   */
  private val config: JsonConfigurationDto =
    gson.fromJson(JsonReader(InputStreamReader(input.openStream(), "UTF-8")), JsonConfigurationDto::class.java)

  init {
    val loadedConfig = ConfigurationDto.load(context)
    if (null != loadedConfig) {
      getCachedConfiguration().onNext(loadedConfig)
    }
  }

  override fun getCachedConfiguration(): io.reactivex.subjects.BehaviorSubject<ConfigurationDto> = configSubject

  override fun getJsonConfiguration(): JsonConfigurationDto = config

  override fun refreshConfiguration() {
    // The result is discarded. Errors reach the chain as Failure values, because onErrorReturn
    // maps them.
    getConfiguration().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
  }

  override fun getConfiguration(): Single<Result<BasicError, ConfigurationDto>> =
    retrofit.getConfiguration()
      .map(object : Function<ConfigurationDto, Result<BasicError, ConfigurationDto>> {
        override fun apply(t: ConfigurationDto): Result<BasicError, ConfigurationDto> {
          // The config is persisted before it is pushed to the subject. If save throws, the push
          // is skipped and onErrorReturn below maps the exception to Failure.
          t.save(context)
          getCachedConfiguration().onNext(t)
          return Result.Success(t)
        }
      })
      .onErrorReturn(ConfigurationErrorMapper)
}
