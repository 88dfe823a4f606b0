/*
 * Reads PubNub channel settings from the cached configuration.
 */
package uk.co.valroro.disciple.core.repository.app

import app.api.config.ConfigService
import uk.co.valroro.disciple.core.service.messaging.dto.PubnubChannelNamesDto

class AppPubNubConfig(val configurationService: ConfigService) {

  /**
   * Unlike the other config readers this does not assert non-null, so a missing configuration
   * yields null or an empty prefix instead of throwing.
   */
  private fun latestConfig() = configurationService.getCachedConfiguration().value

  val pubnub: PubnubChannelNamesDto?
    get() = latestConfig()?.pubnub

  val pubnubPrefix: String
    get() {
      return latestConfig()?.pubnub?.prefix ?: ""
    }
}
