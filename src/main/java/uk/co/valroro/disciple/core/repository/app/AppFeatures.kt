/*
 * Exposes feature flags as booleans that are read from ConfigService on every call, with no local
 * caching. Most come from the cached configuration; a few come from the JSON configuration
 * instead.
 */
package uk.co.valroro.disciple.core.repository.app

import app.api.config.ConfigService

class AppFeatures(val configurationService: ConfigService) {

  /**
   * Throws NullPointerException when no configuration is cached yet, so every flag built on it
   * does too; AppRegistration.hasConfig can be checked first.
   */
  private fun latestConfig() = configurationService.getCachedConfiguration().value!!

  fun forcedTrialEnabled(): Boolean {
    return latestConfig().forcedTrialEnabled
  }

  fun invitationFeedCard(): Boolean {
    return latestConfig().invitationLinkActivityFeedEnabled
  }

  fun invitationMoreButtonVisible(): Boolean {
    return latestConfig().invitationLinkMoreMenuEnabled
  }

  fun subscriptionsEnabled(): Boolean {
    return latestConfig().subscriptionsEnabled
  }

  val isEmailConfirmationEnabled: Boolean
    get() = latestConfig().isEmailConfirmationEnabled

  fun isEmailNotificationEnabled(): Boolean =
    latestConfig().isEmailNotificationEnabled

  /**
   * Returns the JSON value as is, so callers must handle null as well as true and false.
   */
  fun hideSubscriptionSettings(): Boolean? {
    return configurationService.getJsonConfiguration().hideSubscriptionSettings
  }

  fun threadedCommentsEnabled(): Boolean {
    return latestConfig().threadedCommentsEnabled
  }

  fun areNewMembersInActivityFeedEnabled(): Boolean {
    return latestConfig().areNewMembersInActivityFeedEnabled()
  }

  fun musicStreamingServiceEnabled(): Boolean {
    return latestConfig().musicStreamingServiceEnabled
  }

  fun areHashtagsEnabled(): Boolean {
    return latestConfig().areHashtagsEnabled
  }

  fun appsflyerEventsEnabled(): Boolean {
    return configurationService.getJsonConfiguration().appsflyerEventsEnabled
  }

  fun gifUploadEnabled(): Boolean {
    return latestConfig().gifUploadEnabled
  }

  fun friendsAndMessagingEnabled(): Boolean {
    return configurationService.getJsonConfiguration().friendsAndMessagingEnabled
  }

  fun stickerPacksEnabled(): Boolean {
    return latestConfig().stickerPacksEnabled
  }

  fun isTaplyticsEnabled(): Boolean {
    return latestConfig().taplyticsEnabled
  }

  /**
   * True only when registration is not invitation-only and the JSON configuration enables it; for
   * example, invitation-only set to true gives false whatever the JSON says, and a missing cached
   * configuration throws before the JSON is read.
   */
  fun registrationEnabled(): Boolean {
    return !latestConfig().registrationInvitationOnly &&
        configurationService.getJsonConfiguration().registrationEnabled
  }
}
