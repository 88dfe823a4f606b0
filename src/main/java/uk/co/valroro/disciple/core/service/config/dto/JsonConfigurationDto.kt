package uk.co.valroro.disciple.core.service.config.dto

/**
 * The configuration bundled with the app (res/raw/configuration.json), read once at start.
 */
data class JsonConfigurationDto(
    val applicationId: String = "",
    val enterpriseDistribution: Boolean = false,
    val onboardingWebviews: List<OnboardingWebviewDto> = emptyList(),
    var freeApplication: Boolean = false,
    val hidePayviewOnOnboarding: Boolean = false,
    val sentry: SentryDto = SentryDto(false, 0.0),
    val forcePremium: Boolean = false,
    val onboardingVideoUrl: String? = null,
    val hideSubscriptionSettings: Boolean? = null,
    val appsflyerEventsEnabled: Boolean = false,
    val friendsAndMessagingEnabled: Boolean = false,
    var registrationEnabled: Boolean = false
)
