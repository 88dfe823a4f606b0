/*
 * A single callback taking a whole-number percent, e.g. 50 halfway.
 */
package app.resources.core.service.upload

/**
 * Told an upload's progress in percent. One class under many names: app.upload.UploadListener is
 * this interface.
 */
interface UploadListener {
    fun onProgress(progress: Int)
}
