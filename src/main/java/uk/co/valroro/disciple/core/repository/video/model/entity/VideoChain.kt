/*
 * Wraps the videos to play in order and drops the null ones when it is built.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity

/**
 * The videos the player plays one after the other (the ad, when there is one, before the video);
 * a null entry is left out.
 */
class VideoChain(vararg videos: Video?) : Iterable<Video> {

    /**
     * Filtered once at construction, so iteration never yields null: VideoChain(null, v) iterates
     * only v.
     */
    private val videos: List<Video> = videos.filterNotNull()

    override fun iterator(): Iterator<Video> = videos.iterator()
}
