/*
 * Answers onboarding and sign-in questions from ConfigService, mixing the cached configuration
 * with the JSON configuration. It also decides whether the stored location is fresh and accurate
 * enough, by comparing the CacheStatus timestamp and accuracy with the configured interval.
 */
package uk.co.valroro.disciple.core.repository.app

import android.util.Log
import app.api.cache.CacheStatus
import app.api.config.ConfigService
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl.Companion.HOURS_TO_MILLIS
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl.Companion.MIN_LOCATION_ACCURACY
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl.Companion.TAG
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.disciple.core.service.config.dto.SentryDto

class AppRegistration(
  val configurationService: ConfigService,
  val localDataStorage: CacheStatus
) {

  /**
   * Throws when nothing is cached; hasConfig checks the same value without throwing.
   */
  private fun latestConfig() = configurationService.getCachedConfiguration().value!!

  fun onboardingWebviews(): List<OnboardingWebviewDto> {
    return configurationService.getJsonConfiguration().onboardingWebviews
  }

  fun freeApplication(): Boolean {
    return configurationService.getJsonConfiguration().freeApplication
  }

  fun hidePayviewOnOnboarding(): Boolean {
    return configurationService.getJsonConfiguration().hidePayviewOnOnboarding
  }

  fun sentry(): SentryDto {
    return configurationService.getJsonConfiguration().sentry
  }

  fun forcePremium(): Boolean {
    return configurationService.getJsonConfiguration().forcePremium
  }

  fun loginUsingMagicLinks(): Boolean {
    return latestConfig().loginUsingMagicLinks
  }

  fun hasConfig(): Boolean {
    return configurationService.getCachedConfiguration().value != null
  }

  fun hasValidLocation(): Boolean {
    return hasValidLocation(latestConfig())
  }

  fun legal(): LegalDto {
    return latestConfig().legal
  }

  fun getOnboardingVideoUrl(): String? {
    return configurationService.getJsonConfiguration().onboardingVideoUrl
  }

  /**
   * Returns true only if the last location refresh lies within the configured interval and its
   * accuracy value is below MIN_LOCATION_ACCURACY; a stale or inaccurate location gives false.
   */
  private fun hasValidLocation(configuration: ConfigurationDto): Boolean {

    val lastRefresh = localDataStorage.lastModified
    val accuracy = localDataStorage.accuracy

    // The configured interval is treated as seconds and multiplied by 1000 so it can be compared
    // with millisecond timestamps; for example, 600 becomes 600000 ms.
    val locationCheckInterval = configuration.locationCheckInterval * 1000
    Log.d(TAG, "LocationCheckInterval (ms): $locationCheckInterval")
    // Only logged; the decision below uses the raw millisecond difference.
    val timeSinceLastRequest = (System.currentTimeMillis() - lastRefresh) / HOURS_TO_MILLIS
    Log.d(TAG, "Time since last refreshListData: $timeSinceLastRequest hours")
    // A zero or negative interval means no location counts as valid, whatever its age.
    if (locationCheckInterval <= 0) {
      Log.d(
        TAG,
        "Configuration not ready. Invalid location check interval... skipping till the next run"
      )
      return false
    }

    // Example: a refresh 300000 ms ago with a 600000 ms interval passes this check, so accuracy
    // then decides.
    if (System.currentTimeMillis() - lastRefresh < locationCheckInterval) {
      if (accuracy < MIN_LOCATION_ACCURACY) {
        Log.d(TAG, "Location is accurate enough: ${accuracy}")
        return true
      } else {
        Log.d(TAG, "Location is not accurate enough: ${accuracy}")
      }
    }
    return false
  }
}
