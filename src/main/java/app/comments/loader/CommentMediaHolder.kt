/*
 * Takes an id and two optional images as plain constructor parameters, not stored properties.
 */
package app.comments.loader

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi

class CommentMediaHolder(
    id: String,
    image: ImageFromApi?,
    image2: ImageFromApi?
)
