/*
 * Shows a web page in a WebView set up from a Bundle of arguments, and loads the page's url with
 * headers built from the stored auth token. onCreate reads the arguments, so fields such as url,
 * showButtons and allowZoom are already set when onViewCreated applies them to the WebView and its
 * toolbar. The WebViewClient sends each link click through handleUrlOverride, and after every
 * finished page it calls updateNavigation to refresh the back and forward buttons. The
 * WebChromeClient moves custom views into a fullscreen container and starts file selection,
 * keeping the page's callback in filePathCallback until onActivityResult or
 * onRequestPermissionsResult answers it. The share target is pushed to HomeActivity on resume and
 * cleared when the view is destroyed.
 */
package uk.co.valroro.domain.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ui.view.click.clicked as click
import javax.inject.Inject
import app.actionbar.ActionBarSettings
import app.home.HomeActivity
import app.scope.ui.Injector
import account.auth.AuthTokenVault
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import app.util.setVisible
import app.ui.fragment.BaseFragment
import uk.co.valroro.gifting4women.R
import app.inject.webview.IntentLauncher
import app.inject.webview.LinkHandler
import app.media.picker.PickerRequestCode
import app.dialog2.ActivityNavigationHandler

open class WebViewFragment : BaseFragment() {
    /**
     * Pending reply for the page's file input. It is set in onShowFileChooser and set back to null
     * after each delivery, so a callback that has been answered is not answered again.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Passed to openFileChooser. When true, onActivityResult uses the clip data's items if the
     * result has a data Uri but no data string.
     */
    private var acceptMultiple: Boolean = false
    /**
     * Becomes the single result when the chooser returns OK without a data Uri. If it is null, the
     * page receives null.
     */
    private var cameraUrl: String? = null

    //region Properties
    open val layoutId: Int
        get() = R.layout.fragment_webview

    override val bottomNavVisibility: Int
        get() = View.GONE

    /**
     * Injected in onCreate and read in onViewCreated to build the request headers, so it is always
     * injected before the first load.
     */
    @Inject
    lateinit var loginDataVault: AuthTokenVault

    //endregion

    //region Settings
    var openLinksInBrowser = false
    /**
     * Request code for the chooser activity. onActivityResult builds a result only for this code.
     */
    private val fileChooserRequestCode = 1348
    //endregion

    //region Private members
    private val linkRouter = LinkHandler()

    /**
     * Receives the mailto and phone links that linkRouter recognises and passes them to
     * IntentLauncher with the current activity.
     */
    private val linkCallback = object : LinkHandler.LinkListener {
        override fun onMailto(uriString: String) {
            IntentLauncher.sendEmail(requireActivity(), uriString)
        }

        override fun onPhone(uri: Uri) {
            IntentLauncher.dialNumber(requireActivity(), uri)
        }
    }
    //endregion

    private var jsInterface: Any? = null
    /**
     * Updated from page JavaScript through the HtmlViewer bridge, and passed to isExternalUrl as
     * context when a link is judged.
     */
    var htmlContent: String? = null
    /**
     * The argument url. readArguments turns a missing key into an empty string. It is the url that
     * is loaded, shared and opened from the menu, and nothing here changes it as the user
     * navigates.
     */
    var url: String? = null
    var showButtons: Boolean = false
    var showSharing: Boolean = false
    var allowZoom: Boolean = false
    var shareTitle: String? = null
    private var menuHidden: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before readArguments and onViewCreated, because onViewCreated reads
        // loginDataVault.
        Injector.get(this).component().inject(this)
        // With no arguments the fields keep their defaults and url stays null, so
        // loadWithAuthHeaders loads nothing.
        arguments?.let {
            readArguments(it)
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override val actionBarConfig: ActionBarSettings?
        get() = ActionBarSettings.createWebView()

    /**
     * Reverses enterFullscreen: shows the action bar again, hides and empties the fullscreen
     * container (which drops the custom view), and clears both translucent window flags.
     */
    open fun exitFullscreen() {
        val fullscreenToggle = R.id.fullscreen_container
        activity?.findViewById<ViewGroup>(R.id.actionbar_layout)?.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(fullscreenToggle)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(fullscreenToggle)?.removeAllViews()

        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // show the status bar again
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * Shows the view passed from onShowCustomView in the fullscreen container, for example page
     * video, and hides the action bar and the system bars. A null view leaves the layout
     * unchanged.
     */
    open fun enterFullscreen(view: View?) {
        val fullscreenToggle = R.id.fullscreen_container
        if(view == null) return
        activity?.findViewById<ViewGroup>(R.id.actionbar_layout)?.visibility = View.GONE
        getView()?.findViewById<FrameLayout>(fullscreenToggle)?.visibility = View.VISIBLE
        // hide the status bar and the navigation bar
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The translucent bars let the container draw behind the status and navigation areas.
        // exitFullscreen clears both flags.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        getView()?.findViewById<FrameLayout>(fullscreenToggle)?.addView(view);
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exposed to page scripts as "HtmlViewer". showHtml runs on a WebView background thread,
        // not the main thread. When extraction returns null, it keeps the previous htmlContent.
        jsInterface = object {
            @JavascriptInterface
            fun showHtml(html: String) {
                htmlContent = IntentLauncher.extractCanonicalUrl(html) ?: htmlContent
            }
        }
        view.findViewById<WebView>(R.id.webview)?.apply {
            // Passes each download to the system as a VIEW intent on the download url instead of
            // fetching it inside the WebView.
            setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
                    val i = Intent("android.intent.action.VIEW")
                    i.data = Uri.parse(url)
                    startActivity(i)
                }
            })
        }
        // One-shot flag. It makes the first finished page clear the history, so the initial load
        // never becomes a back target.
        clearHistoryPending = true
        // These three calls look up views through getView(), so they only take effect here, after
        // the view exists, using the values readArguments set.
        setWebviewToolbarVisibility(showButtons)
        setZoomEnabled(allowZoom)
        setShareButtonVisibility(showSharing)
        view.findViewById<WebView>(R.id.webview)?.apply {
            webViewClient = object : WebViewClient() {
                // Runs after every page load and refreshes the toolbar buttons from the WebView's
                // own history.
                override fun onPageFinished(view: WebView?, url: String?) {
                    updateNavigation(view?.canGoBack() ?: false, view?.canGoForward() ?: false)
                }
                // Returning true stops the WebView from loading the url itself. Returning false
                // lets the load continue.
                override fun shouldOverrideUrlLoading(view: WebView?, uri: String?) = handleUrlOverride(uri)
            }
        }
        view.findViewById<WebView>(R.id.webview)?.apply {
            webChromeClient = object: WebChromeClient() {
                override fun onHideCustomView() {
                    super.onHideCustomView()
                    exitFullscreen()
                }

                override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                    super.onShowCustomView(view, callback)
                    enterFullscreen(view)
                }

                @SuppressLint("InlinedApi")
                override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                    this@WebViewFragment.filePathCallback = filePathCallback
                    // When this returns false, no chooser opens and no permissions are requested
                    // here.
                    if (IntentLauncher.ensureStoragePermission(requireActivity())) {
                        val permissionNeeded = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        // If both storage write and camera are missing, all three permissions are
                        // requested together. If only one is missing, only that group is
                        // requested. If both are granted, the chooser opens at once. Every request
                        // uses WEBVIEW_FILE_LOAD's ordinal, which onRequestPermissionsResult maps
                        // back through fromCode.
                        if(ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(requireActivity(), permissionNeeded, PickerRequestCode.WEBVIEW_FILE_LOAD.ordinal)
                        } else {
                            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), PickerRequestCode.WEBVIEW_FILE_LOAD.ordinal)
                            } else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), PickerRequestCode.WEBVIEW_FILE_LOAD.ordinal)
                            } else {
                                // The reply arrives in onActivityResult under
                                // fileChooserRequestCode.
                                IntentLauncher.openFileChooser(requireActivity(), acceptMultiple, fileChooserRequestCode)
                            }
                        }
                    }
                    return true
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                }
            }
        }
        // JavaScript must be on for page scripts and the HtmlViewer bridge. DOM storage and
        // database let pages keep local data. Compatibility mode lets an HTTPS page load some HTTP
        // content.
        view.findViewById<WebView>(R.id.webview)?.settings?.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webview)?.settings?.domStorageEnabled = true
        view.findViewById<WebView>(R.id.webview)?.settings?.databaseEnabled = true
        view.findViewById<WebView>(R.id.webview)?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        jsInterface?.let {
            view.findViewById<WebView>(R.id.webview)?.addJavascriptInterface(it, "HtmlViewer")
        }
        // Third-party cookies are turned on for this WebView only when the CookieManager reports
        // that cookies are not accepted.
        if (!CookieManager.getInstance().acceptCookie())
            CookieManager.getInstance().setAcceptThirdPartyCookies(view.findViewById<WebView>(R.id.webview), true)
        // A null token loads the url with an empty header map.
        loadWithAuthHeaders(loginDataVault.load())
        updateToolbars()

        // The three-dots button belongs to the activity's layout, not to this fragment's view. It
        // is hidden when KEY_MENU_HIDDEN was true.
        val threeDots = activity?.findViewById<View>(R.id.three_dots_user_profile)
        threeDots?.setVisible(!menuHidden)
        threeDots?.click {
            val menu = PopupMenu(requireActivity(), threeDots)
            menu.inflate(R.menu.menu_web_activity)
            menu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.open_in_browser -> {
                        // Opens the argument url, not the page currently shown.
                        ActivityNavigationHandler(requireActivity()).openUrlInBrowser(url)
                        true
                    }
                    else -> false
                }
            }
            menu.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Publishes the share target again on each resume, because onDestroyView clears it.
        shareIfEnabled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null url clears HomeActivity's share target for this page.
        shareWebview(null)
    }

    /**
     * If the WebView has history, it goes back and returns true, which consumes the press.
     * Otherwise it returns false and leaves the press to the caller.
     */
    override fun handleBackPress(): Boolean =
        with(view!!.findViewById<WebView>(R.id.webview)!!) {
            canGoBack().also {
                if (it) goBack()
            }
        }

    /**
     * Missing booleans read as false and a missing share title as null. The method is open, so
     * subclasses can read more keys.
     */
    open fun readArguments(args: Bundle) {
        showSharing = args.getBoolean(KEY_SHARE)
        url = args.getString(KEY_URL, "")
        showButtons = args.getBoolean(KEY_BUTTONS)
        allowZoom = args.getBoolean(KEY_ZOOM)
        openLinksInBrowser = args.getBoolean(KEY_EXTERNAL)
        args.getBoolean(KEY_LOADING)
        shareTitle = args.getString(KEY_SHARE_TITLE)
        menuHidden = args.getBoolean(KEY_MENU_HIDDEN)
    }

    /**
     * Order matters. A mailto or phone link is handed to linkCallback before any http test. For an
     * http link, the result is true only when it is external and openLinksInBrowser is set. With
     * openLinksInBrowser false, the same external link returns false and loads inside the WebView.
     */
    fun handleUrlOverride(url: String?): Boolean {
        var urlAction = url ?: ""
        // mailto and phone links go to the link callback first
        if (linkRouter.handleUrl(urlAction, linkCallback)) {
            return true
        } else if (linkRouter.isHttpUrl(urlAction) && IntentLauncher.isExternalUrl(url, this.url, this.htmlContent, "") && openLinksInBrowser) {
            IntentLauncher.openUrl(requireActivity(), url)
            return true
        }
        return false
    }

    /**
     * Set in onViewCreated and reset by the first updateNavigation call.
     */
    private var clearHistoryPending = false

    fun clearHistory() {
        view?.findViewById<WebView>(R.id.webview)?.clearHistory()
    }

    fun loadUrlWithHeaders(url: String, headers: Map<String, String>?) {
        // A null header map is replaced by an empty one.
        view?.findViewById<WebView>(R.id.webview)?.loadUrl(url, headers.orEmpty())
    }

    fun setShowLoading(show: Boolean) {
    }

    fun setWebviewToolbarVisibility(show: Boolean) {
        if (show) {
            view?.findViewById<LinearLayout>(R.id.webview_toolbar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.webview_toolbar)?.visibility = View.GONE
        }
    }

    fun setZoomEnabled(enable: Boolean) {
        view?.findViewById<WebView>(R.id.webview)?.settings?.builtInZoomControls = enable
    }


    /**
     * Posted to the UI thread and skipped while the activity is finishing. The host is cast to
     * HomeActivity, so this method expects that host type.
     */
    open fun shareWebview(url: String?) {
        activity?.runOnUiThread {
            if (activity?.isFinishing?.not() == true) {
                (activity as HomeActivity?)?.setShareUrl(url, shareTitle)
            }
        }
    }
    /**
     * Shares the argument url only when showSharing is true. Otherwise it clears the share target.
     */
    open fun shareIfEnabled() = shareWebview(if (showSharing) this.url else null)

    fun setShareButtonVisibility(enable: Boolean) {
        if (enable) {
            view?.findViewById<AppCompatImageButton>(R.id.webview_share)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.webview_share)?.visibility = View.GONE
        }
    }

    /**
     * Enabled sets full opacity and binds a click that calls goBack. Disabled only dims the button
     * to 0.3 alpha.
     */
    fun updateBackButton(enable: Boolean) {
        if (enable) {
            val button = view?.findViewById<AppCompatImageButton>(R.id.webview_back)
            button?.alpha = 1F
            view?.findViewById<AppCompatImageButton>(R.id.webview_back)?.also {
                it.click { view!!.findViewById<WebView>(R.id.webview)!!.goBack() }
            }
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.webview_back)?.alpha = 0.3F
        }
    }

    /**
     * Same pattern as updateBackButton, but for goForward.
     */
    fun updateForwardButton(enable: Boolean) {
        if (enable) {
            val button = view?.findViewById<AppCompatImageButton>(R.id.webview_forward)
            button?.alpha = 1F

            view?.findViewById<AppCompatImageButton>(R.id.webview_forward)?.also { it.click { view!!.findViewById<WebView>(R.id.webview)!!.goForward() }}
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.webview_forward)?.alpha = 0.3F
        }
    }

    /**
     * Called from onPageFinished. On the first page, canGoBack was read before the history was
     * cleared, so the back button is forced off afterwards.
     */
    fun updateNavigation(canGoBack: Boolean, canGoFwd: Boolean) {
        updateBackButton(canGoBack)
        updateForwardButton(canGoFwd)
        if (clearHistoryPending) {
            clearHistory()
            clearHistoryPending = false
            updateBackButton(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // get the result
        var result: Array<Uri>? = null
        // Only an OK result with fileChooserRequestCode builds a result. Any other code or result
        // leaves result null.
        if (resultCode == Activity.RESULT_OK && requestCode == fileChooserRequestCode) {
            // no callback received
            if (filePathCallback == null) return

            val path: Uri? = data?.getData()
            if (path == null) {
                // Reached when the intent carries no data Uri, for example a camera capture. The
                // result is an array holding cameraUrl, or null.
                result = if (cameraUrl != null) arrayOf(Uri.parse(cameraUrl)) else null
            } else {
                val imgPath: String? = data?.getDataString()
                Toast.makeText(activity, "FILE:" + imgPath, Toast.LENGTH_SHORT).show()
                // A data string gives a one-element array. The clip-data branch is tried only when
                // the data Uri exists but the data string is null.
                result = if (imgPath != null) {
                    arrayOf(Uri.parse(imgPath))
                } else if (acceptMultiple && data?.getClipData() != null) {
                    // Filled with placeholders first, then each slot is replaced by the clip
                    // item's Uri at the same index.
                    result = Array<Uri>(data.getClipData()!!.getItemCount()) { Uri.parse("") }
                    for (i in result.indices) {
                        result[i] = data.getClipData()!!.getItemAt(i).getUri()
                    }
                    result
                } else {
                    null
                }
            }
        }
        // Delivered after every result that reaches this point, including a cancel, so the page's
        // input always receives null or Uris. Clearing the callback afterwards stops a second
        // delivery.
        filePathCallback?.onReceiveValue(result)
        filePathCallback = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grant array counts as refused. If all permissions are granted and the code maps
        // to WEBVIEW_FILE_LOAD, the chooser opens.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            when (PickerRequestCode.fromCode(requestCode)) {
                PickerRequestCode.WEBVIEW_FILE_LOAD -> {
                    IntentLauncher.openFileChooser(requireActivity(), acceptMultiple, fileChooserRequestCode)
                }
                else -> {}
            }
        } else {
            // On refusal a toast explains the permission need. For a file-load request, the page
            // gets an empty array, so its input is released without files.
            Toast.makeText(activity, R.string.pdf_permission_request_explanation, Toast.LENGTH_SHORT).show()
            if (PickerRequestCode.fromCode(requestCode) == PickerRequestCode.WEBVIEW_FILE_LOAD) {
                filePathCallback?.onReceiveValue(arrayOf())
                filePathCallback = null
            }
        }
    }

    fun launchFileChooser() {
        // Same launch as the permission-granted path, so the result arrives in onActivityResult.
        IntentLauncher.openFileChooser(requireActivity(), acceptMultiple, fileChooserRequestCode)
    }

    /** Loads the page, with the token's auth headers when a token is stored. */
    fun loadWithAuthHeaders(data: AuthenticationToken?) {
        // When url is null, nothing loads. A null token sends no extra headers.
        this.url?.let { loadUrlWithHeaders(it, data?.asMap()) }
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_BUTTONS = "show_buttons"
        private const val KEY_ZOOM = "allow_zoom"
        private const val KEY_SHARE = "show_sharing"
        private const val KEY_EXTERNAL = "ext_links_in_browser"
        private const val KEY_LOADING = "show_loading"
        private const val KEY_SHARE_TITLE = "share_title"
        private const val KEY_MENU_HIDDEN = "menu_hidden"

        /**
         * Builds the Bundle that readArguments reads. Each value is stored under the matching KEY_
         * constant, so both sides must use the same keys.
         */
        fun newArguments(url: String, buttons: Boolean, zoom: Boolean,
                         share: Boolean, external: Boolean,
                         showLoading: Boolean, shareTitle: String?,
                         menuHidden: Boolean): Bundle {
            return Bundle().also {
                it.putString(KEY_URL, url)
                it.putBoolean(KEY_BUTTONS, buttons)
                it.putBoolean(KEY_ZOOM, zoom)
                it.putBoolean(KEY_SHARE, share)
                it.putBoolean(KEY_EXTERNAL, external)
                it.putBoolean(KEY_LOADING, showLoading)
                it.putString(KEY_SHARE_TITLE, shareTitle)
                it.putBoolean(KEY_MENU_HIDDEN, menuHidden)
            }
        }
    }
}
