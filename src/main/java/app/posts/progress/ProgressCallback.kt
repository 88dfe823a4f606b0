/*
 * A single-method listener; each call reports the fraction done, e.g. 0.5 halfway.
 */
package app.posts.progress

/**
 * Told one upload's progress, from 0.0 to 1.0.
 * One class under many names: app.progress.ProgressCallback and
 * app.client.shared.data.core.service.posts.ProgressCallback are this interface.
 */
interface ProgressCallback {
    fun onProgress(d: Double)
}
