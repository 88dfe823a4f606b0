/*
 * Declares what a player view must offer: media control (data source, prepare, play, pause, seek,
 * stop, release), playback queries, volume and mute, track and title display, and error reporting.
 * NoOpPlayerView implements every member as a stub.
 */
package app.player.view

import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import app.player.PlayerModel

interface PlayerView {
    /**
     * The result is nullable, so an implementation may return no URI, as NoOpPlayerView always
     * does.
     */
    public abstract fun resolveUri(uri: String): String?

    public abstract fun seekTo(pos: Int)

    public abstract fun getCurrentPosition(): Int

    public abstract fun restart()

    public abstract fun setModel(model: PlayerModel)

    public abstract fun setDataSource(fileUrl: String)

    public abstract fun stop()

    public abstract fun isPlaying(): Boolean

    public abstract fun play()

    public abstract fun pause()

    public abstract fun prepare()

    public abstract fun release()

    public abstract fun setTitle(s: String)

    public abstract fun setVolume(volume: Float)

    public abstract fun setMuted(on: Boolean)

    public abstract fun setTrack(albumTrack: MusicAlbumTrack)

    public abstract fun isBuffering(): Boolean

    public abstract fun hideControls()

    public abstract fun showError(message: String)

    public abstract fun showException(e: Exception)
}
