/*
 * Immutable holder of four strings making up one onboarding webview configuration.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class OnboardingWebviewDto(
    val titleText: String,
    val bgColour: String,
    val webviewUrl: String,
    val buttonText: String
)
