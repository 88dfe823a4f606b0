/*
 * Friend search screen built on the base fragment. Its searches go to
 * MentionsRepository.searchUsers with the current query and post id. Taps on a FriendAdapter row
 * call onItemSelected with the friend and the query text. Injection in onCreate runs before the
 * base onViewCreated starts the first search.
 */
package app.mention.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.repository.mentions.MentionsRepository
import app.resources.result.Result
import app.scope.ui.Injector
import javax.inject.Inject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R

class FriendMentionFragment : MentionSearchFragment<Friend>() {

    @Inject lateinit var mentionsRepository: MentionsRepository

    /**
     * Defaults to a no-op, so selections do nothing until a host assigns it.
     */
    var onItemSelected: (item: Friend, tag: String) -> Unit = { friend, s -> }

    override fun searchItems(query: String): io.reactivex.Single<Result<BasicError, List<Friend>>> {
        return mentionsRepository.searchUsers(query, postId.toString())
    }

    override fun createAdapter(): FriendAdapter {
        return FriendAdapter { onItemSelected(it, searchText) }
    }

    override val emptyMessage: String
        get() = "No users found"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the emptyMessage text that the base onViewCreated has just put in the empty
        // view with the string resource.
        view.findViewById<TextView>(R.id.empty_view)?.text = requireActivity().getText(R.string.no_users_found)
    }
}
