/*
 * Declares the single call that fetches the configuration as a ConfigurationDto, and create binds
 * the generated implementation to the given Retrofit instance.
 */
package uk.co.valroro.disciple.backend.service.config

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto

interface ConfigurationServiceRetrofit {

    @GET("/api/v1/configuration")
    fun getConfiguration(): Single<ConfigurationDto>

    companion object {
        fun create(retrofit: Retrofit): ConfigurationServiceRetrofit = retrofit.create(ConfigurationServiceRetrofit::class.java)
    }
}
