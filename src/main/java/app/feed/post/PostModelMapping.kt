/*
 * Copies feed post data into the view models of a wall item and its widgets, each mapping written
 * as an extension on the widget that receives it. pushPost drives the rest: it feeds the author,
 * paragraph, media, link, poll, button and social widgets, and adds a WallComponentType for each
 * part the post actually has. It then publishes that ordered list through visibilityData in one
 * assignment. Each of the other functions turns one post field into the model its widget takes and
 * hands it over with one setter call.
 */
package app.feed.post

import app.button.ButtonController
import app.image.glide.ImageLoader.PlaceholderType
import app.feed.post.WallComponentType.*
import app.link.CommentLinkData
import app.link.CommentLinkHolder
import app.link.LinkData
import app.link.LinkDataHolder
import app.poll.PollWidgetViewModel
import app.poll.core.PollEntry
import app.poll.core.PollEntry.TaggedPollEntry
import app.poll.core.PollEntry.TimedPollEntry
import app.poll.model.PollModel
import app.poll.model.QuestionModel
import app.post.author.AuthorViewModel
import app.posts.feed.Mention as MentionEntity
import app.posts.feed.PostActionButton
import app.posts.feed.PostAuthor
import app.posts.feed.PostExternalLink
import app.posts.feed.PostMetadata
import app.posts.feed.PostParagraph
import app.posts.feed.PostPoll
import app.posts.feed.Hashtag as TaggedEntity
import app.posts.feed.WallPost
import app.social.state.SocialState
import app.social.state.SocialStateController
import uk.co.valroro.widgets.paragraph.ParagraphWidgetVM

/**
 * The group name is passed only when showGroupName is set; otherwise the author widget gets null.
 */
fun AuthorViewModel.pushAuthor(author: PostAuthor, metadata: PostMetadata, placeHolderId: PlaceholderType, showGroupName: Boolean, featured: Boolean) {
    setAuthor(author.id, author.displayName, placeHolderId, author.avatar,
            metadata.published_at, author.verified, if(showGroupName) metadata.groupName else null, metadata.sponsored, featured, author.badges)

}

fun LinkDataHolder.pushLinkSummary(links: List<PostExternalLink>) {
    if(links.isNotEmpty()) {
        // Only the first link is summarised; an empty list leaves the holder unchanged.
        val data = LinkData(links[0].title, links[0].description, links[0].imageUrl, links[0].url)
        postLinkData(data)
    }
}

fun CommentLinkHolder.pushLinkPreview(links: List<PostExternalLink>) {
    if(links.isNotEmpty()) {
        val data = CommentLinkData(links[0].title, links[0].url, links[0].imageUrl, links[0].url)
        setLinkData(data)
    }
}

fun SocialStateController.pushSocialActions(metadata: PostMetadata) {
    // Comments stay visible while closed if some already exist, so commentable false with
    // comments_count 3 gives a visible but disabled comment action.
    val state = SocialState(
        commentVisible = metadata.commentable || metadata.comments_count > 0,
        commentEnabled = metadata.commentable,
        commentCount = metadata.comments_count.toLong(),
        shareEnabled = metadata.shareable,
        likeEnabled = metadata.likeable,
        liked = metadata.liked,
        likeCount = metadata.liked_count.toLong())

    setState(state)
}

fun ButtonController.pushActionButton(button: PostActionButton) {
    // A null text falls back to a fixed label.
    update(button.id, button.text ?: "Action", button.url, button.secret, button.productName)
}

fun WallItemVM.pushPost(id: Int, post: WallPost, imagesClickable: Boolean = false, position: Int, showGroupName: Boolean = false, featured: Boolean = false, paragraphEnabled:Boolean=false, showNoCommentNotice:Boolean = false) {
    selectedHashTag = post.metadata.groupKey
    // Components are listed in the order they are added, so AUTHOR is always first and
    // SOCIAL_ACTIONS is always present.
    val components = mutableListOf<WallComponentType>()

    authorWidgetVM.pushAuthor(post.author, post.metadata, PlaceholderType.POST, showGroupName, featured)
    components.add(AUTHOR)

    if(!post.paragraph.content.isNullOrEmpty()) {
        components.add(PARAGRAPH)
        paragraphWidgetVM.pushParagraph(id, post.paragraph, position, paragraphEnabled)
    }

    if(post.media.isNotEmpty()) {
        // A loading post shows PROCESSING in place of the image list, and its media is not pushed.
        if(post.isLoading) {
            components.add(PROCESSING)
        } else {
            components.add(IMAGE_LIST)
            socialVM.setMedia(post.media, post.imageLink, imagesClickable)
        }
    }

    if(post.links.isNotEmpty()) {
        components.add(LINKS)
        linkWidgetVM.pushLinkSummary(post.links)
    }

    if(post.poll != null) {
        components.add(POLL)
        pollWidgetVM.pushPoll(post.poll)
    }

    if(post.buttons.isNotEmpty()) {
        components.add(BUTTON)
        // Only the first button is shown.
        buttonWidgetVM.pushActionButton(post.buttons[0])
    }

    components.add(SOCIAL_ACTIONS)
    socialActionVM.pushSocialActions(post.metadata)
    // Disabling runs after pushSocialActions, so it is applied on top of the state that was just
    // set.
    if (post.isLoading) {
        socialActionVM.setAllEnabled(false)
    }

    dotMenuVM.setEnabled(!post.isLoading)

    // The notice needs all three conditions: comments closed, the caller asking for the notice,
    // and at least one existing comment.
    if (!post.metadata.commentable && showNoCommentNotice && post.metadata.comments_count > 0) {
        components.add(NO_COMMENT_ALLOWED)
    }

    // The list is set once, after every widget has been fed, so observers receive the complete
    // list.
    visibilityData.value = components

    expanded = post.metadata.subscriber_only
    menuOpen = post.metadata.commentable
    loading = post.isLoading
    this.post = post
}

fun PollWidgetViewModel.pushPoll(poll: PostPoll?) {
    if(poll != null) {
        setPoll(PollModel(poll.id, poll.endAt, poll.resultsHiddenUntilFinished, poll.resultsHiddenUntilVoted,
                poll.questions.map { QuestionModel(it.id, it.content, it.voted, it.votesCount) }))
    }
}

fun ParagraphWidgetVM.pushParagraph(id: Int, paragraph: PostParagraph, position: Int, enabled:Boolean = false) {
    fun mapMention(entity: MentionEntity) : PollEntry {
        val indeces = entity.indices
        // The !! relies on the filter below, which keeps only entities with at least two indices.
        val from = indeces!![0]
        // The end index is treated as inclusive and made exclusive, so indices [3, 7] give from 3
        // and to 8.
        val to = indeces[1] + 1
        return TimedPollEntry(from, to, position, entity.userId)
    }
    fun mapHashtag(entity: TaggedEntity) : PollEntry {
        val indeces = entity.indices
        val from = indeces!![0]
        val to = indeces[1] + 1
        return TaggedPollEntry(from, to, position, entity.text)
    }

    // Only entities that carry both a start and an end index are kept
    val data = ArrayList<PollEntry>(paragraph.hashtag.filter { (it.indices?.size ?: 0) > 1 }.map(::mapHashtag))
    // Hashtag entries come first, followed by mentions, and every entry carries the paragraph's
    // position.
    data.addAll(paragraph.mentions.filter { (it.indices?.size ?: 0) > 1 }.map(::mapMention))
    // Null content becomes empty text, and a null edited flag becomes false.
    setParagraph(id, paragraph.content ?: "", paragraph.edited ?: false, data, enabled)
}
