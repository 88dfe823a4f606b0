/*
 * Downloads archive items on the IO scheduler, keeps each item's download state in per-user shared
 * preferences as a JSON list, and opens downloaded or remote PDFs. downloadArchiveItem picks a
 * route from network availability, the item's current flags, URL presence and file type. Each
 * route marks the item as in progress and stores it, fetches the file and caches the item's
 * images, writes the file under the app's external files folder, stores the final flags, and emits
 * the item on itemStatusObservable, including after errors. initSharedPreferences must run before
 * any method that reads or writes the stored list, because sharedPreferences is lateinit.
 */
package uk.co.valroro.domain.archive

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.bumptech.glide.Glide as Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject as PublishSubject
import okhttp3.ResponseBody
import app.resources.result.ResultUtils
import app.network.NetworkUtils
import app.net.redirect.RedirectHeadRequest
import uk.co.valroro.activity.NoPdfViewerActivity
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URI

/**
 * Download state lives on the ArchiveItem objects passed in, which every route mutates, and in
 * preferences; the class itself only holds the subject and the preferences handle.
 */
class ArchiveItemDownloader(
    val application: Application,
    val archiveService: ArchiveService
) {
    val PDF_MIME_TYPE = "application/pdf"
    /**
     * Single preferences key under which the whole JSON array of tracked items is stored.
     */
    val KEY_DOWNLOADED = "DOWNLOAD"

    /**
     * Set only by initSharedPreferences; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Receives an item whenever a request ends or is turned away; a PublishSubject replays
     * nothing, so subscribers see only items emitted after they subscribe.
     */
    val itemStatusObservable: PublishSubject<ArchiveItem> = PublishSubject.create()

    @SuppressLint("CheckResult")
    fun downloadArchiveItem(archiveItem: ArchiveItem) {
        // With no network the item is emitted unchanged, so listeners can refresh without any
        // state change.
        if (!NetworkUtils.isNetworkAvailable(application)) {
            itemStatusObservable.onNext(archiveItem)
            return
        }

        // Turns away items already complete or in flight, using the flags the download routes set
        // on the same object.
        if (archiveItem.isDownloaded || archiveItem.isBeingDownloaded) {
            itemStatusObservable.onNext(archiveItem)
            return
        }

        if (archiveItem.getFileUrl() != null && archiveItem.fileType == ArchiveItemType.AUDIO) {
            downloadAudioFile(archiveItem)
            return
        }

        // Items with no URL, or with a type other than AUDIO or DOCUMENT, fall through to the
        // image-only route.
        if (archiveItem.getFileUrl() != null && archiveItem.fileType == ArchiveItemType.DOCUMENT) {
            downloadPdfFile(archiveItem)
        } else {
            downloadImagesFile(archiveItem)
        }
    }

    @SuppressLint("CheckResult")
    fun downloadAudioFile(archiveItem: ArchiveItem) {
        // Steps run in order on the IO scheduler: mark in progress and store, download the URL,
        // cache images, write the body to disk, then store the final flags.
        Single.just(archiveItem)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map {
                // Storing the in-progress flag before the network call makes downloadArchiveItem
                // turn away a repeat request for this same object while it runs.
                it.isBeingDownloaded = true
                it.isDownloaded = false
                downloadItemToShared(it)
                it
            }
            .flatMap { item ->
                archiveService.downloadFile(item.getFileUrl())
            }
            .map {
                // Images are cached before the file is written, so a failed image fetch also ends
                // the chain in onErrorReturn.
                downloadImages(archiveItem)

                // If rightOrNull returns null the !! throws, and onErrorReturn records the item as
                // not downloaded.
                val response: ResponseBody = ResultUtils.rightOrNull(it)!!
                // fileInFolder returns null when the name would resolve outside the download
                // folder, for example a name containing ../, and that fails the chain.
                val archiveFile = fileInFolder(
                    application.getExternalFilesDir(MusicAlbumTrack.downloadFolder),
                    archiveItem.getAudioDownloadFileName()
                ) ?: throw IllegalArgumentException("Invalid file name")
                // The partly written file is deleted so a truncated copy does not stay in the
                // folder.
                if (!writeResponseBodyToDisk(archiveFile, response)) {
                    archiveFile.delete()
                    throw IllegalStateException("Failed to write file")
                }

                archiveItem.isBeingDownloaded = false
                archiveItem.isDownloaded = true
                downloadItemToShared(archiveItem)
                archiveItem
            }
            .onErrorReturn {
                archiveItem.isBeingDownloaded = false
                archiveItem.isDownloaded = false
                downloadItemToShared(archiveItem)
                archiveItem
            }
            .subscribe { item ->
                itemStatusObservable.onNext(item)
            }
    }

    @SuppressLint("CheckResult")
    fun downloadImagesFile(archiveItem: ArchiveItem) {
        // Items without a downloadable file only get their images put into Glide's disk cache;
        // success means none of those fetches threw.
        Single.just(archiveItem)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map {
                it.isBeingDownloaded = true
                it.isDownloaded = false
                downloadItemToShared(it)

                downloadImages(it)

                // archiveItem and it are the same object, because Single.just passes the given
                // item straight through.
                archiveItem.isBeingDownloaded = false
                archiveItem.isDownloaded = true
                downloadItemToShared(archiveItem)
                archiveItem
            }
            .onErrorReturn {
                archiveItem.isBeingDownloaded = false
                archiveItem.isDownloaded = false
                downloadItemToShared(archiveItem)
                archiveItem
            }
            .subscribe { item ->
                itemStatusObservable.onNext(item)
            }
    }

    @SuppressLint("CheckResult")
    fun downloadPdfFile(archiveItem: ArchiveItem) {
        Single.just(archiveItem)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map {
                it.isBeingDownloaded = true
                it.isDownloaded = false
                downloadItemToShared(it)
                it
            }
            .map {
                // Resolves redirects first; the final URL is both downloaded and kept in
                // redirectedUrl, which openRemotePdf later opens.
                val uriRequest: RedirectHeadRequest = RedirectHeadRequest(application)
                val uri: URI = URI.create(archiveItem.getFileUrl())
                val fixedUri = uriRequest.resolveRedirect(uri)
                it.redirectedUrl = fixedUri.toString()
                fixedUri.toString()
            }
            .flatMap { uri ->
                archiveService.downloadFile(uri)
            }
            .map {
                downloadImages(archiveItem)

                val response: ResponseBody = ResultUtils.rightOrNull(it)!!
                // The file is the item name plus .pdf in DocumentDownloads4, the same path
                // openLocalPdf looks up.
                val archiveFile = fileInFolder(
                    application.getExternalFilesDir("DocumentDownloads4"),
                    archiveItem.name + ".pdf"
                ) ?: throw IllegalArgumentException("Invalid file name")
                if (!writeResponseBodyToDisk(archiveFile, response)) {
                    archiveFile.delete()
                    throw IllegalStateException("Failed to write file")
                }

                archiveItem.isBeingDownloaded = false
                archiveItem.isDownloaded = true
                downloadItemToShared(archiveItem)
                archiveItem
            }
            .onErrorReturn {
                archiveItem.isBeingDownloaded = false
                archiveItem.isDownloaded = false
                downloadItemToShared(archiveItem)
                archiveItem
            }
            .subscribe { item ->
                itemStatusObservable.onNext(item)
            }
    }

    /**
     * Returns the file only when its canonical path lies strictly inside folder: folder /x/docs
     * with a.pdf gives /x/docs/a.pdf, while ../a.pdf resolves to /x/a.pdf and gives null.
     */
    private fun fileInFolder(folder: File?, fileName: String?): File? {
        // A null folder falls back to the canonical working directory as base, and File(null,
        // name) then resolves the name against that same directory.
        val base = (folder ?: File("")).canonicalFile
        val file = File(folder, fileName)
        val resolved = file.canonicalFile
        // Appending the separator stops a sibling such as /x/docs2 matching /x/docs, and rejects
        // the folder path itself.
        return if (resolved.path.startsWith(base.path + File.separator)) file else null
    }

    // Pre-fetches every image version of the item; the result reflects whether the last fetch returned nothing
    private fun downloadImages(archiveItem: ArchiveItem) : Boolean {
        var nullAllImages = true
        val allImages: Iterable<ImageFromApi> =
            archiveItem.getAllImages()

        val imageUris = ArrayList<String>()
        // Gathers the base URL of every version of every image on the item.
        for (allImage in allImages) {
            imageUris.addAll(
                allImage.versions.versions.values.map {
                    it.baseUrl
                }
            )
        }

        for(imageUri in imageUris) {
            val future = Glide.with(application)
                .downloadOnly()
                .load(imageUri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()

            // get() blocks until Glide finishes, so images load one after another and this must
            // stay off the main thread; a failed load throws out of get().
            if (future.get() != null) {
                nullAllImages = false
            } else {
                nullAllImages = true
            }
        }

        return nullAllImages
    }

    fun writeResponseBodyToDisk(file: File, body: ResponseBody): Boolean {
        var lastProgress = 0
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var closeFailed = false

        try {
            // Copies the body in 4 KB chunks.
            val fileReader = ByteArray(4096)

            val fileSize = body.contentLength()
            var fileSizeDownloaded = 0

            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            var read: Int
            while (true) {
                read = inputStream!!.read(fileReader)

                // read returns -1 at end of stream.
                if (read == -1) {
                    break
                }
                outputStream!!.write(fileReader, 0, read)

                fileSizeDownloaded += read

                // Percentage of contentLength so far, e.g. 8192 of 16384 bytes gives 50;
                // lastProgress keeps only the highest value seen.
                val downloadedProgress =
                    (fileSizeDownloaded.toFloat() / fileSize * 100).toInt()
                if (downloadedProgress > lastProgress) {
                    lastProgress = downloadedProgress
                }
            }
            outputStream!!.flush()
        } catch (e: Exception) {
            Log.e("ArchiveDownloader", "Failed to write downloaded file : $e")
            return false
        } finally {
            // Both closes share one try, so a close failure turns an otherwise complete write into
            // a false result.
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (ignored: Exception) {
                closeFailed = true
            }
        }
        // A failed read or write returns false from the catch; the download callers then treat the
        // item as not downloaded.
        return !closeFailed
    }

    @SuppressLint("CheckResult")
    fun openPdf(archiveItem: ArchiveItem) {
        // Prefers the downloaded copy; the remote redirected URL is tried only when no local file
        // exists.
        if (openLocalPdf(archiveItem)) {
            return
        }

        if (openRemotePdf(archiveItem)) {
            return
        }
    }

    private fun openRemotePdf(archiveItem: ArchiveItem): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(archiveItem.redirectedUrl), PDF_MIME_TYPE)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // If no activity handles the remote URL the PDF is downloaded instead; true is returned
        // either way.
        try {
            application.startActivity(intent)
        } catch (e: Exception) {
            downloadPdfFile(archiveItem)
            return true
        }
        return true
    }

    private fun openLocalPdf(archiveItem: ArchiveItem): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        // A name that escapes the folder returns false, so openPdf falls back to the remote path.
        val localPdf = fileInFolder(
            application.getExternalFilesDir("DocumentDownloads4"),
            archiveItem.name + ".pdf"
        ) ?: return false

        if (localPdf.exists()) {
            // A FileProvider content URI lets the viewer app read the private file through the
            // granted read permission.
            val uri = FileProvider.getUriForFile(
                application,
                "uk.co.valroro.gifting4women.provider",
                localPdf
            )
            intent.setDataAndType(uri, PDF_MIME_TYPE)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // When no viewer takes the URI, NoPdfViewerActivity is started; true is still returned
            // so the remote fallback is skipped.
            try {
                application.startActivity(intent)
            } catch (e: Exception) {
                Log.d("ArchiveDdownloader", "No pdf viewer, showing dialog : $e")
                val promptPdfViewer = Intent(application, NoPdfViewerActivity::class.java)
                // NEW_TASK is needed because these starts use the Application context, which has
                // no activity task.
                promptPdfViewer.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                application.startActivity(promptPdfViewer)
            }
            return true
        }
        return false
    }

    /**
     * The preferences file name includes the user id, so each user keeps a separate list; call
     * again after switching user.
     */
    fun initSharedPreferences(userId: String) {
        this.sharedPreferences =
            application.getSharedPreferences(application.packageName + "archive_shared" + userId, Context.MODE_PRIVATE)
    }

    /**
     * Synchronized with removeItem so the read, change and write of the JSON list happen as one
     * step per instance.
     */
    @Synchronized
    private fun downloadItemToShared(archveItem: ArchiveItem) {
        // Items not marked downloadable are never stored.
        if (!archveItem.downloadable) {
            return
        }

        val inCache = loadDownloadedItems(false)
        var updatedItemList: MutableList<ArchiveItem> = mutableListOf();

        // An entry with the same id is replaced in place, keeping list order; an unknown id is
        // appended at the end.
        if (inCache.find { it.id == archveItem.id } != null) {
            for (itemInStore in inCache) {
                updatedItemList.add(
                    if (itemInStore.id == archveItem.id)
                        archveItem
                    else
                        itemInStore
                )
            }
        } else {
            updatedItemList =  inCache.toMutableList()
            updatedItemList.add(archveItem)
        }

        val gson = Gson()

        val json = gson.toJson(updatedItemList)
        // commit writes synchronously, and the download routes call this from IO threads.
        sharedPreferences.edit().putString(KEY_DOWNLOADED, json).commit()
    }

    fun loadDownloadedItems(downloadedOnly: Boolean): List<ArchiveItem> {
        // A missing key defaults to an empty JSON array, giving an empty list.
        val sharedResult = this.sharedPreferences.getString(KEY_DOWNLOADED, "[]")
        val gson = Gson()

        val itemList: List<ArchiveItem> = gson.fromJson(sharedResult, ArchiveItemListToken().type)

        // downloadedOnly drops entries that are in progress or whose download failed.
        if (downloadedOnly) {
            return itemList.filter { it.isDownloaded }
        }

        return itemList
    }

    /**
     * Removes the first stored entry with the item's id and leaves preferences untouched for an
     * unknown id; the file on disk is not deleted here.
     */
    @Synchronized
    fun removeItem(archiveItem: ArchiveItem) {
        val updatedList = loadDownloadedItems(false).toMutableList()
        val removedItem = updatedList.find { it.id == archiveItem.id }
        if (removedItem != null) {
            updatedList.remove(removedItem)
            val json = Gson().toJson(updatedList)
            sharedPreferences.edit().putString(KEY_DOWNLOADED, json).commit()
        }
    }
}
