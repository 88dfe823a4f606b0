/*
 * Lists the formats Video.videoFormat can derive, with Unknown as the fallback.
 */
package uk.co.valroro.disciple.core.repository.video.model.value

/**
 * How the player opens a video: HLS stream, mp4 over the network or from a file, or not known.
 */
enum class VideoFormat {
    RemoteHls,
    RemoteMp4,
    LocalMp4,
    Unknown
}
