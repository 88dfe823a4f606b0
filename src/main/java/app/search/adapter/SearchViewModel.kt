/*
 * Turns search input into one list of FeedElement rows for a search screen, and exposes followed
 * hashtags, owned products and errors through LiveData. Each loader (popular results, people,
 * everything, archive, archive search) clears the shared disposables before it subscribes, so only
 * the newest results stream posts to resultsData. Repository results arrive as Result values, and
 * failures become empty lists or an empty result rather than errors on the stream. Hashtag follow
 * and unfollow subscriptions live in a separate composite, so starting a new search does not
 * cancel them.
 */
package app.search.adapter

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.archive.repository.ArchiveRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.conversation.repository.ConversationRepository
import app.resources.result.Result
import app.resources.result.getOrNull
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.logging.LogHub
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.gifting4women.R

class SearchViewModel(
    private val hashtagsRepository: HashtagsRepository,
    private val groupsRepository: GroupRepository,
    private val conversationsRepository: ConversationRepository,
    private val archiveRepository: ArchiveRepository,
    val billingService: BillingService,
    private val resources: Resources
): ViewModel() {

    /**
     * Section titles and empty-state texts are read once from Resources when the view model is
     * built, then reused as header and subtitle text for rows.
     */
    val popularHashtagsTitle = resources.getString(R.string.search_popular_hashtags)
    private val hashtagsTitle = resources.getString(R.string.search_hashtags)
    private val membersTitle =  resources.getString(R.string.search_members)
    private val articlesTitle = resources.getString(R.string.search_articles)
    val hashtagsNoResults = resources.getString(R.string.search_hashtags_no_results)
    val articlesNoResults = resources.getString(R.string.search_articles_no_results)
    private val membersNoResults = resources.getString(R.string.search_members_no_results)
    private val exploreOtherGroups = resources.getString(R.string.search_explore_other_groups)

    val followedHashtags = MutableLiveData<List<HashtagItem>>()
    val searchQuery = MutableLiveData<String>()
    /**
     * Returns the very same LiveData as searchQuery, so observers of either one see the same
     * values.
     */
    val currentQuery: MutableLiveData<String> get() = searchQuery
    val headerText = MutableLiveData<String>()
    val unfollowResult = MutableLiveData<String>()
    val errorData = MutableLiveData<BasicError>()
    val ownedProductsData = MutableLiveData<OwnedProductsDto>()
    val resultsData = MutableLiveData<List<FeedElement>>()

    /**
     * Holds the current results subscription, which each loader clears before adding its own.
     */
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so that loadFollowedHashtags and unfollowHashtag subscriptions
     * survive a new search; it grows with each call until onCleared.
     */
    private val hashtagDisposables = CompositeDisposable()

    /**
     * Both composites are cleared before super, so no subscription keeps posting to LiveData once
     * the view model is gone.
     */
    override fun onCleared() {
        disposables.clear()
        hashtagDisposables.clear()
        super.onCleared()
    }

    /**
     * A failed result is ignored by the empty first branch of fold, so followedHashtags keeps its
     * last value.
     */
    fun loadFollowedHashtags() {
        hashtagDisposables.add(hashtagsRepository.getFollowedHashtags().subscribe { it ->
            it.fold({}, { followedHashtags.postValue(it) })
        })
    }

    /**
     * Products are fetched in GlobalScope, then handled on the main dispatcher because assigning
     * value directly on a MutableLiveData must happen on the main thread; a failure is only
     * logged.
     */
    fun loadOwnedProducts() {
        GlobalScope.launch {
            val productsResult = billingService.getOwnedProducts()
            withContext(Dispatchers.Main) {
                productsResult.handle({
                    LogHub.error("SerchFragment VM", it.errorMessage)
                    it.exception?.printStackTrace()
                }, {
                    ownedProductsData.value = it
                })
            }
        }
    }

    fun isArchiveAvailable(): Boolean = archiveRepository.isLoading()

    /**
     * True only for a non-null, non-empty query; a blank string such as " " still counts as a
     * query.
     */
    fun hasSearchQuery(): Boolean = !searchQuery.value.isNullOrEmpty()

    /**
     * combineLatest emits only after both groups and hashtags have produced a value, then again
     * whenever either changes. For example, three groups and no hashtags give the groups subtitle,
     * three group rows and the popular hashtags subtitle carrying the no-results text: five rows
     * in all.
     */
    fun loadPopularResults() {
        val groupsFlow = groupsRepository.getGroups().toFlowable()
        // The hashtags found for an empty query fill the popular hashtags section.
        val hashtagsFlow = hashtagsRepository.searchHashtags("")

        disposables.clear()
        disposables.add(Flowable
            .combineLatest(groupsFlow, hashtagsFlow, BiFunction { groups: List<Group>, hashtags: Result<BasicError, List<HashtagItem>> ->
                val hashtagsItems =  hashtags.getOrNull() ?: emptyList()
                val list = ArrayList<FeedElement>()
                // With no groups the groups section is left out entirely, whereas the hashtags
                // section always shows at least its title.
                if (groups.isNotEmpty()) {
                    list.add(FeedElement.SubtitledElement(exploreOtherGroups, null))
                    list.addAll(groups.map { FeedElement.GroupElement(it) })
                }
                if (hashtagsItems.isNotEmpty()) {
                    list.add(FeedElement.SubtitledElement(popularHashtagsTitle, null))
                    list.addAll(hashtagsItems.map { FeedElement.HashtagElement(it) })
                } else {
                    list.add(FeedElement.SubtitledElement(popularHashtagsTitle, hashtagsNoResults))
                }
                list
            }).subscribe {
                resultsData.postValue(it)
            })
    }

    fun searchPeople(query: String) {
        // Setting value directly means this and the other search methods must be called on the
        // main thread.
        searchQuery.value = query
        // Clearing first cancels the previous results stream, so its late emissions cannot
        // overwrite the new list.
        disposables.clear()
        disposables
            .add(conversationsRepository.searchPeopleByName(query)
                .map {
                    // A failed result makes getOrNull return null, and the !! then throws inside
                    // map; onErrorReturn then turns that error into an empty list.
                    val users = it.getOrNull()!!
                    val list = ArrayList<FeedElement>()
                    // An empty member list still yields one row: the members title with the
                    // no-results text.
                    if (users.isNotEmpty()) {
                        list.add(FeedElement.SubtitledElement(membersTitle, null))
                        list.addAll(users.map {
                            FeedElement.FriendElement(it)
                        })
                    } else if (users.isEmpty()) {
                        list.add(FeedElement.SubtitledElement(membersTitle, membersNoResults))
                    }
                    list
                }.onErrorReturn {
                    ArrayList()
                }.subscribe {
                    resultsData.postValue(it)
                })
    }

    /**
     * Delegates unchanged to searchEverything.
     */
    fun search(query: String) = searchEverything(query)

    // Combines members, hashtags and articles matching the query into one result list
    fun searchEverything(query: String) {
        searchQuery.value = query
        disposables.clear()
        // The list is rebuilt whenever any of the three sources emits, once all three have emitted
        // at least once. For example, no members, two hashtags and five articles give 1 + 1 + 2 +
        // 1 + 3 = 8 rows.
        disposables
            .add(Flowable.combineLatest(conversationsRepository.searchPeopleByName(query).toFlowable(BackpressureStrategy.LATEST),
                hashtagsRepository.searchHashtags(query),
                archiveRepository.observeItemsForKey(query).toFlowable(),
                Function3 { friends: Result<BasicError, List<Friend>>,
                             hashtags: Result<BasicError, List<HashtagItem>>,
                             archiveItems: Result<BasicError, List<ArchiveItem>> ->
                    val list = ArrayList<FeedElement>()

                    // Each failed source is replaced with an empty list, so one failing repository
                    // shows its no-results row while the others still list their matches.
                    val friendsItems = friends.getOrNull() ?: emptyList()
                    val hashtagItems = hashtags.getOrNull() ?: emptyList()
                    val archiveList = archiveItems.getOrNull() ?: emptyList()

                    if (friendsItems.isNotEmpty()) {
                        // The flag (hidden) is true when at most three members matched, since at
                        // most three are listed here; for example, five matches shows three rows
                        // with the flag clear.
                        list.add(FeedElement.HeaderElement(membersTitle, friendsItems.count() <= 3))
                        list.addAll(friendsItems.take(3).map {
                            FeedElement.FriendElement(it)
                        })
                    } else if (friendsItems.isEmpty()) {
                        list.add(FeedElement.SubtitledElement(membersTitle, membersNoResults))
                    }

                    if (hashtagItems.isNotEmpty()) {
                        list.add(FeedElement.SubtitledElement(hashtagsTitle, null))
                        list.addAll(hashtagItems.map {
                            FeedElement.HashtagElement(it)
                        })
                    } else {
                        list.add(FeedElement.SubtitledElement(hashtagsTitle, hashtagsNoResults))
                    }

                    if (archiveList.isNotEmpty()) {
                        // As with members, only the first three articles are listed, and the flag
                        // marks that no more than three exist.
                        list.add(FeedElement.SeeAllElement(articlesTitle, archiveList.count() <= 3))
                        list.addAll(archiveList.take(3).map {
                            FeedElement.ArchiveElement(it)
                        })
                    } else {
                        list.add(FeedElement.SubtitledElement(articlesTitle, articlesNoResults))
                    }

                    list
                })
                .subscribe {
                    resultsData.postValue(it)
                })
    }

    fun unfollowHashtag(hashtag: String) {
        // fold sends a failure to errorData and a success to unfollowResult, both through
        // postValue, which may be called from any thread.
        hashtagDisposables.add(hashtagsRepository.unfollowHashTag(hashtag).subscribe { it ->
            it.fold({
                errorData.postValue(it)
            }, {
                unfollowResult.postValue(it)
            })
        })
    }

    /**
     * Unlike the other loaders this neither sets searchQuery nor adds a title row, and each
     * emission is appended to whatever resultsData already holds instead of replacing it; for
     * example, four existing rows plus an emission of two articles posts six rows.
     */
    fun loadArchive() {
        disposables.clear()
        disposables.add(archiveRepository.observeItemList()
            .map {
                // As in searchPeople, a failed result throws here and onErrorReturn swaps in an
                // empty list, after which the stream completes and posts nothing more.
                val archiveItems = it.getOrNull()!!
                val list = ArrayList<FeedElement>()
                list.addAll(archiveItems.map {
                    FeedElement.ArchiveElement(it)
                })
                list
            }.onErrorReturn {
                ArrayList()
            }.subscribe { it ->
                resultsData.postValue(resultsData.value.orEmpty() + it)
            })
    }

    /**
     * Lists every matching article under a single articles title, or that title with the
     * no-results text when nothing matches; a failed result posts an empty list and ends the
     * stream.
     */
    fun searchArchive(query: String) {
        searchQuery.value = query
        disposables.clear()
        disposables.add(archiveRepository.observeItemsForKey(query)
            .map {
                val archiveItems = it.getOrNull()!!
                val list = ArrayList<FeedElement>()
                if (archiveItems.isNotEmpty()) {
                    list.add(FeedElement.SubtitledElement(articlesTitle, null))
                    list.addAll(archiveItems.map {
                        FeedElement.ArchiveElement(it)
                    })
                } else if (archiveItems.isEmpty()) {
                    list.add(FeedElement.SubtitledElement(articlesTitle, articlesNoResults))
                }
                list
            }.onErrorReturn {
                ArrayList()
            }.subscribe { it ->
                resultsData.postValue(it)
            })
    }
}
