/*
 * Turns a count of seconds into a clock-style string, and shows an hours field only when there is
 * at least one full hour.
 */
package app.adapter;

import java.util.Locale;

import org.joda.time.Period;

public class DurationFormatter {

    public String formatDuration(int duration) {
        Period period = new Period().plusSeconds( duration );
        // Normalising carries seconds into minutes and hours. For example, 3725 becomes 1h 2m 5s
        // and prints 01:02:05, while 125 prints 02:05.
        period = period.normalizedStandard();

        if (period.getHours() > 0) {
            return String.format(Locale.getDefault(),"%02d:%02d:%02d", period.getHours(), period.getMinutes(), period.getSeconds());
        } else {
            return String.format(Locale.getDefault(),"%02d:%02d", period.getMinutes(), period.getSeconds());
        }
    }

}
