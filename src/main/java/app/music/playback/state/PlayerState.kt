package app.music.playback.state

/**
 * What the music player screen shows of the playing track, as MediaPlayerService3 publishes it (the
 * live stream's PlayerState in uk.co.valroro.disciple.core.repository.livestream is another type).
 */
data class PlayerState(
        val isPlaying: Boolean,
        val elapsedSeconds: Int,
        val durationSeconds: Int,
        val progress: Int,
        val trackTitle: String,
        val albumTitle: String,
        val secondaryText: String,
        val trackIndex: Int,
        val imageUrl: String,
        val remainingTime: String,
        val elapsedMillis: Long,
        val isLoading: Boolean,
        val isShuffleOn: Boolean,
        val isRepeatOn: Boolean,
        val isMuted: Boolean
)
