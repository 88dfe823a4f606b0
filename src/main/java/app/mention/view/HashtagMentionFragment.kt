/*
 * Hashtag search screen built on the base fragment. Its queries go to
 * MentionsRepository.searchHashtags, which takes no post id. Taps on a HashtagAdapter row report
 * the item and the current query through onItemSelected. Injection in onCreate runs before the
 * first search in the base onViewCreated.
 */
package app.mention.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.repository.mentions.MentionsRepository
import app.resources.result.Result
import app.scope.ui.Injector
import javax.inject.Inject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import uk.co.valroro.gifting4women.R

class HashtagMentionFragment : MentionSearchFragment<HashtagSearchItem>() {

    @Inject lateinit var mentionsRepository: MentionsRepository

    /**
     * A no-op until a host assigns it.
     */
    var onItemSelected: (item: HashtagSearchItem, tag: String) -> Unit = { hashtagSearchItem, s -> }

    override fun searchItems(query: String): io.reactivex.Single<Result<BasicError, List<HashtagSearchItem>>> {
        return mentionsRepository.searchHashtags(query)
    }

    override fun createAdapter(): HashtagAdapter {
        return HashtagAdapter { onItemSelected(it, searchText) }
    }

    /**
     * This text appears only briefly, because onViewCreated below overwrites the empty view with
     * the hashtag string resource.
     */
    override val emptyMessage: String
        get() = "No users found"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.empty_view)?.text = requireActivity().getString(R.string.no_hashtags_found)
    }
}
