package uk.co.valroro.disciple.core.repository.hashtags.model

import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem

/**
 * One class under two names: the search screens' HashtagItem is the mentions' HashtagSearchItem
 * (text, post count, a picture that may be absent).
 */
typealias HashtagItem = HashtagSearchItem
