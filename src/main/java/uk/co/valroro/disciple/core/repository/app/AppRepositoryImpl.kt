/*
 * Each getter reads the current value of ConfigService's cached configuration subject on every
 * call, so results follow the latest configuration without this class holding a copy. While
 * nothing has been emitted, each getter falls back to a fixed default: empty text, false, zero or
 * null. Distribution and application id come instead from the bundled JSON configuration. The
 * section, feature, registration and PubNub helpers are built once and share the same service.
 */
package uk.co.valroro.disciple.core.repository.app

import android.content.Context
import app.api.cache.CacheStatus
import app.api.config.ConfigService
import app.resources.result.Result
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.IapDto
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto
import uk.co.valroro.disciple.core.service.config.dto.VersionDto

/**
 * The app's settings read from the configuration: the latest one from the server where it is
 * loaded, the bundled JSON one otherwise. [appVersion] is this build's version, compared with the
 * configured versions for the force-upgrade check.
 */
class AppRepositoryImpl(
    private val appVersion: VersionDto,
    private val context: Context,
    private val configurationService: ConfigService,
    private val cacheStatus: CacheStatus
) : AppRepository {

    companion object {
        const val TAG = "AppRepository"
        /**
         * Milliseconds in one hour: 1000 × 60 × 60 = 3,600,000.
         */
        const val HOURS_TO_MILLIS = 1000L * 60L * 60L
        const val MIN_LOCATION_ACCURACY = 1000f
    }

    /**
     * These are built once per repository and each holds the same ConfigService, so they read the
     * same cached configuration as this class.
     */
    private val appFeatures = AppFeatures(configurationService)
    private val appRegistration = AppRegistration(configurationService, cacheStatus)
    private val appSections = AppSections(configurationService)
    private val appPubNub = AppPubNubConfig(configurationService)

    /**
     * Reads the subject's current value without subscribing; it stays null until a configuration
     * has been emitted, which is why every getter supplies a default.
     */
    private fun latest(): ConfigurationDto? = configurationService.getCachedConfiguration().value

    override fun analyticsId(): String = latest()?.analyticsId ?: ""

    override fun analyticsUrl(): String = latest()?.analyticsUrl ?: ""

    /**
     * A plain prefix check, so both http and https URLs pass, and the empty default from a missing
     * configuration fails.
     */
    override fun isAnalyticsUrlValid(): Boolean = analyticsUrl().startsWith("http")

    override fun groupsDashboardImage(): ImageFromApi? = latest()?.groupsDashboardImage

    /**
     * True once any configuration has been emitted into the cached subject.
     */
    override fun hasConfiguration(): Boolean = latest() != null

    override fun isMessagingEnabled(): Boolean = latest()?.messagingEnabled ?: false

    override fun maxChatUsers(): Int = latest()?.maxChatUsers ?: 0

    override fun storeUrl(): String = latest()?.storeUrl ?: ""

    /**
     * Returns the subject itself, so a subscriber gets the current configuration at once and every
     * later update.
     */
    override fun watchConfigurationUpdate(): BehaviorSubject<ConfigurationDto> = configurationService.getCachedConfiguration()

    /**
     * Only returns the service's request; nothing in this class writes the result into the cached
     * subject.
     */
    override fun loadConfiguration(): Single<Result<BasicError, ConfigurationDto>> = configurationService.getConfiguration()

    /**
     * Read from the bundled JSON configuration, not the server one, so the value is there before
     * any fetch completes.
     */
    override val enterpriseDistribution: Boolean
        get() = configurationService.getJsonConfiguration().enterpriseDistribution

    override fun applicationId(): String = configurationService.getJsonConfiguration().applicationId

    /**
     * With no configuration, this gives an IapDto with both fields null rather than null itself.
     */
    override fun iap(): IapDto = latest()?.iap ?: IapDto(null, null)

    override fun enterpriseUrl(): String = latest()?.enterpriseUrl ?: ""

    override fun isGifUploadEnabled(): Boolean = latest()?.gifUploadEnabled ?: false

    override fun appPubNub(): AppPubNubConfig = appPubNub

    override fun urlIcons(): UrlIconsDto? = latest()?.urlIcons

    override fun appSections(): AppSections = appSections

    override fun appFeatures(): AppFeatures = appFeatures

    override fun appRegistration(): AppRegistration = appRegistration

    /**
     * HARD below the minimum version, SOFT below the recommended one, NONE otherwise or while no
     * configuration is loaded. Enterprise builds read the enterprise versions.
     */
    override fun getForceUpdateType(enterprise: Boolean): ForceUpgradeListener.ForceUpgradeType {
        val config = latest() ?: return ForceUpgradeListener.ForceUpgradeType.NONE
        // Picks the enterprise or the Android version pair; a missing pair means no upgrade is
        // asked for.
        val versions = (if (enterprise) config.enterpriseVersions else config.androidVersions)
            ?: return ForceUpgradeListener.ForceUpgradeType.NONE
        val minimum = versions.minimum
        val recommended = versions.recommended
        // Minimum is checked before recommended, so a build below both gets HARD: with minimum
        // 2.0, recommended 3.0 and app 1.5, the first branch matches.
        return when {
            // Compares VersionDto values with their own ordering; a null bound skips its check
            // rather than forcing an upgrade.
            minimum != null && appVersion < minimum -> ForceUpgradeListener.ForceUpgradeType.HARD
            recommended != null && appVersion < recommended -> ForceUpgradeListener.ForceUpgradeType.SOFT
            else -> ForceUpgradeListener.ForceUpgradeType.NONE
        }
    }

    override fun liveStreamHoldingMessage(): String = latest()?.liveStreamHoldingMessage ?: ""

    /**
     * 0 while no configuration is loaded.
     */
    override val heartbeatInterval: Int
        get() = latest()?.heartbeatInterval ?: 0

    override val areHashtagsEnabled: Boolean
        get() = latest()?.areHashtagsEnabled ?: false

    override fun livestreamPremiumRequired(): Boolean = latest()?.livestreamPremiumRequired ?: false
}
