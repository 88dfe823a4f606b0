package app.selsatia

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class LogMessage(
    val userId: String?,
    val username: String?,
    val livestreamId: String?,
    val message: String,
    val isArtist: Boolean
) {
    fun timestamp(): String {
        val cal = Calendar.getInstance()
        // The pattern has no zone designator, so the formatter is set to UTC; toString() appends
        // a literal "Z" to whatever this returns.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(cal.getTime())
    }

    override fun toString(): String {
        // Null ids and names print as the text "null". The artist marker carries its own
        // surrounding spaces and comma.
        return "<22>1 ${timestamp()}Z android com.example.client - - - build:21518 user_id:$userId username:$username ${if (isArtist) " (artist), " else ""}livestream_id:$livestreamId message:$message"
    }
}
