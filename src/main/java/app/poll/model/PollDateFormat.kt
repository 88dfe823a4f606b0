/*
 * Holds a shared Joda-Time short date-and-time formatter that PollModel uses to print end times.
 */
package app.poll.model

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

val dateFormat: DateTimeFormatter = DateTimeFormat.shortDateTime()
