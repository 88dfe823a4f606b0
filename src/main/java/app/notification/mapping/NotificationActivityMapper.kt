/*
 * Converts activity DTOs from the activities service response into NotificationActivity models,
 * copying each field across one to one.
 */
package app.notification.mapping

import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivityDto

object NotificationActivityMapper {

    fun mapActivities(dto: ActivitiesResponseDto) = dto.activities.map { mapActivity(it) }

    fun mapActivity(dto: ActivityDto) = NotificationActivity(
        id = dto.id,
        seen = dto.seen,
        text = dto.text,
        happenedAt = dto.happenedAt,
        imageUrl = dto.imageUrl.orEmpty(),
        actionV2 = dto.actionV2,
        action = dto.action,
        userId = dto.userId
    )

}
