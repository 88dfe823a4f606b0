/*
 * Implements PlayerView with methods that do nothing, so code that needs a view can run when none
 * is attached. Its queries report an idle state: not playing, not buffering, position 0 and no
 * resolved URI.
 */
package app.player.view

import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import app.player.PlayerModel

class NoOpPlayerView : PlayerView {
    override fun showError(message: String) {
    }

    override fun showException(e: Exception) {
    }

    override fun hideControls() {
    }

    override fun isBuffering(): Boolean {
        return false
    }

    override fun setTrack(albumTrack: MusicAlbumTrack) {
    }

    override fun setModel(model: PlayerModel) {
    }

    override fun setMuted(on: Boolean) {
    }

    override fun setVolume(volume: Float) {
    }

    override fun setTitle(s: String) {
    }

    override fun release() {
    }

    override fun prepare() {
    }

    /**
     * Returns null for every input, so a caller that resolves a URI through this view gets no
     * usable address.
     */
    override fun resolveUri(uri: String): String? {
        return null
    }

    override fun seekTo(pos: Int) {
    }

    override fun getCurrentPosition(): Int {
        return 0
    }

    override fun restart() {
    }

    override fun setDataSource(fileUrl: String) {
    }

    override fun stop() {
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun play() {
    }

    override fun pause() {
    }
}
