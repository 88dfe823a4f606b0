/*
 * Shows a post's comments in a RecyclerView and hosts a child comment-input fragment that the
 * list's actions drive. The arguments built by createArguments are read lazily into postId and
 * parentType, and both the view model and the input fragment are built from them. onViewCreated
 * sets up the list, adds the input fragment once, then observes the view model's LiveData and
 * link-click stream. The view model calls back into reply and sendComment through CommentActions,
 * and those calls are forwarded to the input fragment. onDestroyView undoes the listener and the
 * link subscription, so each new view subscribes afresh.
 */
package uk.co.valroro.domain.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.auth.AccountService2
import app.billing.android.PaywallProvider
import app.comment.ui.AddCommentsFragment
import app.comment.ui.CommentActions
import app.comment.ui.ParentType
import app.comment.ui.PostCommentsViewModel
import app.comments.model.CommentsRepository
import app.dialog2.ActivityNavigationHandler
import app.haptics.ImageCallback
import app.inapp.event.InAppEventBus
import app.message.MessagePresenter
import app.posts.feed.WallPostService
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.subscription.SubscriptionRepository
import app.wall.comments.CommentListAdapter
import posts.cache.PostCache
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R
import uk.co.valroro.model.AssetType

/**
 * The comments screen of a post or an article (commentsFragment in nav_graph.xml, opened through
 * ActivityNavigationHandler and the deeplink post/{postId}/comments/{commentId}): the post and its
 * comments in a list (PostCommentsViewModel over the comments loader), and the comment input
 * (AddCommentsFragment) at the bottom, which the list's reply and edit actions fill.
 */
class CommentsFragmentV2 : Fragment(), CommentActions {

    companion object {
        /** Argument names; the deep link gives postId and commentId as strings. */
        const val ARG_POST_ID = "postId"
        const val ARG_COMMENT_ID = "commentId"
        const val ARG_HIGHLIGHT = "HIGHLIGHT_COMMENT"
        const val ARG_NEWSFEED_ID = "NEWSFEED_ID"
        const val ARG_PARENT_TYPE = "PARENT_TYPE"

        /**
         * The id is stored as a string to match how postId reads it back (getString, then
         * toLongOrNull), and parentType is stored by its enum name so ParentType.valueOf can
         * restore it; e.g. id 42 with ParentType.ARTICLE becomes "42" and "ARTICLE".
         */
        fun createArguments(
            id: Long,
            commentId: String?,
            highlightComment: Boolean,
            newsfeedId: String?,
            parentType: ParentType
        ): Bundle = bundleOf(
            ARG_POST_ID to id.toString(),
            ARG_COMMENT_ID to commentId,
            ARG_HIGHLIGHT to highlightComment,
            ARG_NEWSFEED_ID to newsfeedId,
            ARG_PARENT_TYPE to parentType.name
        )
    }

    // Set by CommentsMembersInjector (ComponentInjector.inject(CommentsFragmentV2)).
    lateinit var accountRepository: AccountService2
    lateinit var postsRepository: WallPostService
    lateinit var subscriptionRepository: SubscriptionRepository
    lateinit var postsCache: PostCache
    lateinit var deepLinkExecutor: DeepLinkExecutor
    lateinit var androidBillingRepositoryFactory: PaywallProvider
    lateinit var appRepository: AppRepository
    lateinit var commentsRepository: CommentsRepository
    lateinit var eventBus: InAppEventBus
    lateinit var haptic: ImageCallback

    /**
     * A missing or non-numeric postId argument gives 0L rather than failing, e.g. "abc" gives 0L.
     * Being lazy, it first reads the arguments when used, and requireArguments throws if the
     * fragment has none.
     */
    private val postId: Long by lazy { requireArguments().getString(ARG_POST_ID)?.toLongOrNull() ?: 0L }
    /**
     * Without a PARENT_TYPE argument the screen treats its parent as a post; a string that is not
     * a ParentType name makes valueOf throw IllegalArgumentException.
     */
    private val parentType: ParentType by lazy {
        requireArguments().getString(ARG_PARENT_TYPE)?.let { ParentType.valueOf(it) } ?: ParentType.POST
    }

    /**
     * Goes through ViewModelProvider with this fragment as owner, so the factory lambda only runs
     * when no PostCommentsViewModel is stored yet; after a configuration change the stored one is
     * returned and the arguments are not read again. The first access must come after onCreate's
     * injection, because the factory reads the lateinit repositories.
     */
    val vm: PostCommentsViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            PostCommentsViewModel(
                requireContext(),
                AnalyticsEventsFacade(requireContext().applicationContext),
                postsCache,
                haptic,
                eventBus,
                postsRepository,
                accountRepository,
                commentsRepository,
                subscriptionRepository,
                appRepository,
                postId,
                0,
                true,
                parentType,
                null,
                requireArguments().getString(ARG_COMMENT_ID),
                true
            )
        }).get(PostCommentsViewModel::class.java)
    }

    /**
     * Created with the fragment rather than with the view, so the same adapter is attached to
     * every new list; onDestroyView calls clearHolders on it before the view goes.
     */
    private val adapter = CommentListAdapter()

    /**
     * Holds the link-click subscription made in onViewCreated; it is disposed in onDestroyView so
     * that no click is handled after the view is gone.
     */
    private var linkClicks: io.reactivex.disposables.Disposable? = null

    /**
     * Looked up on each use instead of cached, so it always finds the instance the child fragment
     * manager currently holds, including one it restored; null while the container holds no
     * AddCommentsFragment.
     */
    private val input: AddCommentsFragment?
        get() = childFragmentManager.findFragmentById(R.id.comments_input_container) as AddCommentsFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields; this must happen before vm is first touched, since vm's
        // factory reads them.
        Injector.from(this).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_comments_v2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.comments_list)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        // The container is only filled when empty, because after recreation the child fragment
        // manager has already restored the input fragment and a replace would discard it.
        // commitNow makes the fragment findable through input before the view model can call reply
        // or sendComment.
        if (childFragmentManager.findFragmentById(R.id.comments_input_container) == null) {
            // Only an ARTICLE parent maps to AssetType.articles; every other parent type, comments
            // included, maps to AssetType.posts.
            val assetType = if (parentType == ParentType.ARTICLE) AssetType.articles else AssetType.posts
            childFragmentManager.beginTransaction()
                .replace(R.id.comments_input_container, AddCommentsFragment.newInstance(postId, assetType))
                .commitNow()
        }

        vm.setListener(this)
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are added again
        // on the next onViewCreated.
        vm.commentsState.observe(viewLifecycleOwner, Observer { adapter.submitList(it.comments, true) })
        vm.message.observe(viewLifecycleOwner, Observer { showMessage(it) })
        vm.subscribe()
        vm.fetchComments()
        // A link in a comment opens in the browser
        linkClicks = vm.commentsWidget.linkClicks.subscribe { ActivityNavigationHandler(requireActivity()).openUrlInBrowser(it.url) }
    }

    /**
     * Each message kind is turned into text: TextMessage uses its text, ErrorMessage its error's
     * errorMessage, and ResIdMessage resolves its string resource. Any other kind returns without
     * showing anything, and empty text is not toasted.
     */
    private fun showMessage(message: MessagePresenter.Message) {
        val text = when (message) {
            is MessagePresenter.Message.TextMessage -> message.text
            is MessagePresenter.Message.ErrorMessage -> message.error.errorMessage
            is MessagePresenter.Message.ResIdMessage -> getString(message.textRes)
            else -> return
        }
        if (text.isNotEmpty()) Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called by the view model through CommentActions; it does nothing while no input fragment is
     * in the container.
     */
    override fun reply(parentId: String?, commentId: Long, authorId: Long, authorType: String) {
        input?.reply(parentId, commentId, authorId, authorType)
    }

    /**
     * The sending itself is left to the input fragment; with none attached the call is dropped.
     */
    override fun sendComment(parentId: String?, commentId: String, data: CharSequence?, mentions: List<Long>) {
        input?.sendComment(parentId, commentId, data, mentions)
    }

    /**
     * The link subscription and the view model's listener are released before super, so the view
     * model, which outlives the view in the ViewModelStore, keeps no callback into a fragment
     * without a view.
     */
    override fun onDestroyView() {
        linkClicks?.dispose()
        vm.setListener(null)
        vm.onRefresh()
        adapter.clearHolders()
        super.onDestroyView()
    }
}
