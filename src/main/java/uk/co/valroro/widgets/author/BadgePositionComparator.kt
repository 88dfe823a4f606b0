/*
 * Orders badges by ascending position; compareValues ranks a null position before any non-null
 * one.
 */
package uk.co.valroro.widgets.author

import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

class BadgePositionComparator : Comparator<BadgeDto> {
    override fun compare(o1: BadgeDto, o2: BadgeDto): Int = compareValues(o1.position, o2.position)
}
