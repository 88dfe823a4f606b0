/*
 * Reads the per-uid byte counters from TrafficStats into an immutable value that formats itself in
 * kilobytes.
 */
package app.client.core.network

import android.content.Context
import android.net.TrafficStats

/**
 * A snapshot of this app's network traffic since boot (bytes sent and received by its uid), shown
 * on the broadcaster's debug overlay.
 */
data class NetworkStats(val sentBytes: Long, val receivedBytes: Long) {

    /**
     * Integer division truncates: 1536 bytes shows as 1 KB, and an UNSUPPORTED counter of -1 shows
     * as 0 KB.
     */
    override fun toString(): String = "sent ${sentBytes / 1024} KB, received ${receivedBytes / 1024} KB"

    companion object {
        fun read(context: Context): NetworkStats {
            val uid = context.applicationInfo.uid
            return NetworkStats(TrafficStats.getUidTxBytes(uid), TrafficStats.getUidRxBytes(uid))
        }
    }
}
