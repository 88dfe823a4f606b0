package app.inject

/**
 * Bus event (RxBus) sent after a vote on a post's poll succeeded, carrying that post's id.
 */
class PollVotedEvent(val postId: String)
