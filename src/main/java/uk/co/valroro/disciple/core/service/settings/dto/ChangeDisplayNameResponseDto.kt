/*
 * Reports a change-name outcome; error stays null unless a pair is supplied.
 */
package uk.co.valroro.disciple.core.service.settings.dto

import kotlin.Pair as LayoutTypePair

class ChangeDisplayNameResponseDto(
    val error: LayoutTypePair<String, String>? = null
)
