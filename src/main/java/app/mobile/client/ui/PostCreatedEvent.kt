package app.mobile.client.ui

import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

/**
 * Bus event (RxBus) sent after a new post was published, carrying the post as the server returned
 * it with its group, publish time and text set. Written from its user PostOnWallFragment.
 */
class PostCreatedEvent(val post: Post)
