/*
 * Turns a timestamp in epoch milliseconds into a short how-long-ago label built from string
 * resources. The checks run from the smallest window to the largest, and the first window the time
 * falls inside wins. Counts come from the standard minutes, hours or days of a Joda Duration, or
 * from calendar months and years between local dates.
 */
package app.dialog2;

import android.content.Context;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Months;
import org.joda.time.Years;

import uk.co.valroro.gifting4women.R;

public class RelativeTimeFormatter {
    /**
     * Example: 90 minutes ago fails the one-hour check but passes the two-hour one, giving "1 "
     * plus the hour string. Five hours ago gives "5 " plus the hours string. A time in the future
     * passes the first check, so it reads as now.
     */
    public static String formatRelativeTime(Context context, long time) {
        DateTime timeData = new DateTime(time);
        DateTime end = new DateTime();
        Duration period = new Duration(timeData, end);

        if (end.minusMinutes(1).isBefore(time)) {
            return context.getString(R.string.status_time_now);
        }
        if (end.minusMinutes(2).isBefore(time)) {
            return String.format("1 %s", context.getString(R.string.status_time_minute));
        }
        if (end.minusHours(1).isBefore(time)) {
            return String.format(Locale.getDefault(), "%d %s", Long.valueOf(period.getStandardMinutes()), context.getString(R.string.status_time_minutes));
        }
        if (end.minusHours(2).isBefore(time)) {
            return String.format("1 %s", context.getString(R.string.status_time_hour));
        }
        if (end.minusDays(1).isBefore(time)) {
            return String.format(Locale.getDefault(), "%d %s", Long.valueOf(period.getStandardHours()), context.getString(R.string.status_time_hours));
        }
        if (end.minusDays(2).isBefore(time)) {
            return String.format("1 %s", context.getString(R.string.status_time_day));
        }
        if (end.minusMonths(1).isBefore(time)) {
            // The window is one calendar month, but the count is whole 24-hour days taken from the
            // Duration.
            return String.format(Locale.getDefault(), "%d %s", Long.valueOf(period.getStandardDays()), context.getString(R.string.status_time_days));
        }
        if (end.minusMonths(2).isBefore(time)) {
            return String.format("1 %s", context.getString(R.string.status_time_month));
        }
        if (end.minusYears(1).isBefore(time)) {
            // Counts whole calendar months between the two local dates, ignoring the time of day.
            return String.format(Locale.getDefault(), "%d %s", Integer.valueOf(Months.monthsBetween(timeData.toLocalDate(), end.toLocalDate()).getMonths()), context.getString(R.string.status_time_months));
        }
        if (end.minusYears(2).isBefore(time)) {
            return "1 year ago";
        }
        // Reached only for times at least two years back, so the year count here is normally 2 or
        // more.
        return String.format(Locale.getDefault(), "%d %s", Integer.valueOf(Years.yearsBetween(timeData.toLocalDate(), end.toLocalDate()).getYears()), context.getString(R.string.status_time_years));
    }

    public static String formatRelativeDateTime(Context context, DateTime date) {
        // A null date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        return formatRelativeTime(context, date.getMillis());
    }
}
