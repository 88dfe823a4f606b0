/*
 * Declares the app configuration repository: analytics endpoint details, messaging and store
 * settings, loading and watching the configuration, and access to the feature, section, PubNub and
 * registration helper objects.
 */
package uk.co.valroro.disciple.core.repository.app

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.IapDto
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto

interface AppRepository {

    fun analyticsId(): String

    fun analyticsUrl(): String

    fun isAnalyticsUrlValid(): Boolean

    fun groupsDashboardImage(): ImageFromApi?

    fun hasConfiguration(): Boolean

    fun isMessagingEnabled(): Boolean

    fun maxChatUsers(): Int

    fun storeUrl(): String

    /**
     * A BehaviorSubject replays its latest configuration to each new subscriber, then pushes later
     * updates.
     */
    fun watchConfigurationUpdate(): BehaviorSubject<ConfigurationDto>

    /**
     * Wraps the outcome in Result, so callers check the emitted value for a BasicError failure.
     */
    fun loadConfiguration(): Single<Result<BasicError, ConfigurationDto>>

    val enterpriseDistribution: Boolean

    fun applicationId(): String

    fun iap(): IapDto

    fun enterpriseUrl(): String

    fun isGifUploadEnabled(): Boolean

    /**
     * Returns the helper that reads PubNub settings without throwing when no configuration is
     * cached.
     */
    fun appPubNub(): AppPubNubConfig

    fun urlIcons(): UrlIconsDto?

    fun appSections(): AppSections

    fun appFeatures(): AppFeatures

    fun appRegistration(): AppRegistration

    fun getForceUpdateType(enterprise: Boolean): ForceUpgradeListener.ForceUpgradeType

    fun liveStreamHoldingMessage(): String

    val heartbeatInterval: Int

    val areHashtagsEnabled: Boolean

    fun livestreamPremiumRequired(): Boolean
}
