package app.mobile.client.ui

import app.account.mapping.Identifiable

/**
 * Bus event (RxBus) sent after a post was edited, so feeds that show it fetch it again by its id.
 * Written from its users GroupFeedViewModel and PostOnWallFragment.
 */
class PostUpdatedEvent(val post: Identifiable)
