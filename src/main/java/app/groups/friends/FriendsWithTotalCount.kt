/*
 * Pairs a page of friends with the total number of matching friends.
 */
package app.groups.friends

import uk.co.valroro.disciple.core.kernel.model.entity.Friend

data class FriendsWithTotalCount(val totalCount: Int, val friends: List<Friend>)
