/*
 * Backs the archive browsing screen: it loads folders and files through the repository, publishes
 * results and errors on LiveData, and turns item clicks into navigation, purchase dialogs,
 * paywalls, deep links or media players. List updates arrive only through the streams opened in
 * subscribeToUpdates, where each emission is merged with local download flags by
 * applyDownloadStatus. Those streams live in disposables until disposeSubscriptions, which leaves
 * the view model ready for another subscribeToUpdates. Single folder lookups and the billing query
 * are not tracked there, so disposeSubscriptions does not cancel them.
 */
package app.archive.viewholder

import io.reactivex.android.schedulers.AndroidSchedulers
import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.archive.repository.ArchiveRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.dialog2.ActivityNavigationHandler
import app.dialog2.MusicServiceManager
import app.dialog2.PermissionHelper
import app.home.HomeActivity
import app.resources.result.Result
import app.list.state.RecordsState
import app.media.picker.PickerRequestCode
import app.subscriptions.CompositeSubscription
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.archive.ArchiveFolderFragment
import uk.co.valroro.domain.archive.ArchiveItemDownloader
import uk.co.valroro.domain.video.MediaItem
import android.util.Log as AndroidLog

class ArchiveViewModel(
    private val archiveRepository: ArchiveRepository,
    private val archiveItemDownloader: ArchiveItemDownloader,
    private val ownedProductsService: BillingService,
    private val musicServiceManager: MusicServiceManager,
    private val deepLinkExecutor: DeepLinkExecutor,
) : ViewModel() {

    private val archiveItemLiveData: MutableLiveData<ArchiveItem> = MutableLiveData()

    private val downloadedItemsLiveData: MutableLiveData<RecordsState<ArchiveItem>> = MutableLiveData()

    private val ownedProductsLiveData: MutableLiveData<OwnedProductsDto> = MutableLiveData()

    private val archiveTagLiveData: MutableLiveData<String> = MutableLiveData()

    private val errorLiveData: MutableLiveData<Void> = MutableLiveData()

    private val itemStatusLiveData = MutableLiveData<ArchiveItem>()

    private var disposables: CompositeDisposable = CompositeDisposable()

    private val disposableBag: CompositeSubscription = CompositeSubscription()

    fun getArchiveItemLiveData(): MutableLiveData<ArchiveItem> {
        return archiveItemLiveData
    }

    fun getItemStatusLiveData(): MutableLiveData<ArchiveItem> {
        return itemStatusLiveData
    }

    fun getDownloadedItemsLiveData(): MutableLiveData<RecordsState<ArchiveItem>> {
        return downloadedItemsLiveData
    }

    fun getOwnedProductsLiveData(): MutableLiveData<OwnedProductsDto> {
        return ownedProductsLiveData
    }

    fun getArchiveTagLiveData(): MutableLiveData<String> {
        return archiveTagLiveData
    }

    fun getErrorLiveData(): MutableLiveData<Void> {
        return errorLiveData
    }

    @SuppressLint("CheckResult")
    fun loadArchiveFolder(folderId: String) {
         // The first fold branch handles failure: the requested folderId is published on the tag
         // LiveData instead of an item. A success publishes the fetched item.
         archiveRepository
            .getArchiveFolder(folderId)
            .subscribe { result ->
                result.fold(
                     { archiveTagLiveData.value = folderId },
                     { item -> archiveItemLiveData.value = item },
                )
            }
    }

    /**
     * Nothing is read back from this call here; downloadedItemsLiveData changes only through
     * observeItems in subscribeToUpdates or through emitDownloadedItems.
     */
    fun loadArchiveFolders(folderId: String) {
        archiveRepository.getArchiveFolders(
            folderId = folderId,
        )
    }

    fun loadArchiveFiles(folderId: String) {
        // A null token asks for the first page; loadNextPage continues from there.
        archiveRepository.getArchiveFiles(
            folderId = folderId,
            nextPageToken = null,
        )
    }

      fun getOwnedProducts() {
          // GlobalScope is not bound to this ViewModel, so the query can finish after the screen
          // is gone. The switch to Main is needed because LiveData.value may only be set on the
          // main thread. On failure only the stack trace is printed and the LiveData keeps its old
          // value.
          GlobalScope.launch {
              val result = ownedProductsService.getOwnedProducts()
              withContext(Dispatchers.Main) {
                  result.either({
                      it.exception?.printStackTrace()
                  }) { ownedProducts ->
                      ownedProductsLiveData.value = ownedProducts
                  }
              }
          }
    }

    fun loadNextPage(folderId: String) {
        archiveRepository.getNextPage(
            folderId = folderId,
        )
    }

    fun disposeSubscriptions() {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // created to let subscribeToUpdates work again.
        disposables.dispose()
        disposables = CompositeDisposable()
        disposableBag.clear()
    }

    /**
     * Each call adds three more subscriptions, so calling it twice without disposeSubscriptions
     * delivers every update twice.
     */
    fun subscribeToUpdates() {
        disposables.add(
             archiveRepository
                 .observeItems()
                 .map { applyDownloadStatus(it) }
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe { items ->
                   downloadedItemsLiveData.postValue(items)
                 },
        )
        // The error itself is dropped; setting null only tells observers that some error happened.
        disposables.add(
             archiveRepository.observeErrors().observeOn(AndroidSchedulers.mainThread()).subscribe { error ->
                 errorLiveData.value = null
             },
        )
        disposables.add(
             archiveItemDownloader.itemStatusObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { archiveItem ->
                 itemStatusLiveData.value = archiveItem
             },
        )
    }

    /**
     * Checks run in a fixed order and the first match wins: the downloads entry, then items with a
     * productName, then the subscriber access check, then folder or file. For example a
     * premiumOnly folder clicked by a non-subscriber who passes checkSubscriberAccess shows the
     * paywall.
     */
    fun onArchiveItemClicked(
        folder: ArchiveItem,
        archiveItem: ArchiveItem,
        archiveItems: List<ArchiveItem>,
        archiveTag: String?,
        fragment: ArchiveFolderFragment,
        activity: HomeActivity,
        ownedProducts: OwnedProductsDto,
        isSubscribed: Boolean,
        canUse: Boolean,
    ) {
        if (archiveItem.isDownloadArchiveFolder()) {
            ActivityNavigationHandler(activity).navigateToArchiveFolder("", -1, true)
            return
        }

        // Items with a productName are gated only by canUse and skip the subscription checks
        // below; either way handling ends here.
        if (!TextUtils.isEmpty(archiveItem.productName)) {
            if (!canUse) {
                fragment.showPurchaseDialog(archiveItem)
            } else {
                if (archiveItem.fileType === ArchiveItemType.FOLDER) {
                    openArchiveFolder(activity, archiveItem, archiveTag)
                } else {
                    openFileItem(folder, archiveItem, ownedProducts, archiveItems, activity)
                }
            }
            return
        }

        // A false result stops all handling of the click.
        if (!activity.checkSubscriberAccess(archiveItem.premiumOnly)) {
            return
        }

        if (archiveItem.fileType === ArchiveItemType.FOLDER) {
            if (isSubscribed) {
                openArchiveFolder(activity, archiveItem, archiveTag)
            } else if (!archiveItem.premiumOnly) {
                openArchiveFolder(activity, archiveItem, archiveTag)
            } else {
                activity.showSubscriptionPaywall()
            }
        } else {
            openFileItem(folder, archiveItem, ownedProducts, archiveItems, activity)
        }
    }

    fun openArchiveFolder(
        activity: HomeActivity,
        archiveItem: ArchiveItem,
        archiveTag: String?,
    ) {
        // Requires meta to be non-null. With a link the folder is fetched again and the link is
        // opened; without one the navigation needs an id that parses as a number, or toLong
        // throws.
        if (archiveItem.meta!!.androidLinkUrl != null) {
            archiveRepository
                .getArchiveFolder(archiveItem.id)
                .subscribe(
                    FolderOpenCallback(activity, archiveItem),
                )
        } else {
            ActivityNavigationHandler(activity).navigateToArchiveFolder(
                archiveTag,
                archiveItem.id.toLong(),
            )
        }
    }

    /**
     * Opens the link of the freshly fetched item, falling back to the clicked item when the fetch
     * fails.
     */
    private inner class FolderOpenCallback(
        private val activity: HomeActivity,
        private val archiveItem: ArchiveItem,
    ) : Consumer<Result<BasicError, ArchiveItem>> {
        override fun accept(result: Result<BasicError, ArchiveItem>) {
            result.fold(
                 {
                     openMetaLink(activity, archiveItem)
                 },
                 { item ->
                     openMetaLink(activity, item)
                 },
            )
        }
    }

     fun openMetaLink(activity: HomeActivity, archiveItem: ArchiveItem) {
         // Requires meta and androidLinkUrl to be non-null. A value starting with a slash becomes
         // an in-app deep link; a value isUri accepts is only logged; anything else opens in a web
         // view or the external browser.
         if (archiveItem.meta!!.androidLinkUrl!!.startsWith("/")) {
             val destination = deepLinkExecutor.create(
                 archiveItem.meta!!.androidLinkUrl!!,
                 false,
             )

             activity.executeDeepLink(destination)
         } else if (musicServiceManager.isUri(archiveItem.meta!!.androidLinkUrl)) {
             AndroidLog.d("ArchiveViewModel", "Opening uri")
         } else {
             val linksAppearNative = archiveItem.meta!!.linksAppearNative
             val showCookies = !linksAppearNative
             // Inside this branch linksAppearNative is true, so both the second argument and
             // showCookies are false.
             if (linksAppearNative) {
                 ActivityNavigationHandler(activity).openWebView(
                     archiveItem.meta!!.androidLinkUrl!!,
                     !archiveItem.meta!!.linksAppearNative,
                     false,
                     archiveItem.meta!!.linksShareable,
                     linksAppearNative,
                     showCookies,
                     "",
                 )
             } else {
                 ActivityNavigationHandler(activity).openUrlInBrowser(archiveItem.meta!!.androidLinkUrl)
             }
         }
     }

    fun downloadItem(archiveItem: ArchiveItem) {
        archiveItemDownloader.downloadArchiveItem(archiveItem = archiveItem)
    }

    fun deleteDownloadedItem(archiveItem: ArchiveItem) {
        archiveItemDownloader.removeItem(archiveItem = archiveItem)
    }

    fun hasDownloadedItems(): Boolean {
        // Loads the full list just to test for emptiness.
        return archiveItemDownloader.loadDownloadedItems(true).isNotEmpty()
    }

    fun emitDownloadedItems() {
        val items = archiveItemDownloader.loadDownloadedItems(true)
        // Sets the value directly, so this must be called on the main thread, and it can be
        // replaced by the next observeItems emission.
        downloadedItemsLiveData.value = RecordsState.Refreshing(items)
    }

    @SuppressLint("CheckResult")
    fun openTaggedArchiveFolder(archiveTag: String) {
        // Same handling as loadArchiveFolder, but keyed by tag; failure publishes the tag itself.
        archiveRepository
            .getTaggedArchiveFolder(archiveTag)
            .subscribe { result ->
                result.fold(
                     { archiveTagLiveData.value = archiveTag },
                     { item -> archiveItemLiveData.value = item },
                )
            }
    }

    fun applyDownloadStatus(items: RecordsState<ArchiveItem>): RecordsState<ArchiveItem> {
        // associateBy keeps the last entry when the downloader returns duplicate ids.
        val downloadedItems = archiveItemDownloader.loadDownloadedItems(false)
             .associateBy { it.id }

        // Items are changed in place and the same state object is returned; items absent from the
        // downloaded map keep their current flags.
        for (item in items.records) {
            if (downloadedItems.containsKey(item.id)) {
                val downloadedItem = downloadedItems[item.id]!!
                item.isDownloaded = downloadedItem.isDownloaded
                item.isBeingDownloaded = downloadedItem.isBeingDownloaded
            }
        }

        return items
    }

    fun requestStoragePermissions(activity: HomeActivity) {
        val perms: ArrayList<String> = arrayListOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
        )

        // Media location access is added only on API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            perms.add("android.permission.ACCESS_MEDIA_LOCATION")
        }

        val permissionHelper = PermissionHelper()

        permissionHelper.requestPermissions(
            activity,
            perms,
            PickerRequestCode.ACCESS_PDF_REQUEST,
        )
    }

    fun openFileItem(
        folder: ArchiveItem,
        archiveItem: ArchiveItem,
        ownedProducts: OwnedProductsDto,
        archiveItems: List<ArchiveItem>,
        activity: HomeActivity,
    ) {
        // indexOf uses equals and gives -1 when the item is not in the list.
        val currentIndex = archiveItems.indexOf(archiveItem)

        when (archiveItem.fileType) {
            ArchiveItemType.DOCUMENT -> {
                // Documents only trigger the storage permission request here; nothing is opened in
                // this branch.
                requestStoragePermissions(activity)
            }
            ArchiveItemType.AUDIO -> {
                // The player gets a one-track list, so the starting index is always 0.
                val musicList = listOf(archiveItem.toMusicAlbum())
                val currentTrack = MusicAlbumTrack(
                    folder.toMusicAlbum(),
                    musicList,
                    0,
                )
                ActivityNavigationHandler(activity).openMusicPlayerForTrack(currentTrack, false)
            }
            ArchiveItemType.VIDEO, ArchiveItemType.IMAGE -> {
                // Without a position in the list the click is ignored.
                if (currentIndex < 0) return

                // Every item in the list is mapped, not just media, so currentIndex still points
                // at the clicked item; it is passed as startTime.
                val mediaItems = archiveItems.map { item ->
                    MediaItem.fromArchiveItem(item, activity)
                }

                ActivityNavigationHandler(activity).navigateToMediaView(
                    archiveItems = mediaItems,
                    ownedProducts = ownedProducts,
                    startTime = currentIndex,
                )
            }
            ArchiveItemType.ARTICLE -> {
                // Articles require a non-null file, or the !! throws.
                ActivityNavigationHandler(activity).navigateToArticle(
                    archiveItem.file!!.id,
                    true,
                    archiveItem.name,
                    archiveItem.file?.displayUrl,
                )
            } else -> {
        }
        }
    }
}
