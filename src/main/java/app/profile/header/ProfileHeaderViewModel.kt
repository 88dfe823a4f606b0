/*
 * Runs a profile screen whose feed is the inherited list of posts with two items put in front of
 * it: an account header at position 0 and a custom-fields item at position 1. The accountState and
 * customFieldsState LiveData are the shared state that these items, the tap listeners and the
 * public getters all read. Taps on the header or fields never call back into the screen directly;
 * they go out as PublishSubject emissions that the screen subscribes to. loadAccount fetches the
 * account and then chains the custom fields and the first 20 posts, while onRefresh tries the
 * repository's cached account first.
 */
package app.profile.header

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.account.header.AuthorWidgetListener
import app.account.header.CustomFieldListener
import app.account.header.CustomFieldsViewModel
import app.account.header.ProfileItem
import app.analytics.events.AnalyticsEvents
import app.api.cache.CacheStatus
import app.resources.core.service.upload.UploadListener
import app.group.feed.GroupFeedViewModel
import app.groups.friends.GroupRepository
import app.haptics.ImageCallback
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.inapp.event.InAppEventBus
import app.io.buffer.GrowableByteBuffer
import app.message.MessagePresenter
import app.posts.feed.WallPostService
import posts.cache.PostCache
import app.subscription.SubscriptionRepository
import app.wall.feed.FeedItem
import app.wall.feed.appendFeedAtPosition
import account.auth.AccountService2
import account.auth.RealtimeNotifier
import core.combine
import core.disposable.DisposableHost
import core.isNull
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.gifting4women.R
import java.util.ArrayList

/**
 * Passes every dependency straight to GroupFeedViewModel and replaces only its feed list, reload,
 * refresh and invite rules.
 */
open class ProfileHeaderViewModel(
    context: Context,
    analyticsEventsFacade: AnalyticsEventsFacade,
    postsV2Cache: PostCache,
    private val heptic: ImageCallback,
    private val subscriptionRepository: SubscriptionRepository,
    private val appRepository: AppRepository,
    private val postsRepository: WallPostService,
    groupsRepository: GroupRepository,
    private val accountRepository: AccountService2,
    accountNotificationsRepository: RealtimeNotifier,
    discipleEventBus: InAppEventBus,
    hashtagsRepository: HashtagsRepository,
    localDataStorage: CacheStatus,
    groupKey: String,
    group: Group?,
    hashTagColor: Int,
    typeface: Typeface,
    leftIconMode: LeftIconMode?,
    inviteMemberFeatureActive: Boolean,
    isTopLevel: Boolean,
    postTracker: AnalyticsEvents
) : GroupFeedViewModel(
    context,
    analyticsEventsFacade,
    postsV2Cache,
    heptic,
    subscriptionRepository,
    appRepository,
    postsRepository,
    groupsRepository,
    accountRepository,
    accountNotificationsRepository,
    discipleEventBus,
    hashtagsRepository,
    localDataStorage,
    groupKey,
    group,
    hashTagColor,
    typeface,
    leftIconMode,
    inviteMemberFeatureActive,
    isTopLevel,
    postTracker
), MessagePresenter, DisposableHost {

    /**
     * Emits the account's id paired with its display name. Like every PublishSubject here, it does
     * not replay, so a subscriber sees only events sent after it subscribes.
     */
    @JvmField protected val chatRequests: PublishSubject<Pair<String, String>> = PublishSubject.create()
    @JvmField protected val profileRequests: PublishSubject<Pair<String, String>> = PublishSubject.create()
    /**
     * Emits the whole current account when its avatar is tapped.
     */
    private val accountClicks: PublishSubject<Account> = PublishSubject.create()
    /**
     * Emits the tapped field value, but only once an account has loaded.
     */
    private val customFieldValues: PublishSubject<String> = PublishSubject.create()
    /**
     * Emits 1 when an upload starts, then each positive progress value the uploader reports.
     */
    private val uploadProgress: PublishSubject<Int> = PublishSubject.create()
    private val avatarBitmaps: PublishSubject<Bitmap> = PublishSubject.create()
    private val errors: PublishSubject<Throwable> = PublishSubject.create()
    @JvmField protected val conversations: PublishSubject<Conversation> = PublishSubject.create()
    @JvmField protected val textActions: PublishSubject<String> = PublishSubject.create()
    @JvmField protected val linkActions: PublishSubject<String> = PublishSubject.create()
    @JvmField protected val textInputs: PublishSubject<String> = PublishSubject.create()
    /**
     * Holds the account every header, custom value and tap handler reads; it is written only on
     * the main thread.
     */
    private val accountState: MutableLiveData<Account> = MutableLiveData()
    private val customFieldsState: MutableLiveData<ArrayList<CustomUserField>> = MutableLiveData()
    /** The screen's title: the shown profile's display name. */
    val headerTitle: MutableLiveData<String> = MutableLiveData()
    /** Whether the pull-to-refresh spinner shows. */
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Returns a new empty list while no fields have loaded, so changes made to that list are not
     * kept.
     */
    val customFields: ArrayList<CustomUserField>
        get() = customFieldsState.value ?: arrayListOf()

    val customValues: ArrayList<CustomValue>
        get() = accountState.value?.customUserValues ?: arrayListOf()

    /**
     * Builds a brand-new header item for each account value, so anything set on an older item is
     * not carried over.
     */
    private val headerItem: LiveData<FeedItem> =
        Transformations.map(accountState) { createHeaderItem(it) }
    /**
     * Yields null until both sources have a value. For example, if the account arrives first the
     * item stays null; when a list of 3 fields then arrives, setHasCustomFields(true) is called
     * and the item is built.
     */
    private val combinedItem: LiveData<FeedItem> = combine(accountState, customFieldsState, { account, list ->
        if (account != null && list != null) {
            hashtagHelper.setHasCustomFields(list.isNotEmpty())
            createCustomFieldItem(account.customUserValues, list)
        } else null
    })

    // Header at position 0, custom fields at position 1, then the posts
    private val itemsLiveData =
        feedPresenter.feedItems.appendFeedAtPosition(headerItem, 0, false).appendFeedAtPosition(
        combinedItem,
        1
    )

    /**
     * Serves the spliced list, header and fields included, in place of the parent's plain post
     * list.
     */
    override val feedItems: LiveData<List<FeedItem>>
        get() = itemsLiveData

    /**
     * Each callback ignores the widget argument it receives and reads accountState instead, so
     * nothing is emitted before an account has loaded.
     */
    private val authorWidgetListener = object : AuthorWidgetListener {

        override fun onAvatarClick(authorWidgetVM: ProfileItem) {
            accountState.value?.let { it -> accountClicks.onNext(it) }
        }

        override fun onViewProfileClick(authorWidgetVM: ProfileItem) {
            accountState.value?.let { it -> profileRequests.onNext(it.toNameAndId()) }
        }

        override fun onChatRequestClick(authorWidgetVM: ProfileItem) {
            accountState.value?.let { it -> chatRequests.onNext(it.toNameAndId()) }
        }
    }
    private val customFieldListener = object : CustomFieldListener {
        override fun onFieldClicked(customFielddsWidgetVM: CustomFieldsViewModel, value: String) {
            accountState.value?.let { customFieldValues.onNext(value) }
        }

    }

    /**
     * These getters return the subjects and LiveData objects themselves, not copies or read-only
     * views.
     */
    fun getConversations() = conversations

    fun getProfileRequests() = profileRequests
    fun getChatRequests() = chatRequests

    fun getAccountClicks() = accountClicks

    fun getCustomFieldValues() = customFieldValues
    fun getTextActions() = textActions
    fun getLinkActions() = linkActions

    fun getErrors() = errors
    fun getAvatarBitmaps() = avatarBitmaps
    fun getUploadProgress() = uploadProgress
    fun getCustomFieldsState() = customFieldsState
    fun getTextInputs() = textInputs

    /**
     * Puts the id first and the name second; a null display name becomes an empty string.
     */
    private fun Account.toNameAndId() = Pair(id, displayName.orEmpty())

    fun loadPosts(
        userId: String,
        size: Int
    ) {
        feedPresenter.loadUserPosts(userId, size)
    }

    /**
     * Runs the fetch on the io scheduler and handles the result on the main thread, keeping the
     * subscription in trash. On failure it shows an error string and leaves the state as it was.
     * On success it stores the account, turns off loading, and then requests fields and 20 posts
     * for that account id.
     */
    open fun loadAccount() {
        trash.add(accountRepository.fetchAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(ifLeft = {
                    showResource(R.string.cant_load_user_profile)
                },
                    ifRight = { account ->
                        accountState.value = account
                        hashtagHelper.setLoading(false)
                        loadCustomFields()
                        loadPosts(account.id, 20)
                    })
            })
    }

    /**
     * Does nothing when the repository has no cached account, so any account already shown stays
     * in place.
     */
    fun restoreCachedAccount() {
        when (val account = accountRepository.getAccount2()) {
            null -> {
            }
            else -> {
                accountState.value = account
            }
        }
    }

    /**
     * On success, loadAccount also calls loadCustomFields, so a reload can request the fields
     * twice.
     */
    override fun reloadFeed() {
        loadAccount()
        loadCustomFields()
    }

    /**
     * Marks the user as a member, then shows the cached account and its posts if there is one.
     * After that, it fetches the account and the fields only where their state is still missing.
     * With no cached account, loadAccount takes care of loading the posts itself.
     */
    override fun onRefresh() {
        isMember.value = true
        accountRepository.getAccount2()?.also { account ->
            accountState.value = account
            loadPosts(account.id, 20)
        }.also {
            if (accountState.isNull()) {
                loadAccount()
            }
            if (customFieldsState.isNull()) {
                loadCustomFields()
            }
        }
    }

    /**
     * A failed fetch is dropped without any message and keeps the previous fields.
     */
    fun loadCustomFields() {
        trash.add(accountRepository.getCustomUserFields()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(ifLeft = {},
                    ifRight = {
                        customFieldsState.value = it
                    })
            })
    }

    /**
     * Returns true no matter what inviteMemberFeatureActive was passed to the constructor.
     */
    override fun isInviteMemberActive(): Boolean = true

    /**
     * The messaging flag is read once here, so a later change to it shows only after the next
     * account emission.
     */
    private fun createHeaderItem(account: Account): FeedItem {
        val state = ProfileItem(account.id, authorWidgetListener)
        return FeedItem.AccountHeaderItem(state).apply {
            bindAccount(account, appRepository.isMessagingEnabled())
        }
    }

    /**
     * Binds the fields and values together with the icon set from appRepository.
     */
    fun createCustomFieldItem(values: ArrayList<CustomValue>, fields: ArrayList<CustomUserField>): FeedItem.AccountFieldsItem {
        return FeedItem.AccountFieldsItem(
            CustomFieldsViewModel(
                customFieldListener
            )
        ).apply {
            bindFields(fields, values, appRepository.urlIcons())
        }
    }

    /**
     * Sends 1 before the upload begins so the progress display can appear before the uploader
     * reports anything. On success it emits the bitmap and puts it on the header item currently
     * held, if that item is an account header.
     */
    fun uploadAvatar(bitmap: Bitmap, name: String) {
        uploadProgress.onNext(1)
        // The JPEG, at quality 85, is encoded only when the uploader calls this provider, and each
        // call fills a new buffer.
        val jpegProvider = {
            GrowableByteBuffer()
                .apply {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, this)
                }
        }
        accountRepository.uploadAvatar(
            UploadMediaFile(
                UploadMediaFileType.IMAGE,
                null,
                name,
                jpegProvider,
                null,
                null
            ),
            object : UploadListener {
                override fun onProgress(progress: Int) {
                    // Progress values of 0 or below are dropped, so after the first 1 is sent, the
                    // reported progress never falls back below 1.
                    if (progress > 0) {
                        uploadProgress.onNext(progress)
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.fold(ifLeft = {
                    errors.onNext(it.exception!!)
                },
                    ifRight = {
                        avatarBitmaps.onNext(bitmap)
                        (headerItem.value as? FeedItem.AccountHeaderItem)?.setAvatar(bitmap)
                    })
            },
                { errors.onNext(it) })
    }

}
