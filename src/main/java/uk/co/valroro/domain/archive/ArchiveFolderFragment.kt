/*
 * Shows one archive folder as a recycler list or grid, fed by ArchiveViewModel through LiveData
 * observers. onCreate injects dependencies, reads the argument bundle and asks the view model to
 * load the folder by id or by tag. onViewCreated attaches the adapter and the observers. When the
 * folder arrives, bindFolderContent sets up the layout and header, then calls loadFirstPage to
 * fetch downloaded items, subfolders or files. The shared fields folderItem, folderId and
 * selectedItem carry state between these callbacks and the item click handler, and update
 * subscriptions live only between onResume and onPause.
 */
package uk.co.valroro.domain.archive

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.ButterKnife
import kotlinx.android.synthetic.main.fragment_archive_items.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.actionbar.ActionBarSettings
import uk.co.valroro.actionbar.LeftIconMode
import app.actionbar.SearchIconMode
import app.home.HomeActivity as BaseActionBarActivity
import app.di.FacebookEventLogger
import app.analytics.events.AnalyticsEvents
import app.dialog.Callback
import app.dialog.PurchaseDialog
import app.dialog.PurchaseDialogConstants
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import app.list.state.RecordsState
import app.archive.repository.ArchiveRepository
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.service.subscription.BillingService
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import app.archive.viewholder.ArchiveAdapter
import app.archive.viewholder.ArchiveViewModel
import app.billing.android.PaywallProvider
import app.ui.fragment.RecyclerFragment
import app.ui.fragment.StartupListener
import uk.co.valroro.gifting4women.R
import app.dialog2.MusicServiceManager
import app.dialog2.PermissionHelper
import app.dialog2.UrlResolveTask
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.scope.ui.ViewModelFactory
import app.scope.ui.componentProvider
import uk.co.valroro.injection.util.getOpenedFromRootCategory
import app.network.NetworkUtils
import app.mediaplayer.notify.ErrorPresenter
import uk.co.valroro.ui.ListDividerDecoration
import app.media.picker.PickerRequestCode
import app.util.ViewUtils
import javax.inject.Inject

class ArchiveFolderFragment : RecyclerFragment(), StartupListener {

    /**
     * The item whose document should be opened. It is set by a click with action 1 or by a
     * DOCUMENT status update, and read later by openDocument once storage permission is granted.
     */
    private var selectedItem: ArchiveItem? = null

    /**
     * Assigned in onCreate before viewModel is first read; the view model factory reads it, so
     * touching viewModel earlier would throw on the uninitialised lateinit.
     */
    private lateinit var musicServiceManager: MusicServiceManager
    @Inject
    lateinit var billingRepositoryFactory: PaywallProvider
    /**
     * Built on first use with a paywall from the injected factory, so it must not be touched
     * before injection in onCreate. Clicks are routed to onArchiveItemClicked.
     */
    private val adapter: ArchiveAdapter by lazy {
        ArchiveAdapter(getBillingRepository(), ::onArchiveItemClicked)
    }
    @Inject
    lateinit var ownedProductsService: BillingService
    @Inject
    lateinit var archiveRepository: ArchiveRepository
    @Inject
    lateinit var archiveItemDownloader: ArchiveItemDownloader
    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor
    @Inject
    lateinit var postTracker: AnalyticsEvents
    /**
     * The factory lambda runs only when the provider has no ArchiveViewModel stored for this
     * fragment yet. Otherwise the stored instance, with the dependencies it was first built with,
     * is reused.
     */
    private val viewModel: ArchiveViewModel by lazy {
        ViewModelProviders
                .of(this, ViewModelFactory {
                    ArchiveViewModel(
                            archiveRepository,
                            archiveItemDownloader,
                            ownedProductsService,
                            musicServiceManager,
                            deepLinkExecutor)

                })
                .get(ArchiveViewModel::class.java)
    }
    private var isRootFolder = false
    private var archiveTag: String? = null
    private var isOfflineFolder = false
    /**
     * Set from the arguments, where -1 means no id was passed. If there is no bundle at all it
     * stays 0 and takes the load-by-id path. bindFolderContent later overwrites it with the loaded
     * folder's id.
     */
    private var folderId: Long = 0

    private var hideToolbarOnScroll = false

    /**
     * Lets the base fragment know whether the toolbar should hide on scroll, as chosen by the
     * creator's hideToolbarOnScroll argument.
     */
    override val isScrollingToolbar: Boolean
        get() = hideToolbarOnScroll

    /**
     * The folder being shown: either the value delivered by the view model or the downloads
     * pseudo-folder for an offline folder. Both bindFolderContent and loadFirstPage branch on it.
     */
    private var folderItem: ArchiveItem? = null

    private var archiveItemType: ArchiveItemType? = null

    init {
        Handler()
    }

    /**
     * Each call asks the factory for a paywall tied to the host activity. The cast throws if the
     * fragment is not attached.
     */
    private fun getBillingRepository() = billingRepositoryFactory.createPaywall(activity as Activity)

    /**
     * Only RESULT_OK results are handled, and such a result must carry an intent with extras. A
     * true AFTER_PURCHASE_KEY flag expands the adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val paywallCallbackFlag = data!!.extras!!.getBoolean(PurchaseActivityV2.AFTER_PURCHASE_KEY)
            if (paywallCallbackFlag) {
                adapter.expanded = true
            }
            // Masking keeps the low 16 bits of the request code. A code of 0x00020005 compares as
            // 5 against the picker ordinal.
            if (requestCode and 0xffff == PickerRequestCode.SUBSCRIPTION_PAGE_REQUEST.ordinal) {
                // Runs in GlobalScope, so the work is not cancelled with the fragment. Only the
                // first owned product is logged, and nothing is logged when the list is empty.
                GlobalScope.launch {
                    val billingRepository = getBillingRepository()
                    val productsList = billingRepository.loadOwnedProducts()
                    if (!productsList.isEmpty()) {
                        val eventLogger = FacebookEventLogger()
                        eventLogger.logSubscription(productsList[0])
                        eventLogger.logEvent("Begin Subscription")
                        eventLogger.logAppOpen()
                    }
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, because every @Inject field and both lazy properties depend
        // on it.
        componentProvider().component().inject(this)

        musicServiceManager = MusicServiceManager(requireActivity())

        val arguments: Bundle? = arguments
        if (arguments != null) {
            folderId = arguments.getLong(archiveFolderIdArgument, -1)
            archiveTag = arguments.getString(archiveTagArgument)
            arguments.getBoolean(allContentArgument, false)

            isOfflineFolder = arguments.getBoolean(offlineFolderArgument, false)
            isRootFolder = arguments.getBoolean(rootFolderArgument, false)
            hideToolbarOnScroll = arguments.getBoolean(hideToolbarArgument, false)
        }

        // Folder views are tracked only for non-root folders that have a real id.
        if (isRootFolder.not() && folderId > -1) {
            postTracker.trackFolderView(folderId)
        }
        // An id takes priority over a tag. With no id and not offline, a tag must have been passed
        // or archiveTag!! throws. An offline folder with no id loads nothing here; onViewCreated
        // binds it instead.
        if (folderId > -1) {
            viewModel.loadArchiveFolder(folderId.toString())
        } else if (!isOfflineFolder) {
            viewModel.openTaggedArchiveFolder(archiveTag!!)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with subscribeToUpdates in onResume, so view model subscriptions exist only while
        // the fragment is resumed.
        viewModel.disposeSubscriptions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array, as when a request is cancelled, counts as denied.
        val permissionsEnabled = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // On grant, the shared PermissionHelper handles the result first. A PDF request then
        // resumes opening selectedItem.
        if (permissionsEnabled) {
            Log.d("ArchiveFragment", "Permissions enabled...")

            val permissionHelper = PermissionHelper()
            permissionHelper.onRequestPermissionsResult(null, requireActivity(), requestCode, permissions, grantResults)

            if (requestCode == PickerRequestCode.ACCESS_PDF_REQUEST.ordinal) {
                Log.d("ArchiveFragment", "Handle document permissions...")
                openDocument()
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // On denial, the explanation is shown only when the system says a rationale is due for
            // either storage permission; otherwise nothing is shown.
            Toast.makeText(requireActivity(), R.string.pdf_permission_request_explanation, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun openDocument() {
        // With no selected item there is nothing to open. A known redirected URL lets the PDF open
        // at once.
        val item = selectedItem ?: return
        // If redirected url is already known, download.
        if (item.redirectedUrl != null) {
            archiveItemDownloader.openPdf(item)
        } else {
            val fileUrl = selectedItem?.file?.fileUrl ?: return
            // Resolve redirected url.
            object : UrlResolveTask(requireActivity(), fileUrl) {

                override fun onPostExecute(redirectedUrl: String) {
                    // Stores the resolved URL on the item, so the next open of the same item skips
                    // resolution.
                    item.redirectedUrl = redirectedUrl
                    archiveItemDownloader.openPdf(item)
                }
            }.execute()
        }
    }

    override fun onResume() {
        super.onResume()

        viewModel.subscribeToUpdates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding happens in two steps: butter knife binds to the host activity, while the
        // synthetic view fields used below come from this fragment's layout.
        ButterKnife.bind(requireActivity())
        ViewCompat.requestApplyInsets(coordinator)

        recyclerView!!.adapter = adapter

        // The adapter starts expanded for subscribers. onActivityResult can also expand it after a
        // purchase.
        adapter.expanded = subscriptionRepository.isSubscribed()

        collapse_toolbar?.setExpandedTitleColor(Color.TRANSPARENT)
        collapse_toolbar?.setCollapsedTitleTextColor(Color.BLACK)

        val account = accountRepository.getAccount()
        // Needs a signed-in account; the downloader's preferences are keyed by the account id
        // before any download or delete runs.
        archiveItemDownloader.initSharedPreferences(account!!.id)

        viewModel.getArchiveItemLiveData().observe(viewLifecycleOwner, object : Observer<ArchiveItem?> {
            // We have the folder now, bind data.
            override fun onChanged(data: ArchiveItem?) {
                folderItem = data
                bindFolderContent()
            }
        })
        // Any value on the tag LiveData means the tagged folder could not be opened as a normal
        // archive. It shows an error dialog whose OK button leaves the screen.
        viewModel.getArchiveTagLiveData().observe(viewLifecycleOwner, object : Observer<String?> {

            override fun onChanged(data: String?) {
                showMusicArchiveError()
            }
        })

        viewModel.getErrorLiveData().observe(viewLifecycleOwner, object : Observer<Void?> {

            override fun onChanged(data: Void?) {
                // An error only stops the loading indicator; the list keeps whatever it showed
                // before.
                setLoading(false)
            }
        })
        viewModel.getDownloadedItemsLiveData().observe(viewLifecycleOwner, object : Observer<RecordsState<ArchiveItem>?> {

            override fun onChanged(data: RecordsState<ArchiveItem>?) {
                if (data != null) {
                    // Only Refreshing states are reshaped; other states go to the adapter
                    // unchanged. The loading indicator stops after every emission, including null.
                    if (data is RecordsState.Refreshing<*>) {
                        val archiveItems = ArrayList<ArchiveItem>(data.records as List<ArchiveItem>)
                        // A root folder with downloads, outside the "articles" tag, gets the
                        // downloads pseudo-folder appended. Four records become five items, with
                        // the pseudo-folder last.
                        if (isRootFolder && viewModel.hasDownloadedItems() && archiveTag != "articles") {
                            archiveItems.add(ArchiveItem.getDownloadArchiveItem())
                        }
                        // When a file type filter is set, only items of that type are shown. The
                        // empty label follows whichever list is actually submitted.
                        if (archiveItemType != null) {
                            val filteredItems = ArrayList<ArchiveItem>()
                            for (item in archiveItems) {
                                if (item.fileType == archiveItemType) {
                                    filteredItems.add(item)
                                }
                            }
                            adapter.submitState(RecordsState.Refreshing(filteredItems))
                            ViewUtils.setVisible(empty_label, filteredItems.isEmpty())
                        } else {
                            adapter.submitState(RecordsState.Refreshing(archiveItems))
                            ViewUtils.setVisible(empty_label, archiveItems.isEmpty())
                        }
                    } else {
                        adapter.submitState(data)
                    }
                }
                setLoading(false)
            }
        })
        viewModel.getOwnedProductsLiveData().observe(viewLifecycleOwner, object : Observer<OwnedProductsDto?> {
            override fun onChanged(data: OwnedProductsDto?) {
                if (data != null) {
                    adapter.ownedProducts = data
                    // Ownership data lives on the adapter rather than on the items, so every row
                    // is rebound to pick up the new value.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        // NoOpObserver ignores each value on the tag LiveData.
        viewModel.getArchiveTagLiveData().observe(viewLifecycleOwner, NoOpObserver)
        viewModel.getItemStatusLiveData().observe(viewLifecycleOwner, object : Observer<ArchiveItem?> {
            override fun onChanged(data: ArchiveItem?) {
                // A DOCUMENT status stores the item and requests storage permission. The result
                // comes back through onRequestPermissionsResult, which calls openDocument. The
                // update must not be null.
                if (data!!.fileType === ArchiveItemType.DOCUMENT) {
                    selectedItem = data

                    viewModel.requestStoragePermissions(activity as BaseActionBarActivity)
                }
                // Copies the download flags onto the adapter's own copy, matched by id. Statuses
                // for items not in the adapter are ignored.
                var item = adapter.findItemById(data!!.id) as ArchiveItem?
                if (item != null) {
                    item.isBeingDownloaded = data!!.isBeingDownloaded
                    item.isDownloaded = data!!.isDownloaded
                    adapter.updateItem(item)
                }
            }
        })

        if (isOfflineFolder) {
            // Bind offline folder immediately to avoid race condition
            // caused by waiting for 'viewModel.downloadedItemsLiveData'.
            folderItem = ArchiveItem.getDownloadArchiveItem()
            bindFolderContent()
        }
    }

    override fun loadNextPage() {
        // Paging is skipped after the last page or while a load is running. It uses folderId,
        // which is the bound folder's id once bindFolderContent has run.
        if (!adapter.isLastPageLoaded() && !isLoading) {
            viewModel.loadNextPage(folderId.toString())
        }
    }

    override fun loadFirstPage() {
        // Always load owned products so we see any changes
        viewModel.getOwnedProducts()

        // With no folder bound yet, this falls through to loading files for folderId. The
        // downloads pseudo-folder re-emits stored items, and a folder with nested folders loads
        // subfolders.
        if (folderItem != null && folderItem!!.isDownloadArchiveFolder()) {
            viewModel.emitDownloadedItems()
        } else if (folderItem != null && folderItem!!.hasNestedFolders) {
            viewModel.loadArchiveFolders(folderId.toString())
        } else {
            viewModel.loadArchiveFiles(folderId.toString())
        }
    }

    override fun onStartupLoaded(startupResponse: StartupResponse?) {
        // Only the list is refreshed, so rows rebind using the latest startup data; the response
        // itself is not read here.
        adapter.notifyDataSetChanged()
    }

    private fun onArchiveItemClicked(data: ArchiveItem, action: Int, ownedProducts: OwnedProductsDto, enableTracking: Boolean, isFreeTrialActive: Boolean) {
        // The host must be the home activity or the cast throws. Action 1 opens, 2 downloads and 3
        // deletes from offline storage.
        val activity = activity as BaseActionBarActivity
        when (action) {
            1 -> {
                selectedItem = data
                val folder = folderItem
                // A click before the folder is bound only records selectedItem.
                if (folder != null) {
                    viewModel.onArchiveItemClicked(
                            folder,
                            data,
                            adapter.getItems() as List<ArchiveItem>,
                            archiveTag,
                            this@ArchiveFolderFragment,
                            activity,
                            ownedProducts,
                            enableTracking,
                            isFreeTrialActive)

                }
            }
            2 -> {
                // When offline, a network error is shown, but the download request is still made.
                if (!NetworkUtils.isConnected(requireActivity())) {
                    val errorPresenter: ErrorPresenter? = activity.errorPresenter
                    errorPresenter?.showNetworkError()
                }
                viewModel.downloadItem(data)
            }
            3 -> {
                // Deleting is offered only inside the offline folder. Confirming deletes the item
                // and re-emits the downloaded items so the list refreshes.
                if (isOfflineFolder) {
                    // Prompt user to confirm this destructive action.
                    val builder = AlertDialog.Builder(requireActivity())
                    val alert = builder.create()
                    alert.setTitle(data.name)
                    alert.setMessage("Delete item from offline?")
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "ok", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            viewModel.deleteDownloadedItem(data)
                            viewModel.emitDownloadedItems()
                        }
                    })
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "cancel", DialogInterface.OnClickListener { _, _ -> })
                    alert.show()
                }
            }
        }
    }

    /**
     * A completed purchase in the dialog triggers loadFirstPage, which reloads owned products and
     * the current folder content.
     */
    fun showPurchaseDialog(archiveItem: ArchiveItem) {
        val dialog = PurchaseDialog.newInstance(archiveItem)
        dialog.show(requireActivity().supportFragmentManager, PurchaseDialogConstants.tag)
        dialog.setCallback(object : Callback {
            override fun execute() {
                loadFirstPage()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun showMusicArchiveError() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.music_archive_error_title))
        builder.setMessage(R.string.music_archive_error_message);
        builder.setPositiveButton(R.string.ok_button, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Pressing OK goes back from the folder that could not be shown.
                this@ArchiveFolderFragment.activity?.onBackPressed()
            }
        })
        builder.show()
    }

    /**
     * The offline folder hides search. The back icon is shown unless getOpenedFromRootCategory
     * returns 0.
     */
    override val actionBarConfig: ActionBarSettings get() {
        val searchMode = if (isOfflineFolder)  SearchIconMode.NONE else SearchIconMode.ARCHIVE
        val leftIconType = if ((activity as FragmentActivity).getOpenedFromRootCategory() == 0) LeftIconMode.NONE else  LeftIconMode.BACK
        return  ActionBarSettings.BlankSettings().apply { initStandard(false,
                leftIconMode = leftIconType,
                searchIconMode =  searchMode
        ) }
    }


    override val layoutRes: Int get() {
        return R.layout.fragment_archive_items
    }

    private fun bindFolderContent() {
        // Nothing happens until a folder is available. The id is parsed as a Long, so a
        // non-numeric id throws; a folder opened by tag with id -1 and item id "42" pages with 42
        // afterwards.
        val archiveItem = folderItem ?: return

        // To avoid irrelevant recursion issues.
        folderId = java.lang.Long.parseLong(archiveItem.id)

        // Bind data.
        adapter.viewType = archiveItem.viewType
        // Selectable mode follows the folder's hideNames flag.
        adapter.selectable = archiveItem.hideNames

        // Article lists get a divider decoration, created with orientation 1 and the platform list
        // divider drawable.
        if (archiveItem.viewType == ArchiveViewType.ARTICLE_LIST) {
            recyclerView!!.addItemDecoration(
                    ListDividerDecoration(
                            requireActivity(),
                            1,
                            android.R.attr.listDivider,
                            false))
        }
        val gridCount: Int
        // There are:
        // * grid folders with folders inside
        // * grid files
        // * linear folders
        gridCount =
                when {
                    // A gallery without nested folders uses 3 columns, any other FOLDER uses 2,
                    // and the rest use 3.
                    archiveItem.viewType == ArchiveViewType.GALLERY && !archiveItem.hasNestedFolders -> {
                        3
                    }
                    archiveItem.fileType == ArchiveItemType.FOLDER -> {
                        2
                    }
                    else -> {
                        3
                    }
                }
        // List and article list layouts override the count to one column. A gallery FOLDER with
        // nested folders gets 2 columns, and the same folder in LIST view gets 1.
        val finalGridCount: Int =
                when (archiveItem.viewType) {
                    ArchiveViewType.LIST -> {
                        1
                    }
                    ArchiveViewType.ARTICLE_LIST -> {
                        1
                    }
                    else -> {
                        gridCount
                    }
                }
        (recyclerView!!.layoutManager as GridLayoutManager).setSpanCount(finalGridCount)
        // The secondary image loads at size 500 when the folder has one; otherwise its view is
        // hidden.
        if (archiveItem.meta?.secondaryImage != null) {
            ImageLoader
                    .loadVersionWithType(
                            archiveItem.meta?.secondaryImage?.imageFromApi?.versions,
                            secondary_image!!,
                            ImageScaleType.PLAIN,
                            500f)
        } else {
            secondary_image?.setVisibility(View.GONE)
        }

        text_name?.setText(archiveItem.name)
        val folderDescription = archiveItem.meta?.description

        description!!
                .setText(
                        folderDescription)
        // The description view is hidden when the text is null or empty.
        if (TextUtils.isEmpty(folderDescription)) {
            description!!.setVisibility(View.GONE)
        }
        // Runs last, so loading sees the updated folderItem and folderId.
        loadFirstPage()
    }

    private object NoOpObserver : Observer<String?> {
        override fun onChanged(data: String?) {
            // NOOP
        }

    }

    companion object {

        init {
            // Runs once when the class is loaded, before any instance inflates layouts that use
            // vector resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Bundle keys shared by createArguments and onCreate.
         */
        private var archiveTagArgument = "ARG_ARCHIVE_TAG"

        private var archiveFolderIdArgument = "ARG_ARCHIVE_FOLDER_ID"

        private var allContentArgument = "ALL_CONTENT"

        private var offlineFolderArgument = "IS_OFFLINE_FOLDER"

        private var rootFolderArgument = "IS_ROOT_FOLDER"

        private var hideToolbarArgument = "HIDE_TOOLBAR_ON_SCROLL"

        /**
         * Read-only views of the keys for callers outside the class.
         */
        val archiveFolderIdKey: String get() = archiveFolderIdArgument

        val archiveTagKey: String get() = archiveTagArgument

        val hideToolbarKey: String get() = hideToolbarArgument

        val offlineFolderKey: String get() = offlineFolderArgument

        val rootFolderKey: String get() = rootFolderArgument

        // Creator method.
        fun createArguments(tag: String?, folderId: Long, isOfflineFolder: Boolean = false, isRootFolder: Boolean = false, hideToolbarOnScroll: Boolean = false): Bundle {
            // A null tag is left out, so onCreate reads null. createArguments(null, 7) loads
            // folder 7 by id, while createArguments("music", -1) opens the folder tagged "music".
            val args = Bundle()
            args.putLong(archiveFolderIdKey, folderId)
            if (tag != null) args.putString(archiveTagKey, tag)
            args.putBoolean(offlineFolderKey, isOfflineFolder)
            args.putBoolean(rootFolderKey, isRootFolder)
            args.putBoolean(hideToolbarKey, hideToolbarOnScroll)
            return args
        }
    }
}
