/*
 * Builds a highlight from a fixed CommentDto, taking its time from the stream instead of the DTO.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto

class CommentWithDateMapper(private val dto: CommentDto) : io.reactivex.functions.Function<DateTime, CommentHighlight> {
    override fun apply(it: DateTime) = CommentHighlight(dto.id.toString(), dto.replyToId, it, arrayListOf())
}
