/*
 * Formats a long as a short string with a thousands-based suffix, keeping one decimal digit only
 * when the value is under ten of its unit and that digit is not zero.
 */
package app.dialog2;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class CompactNumberFormatter {
    /**
     * Keys are powers of 1000, so floorEntry returns the largest unit not above the value.
     */
    public static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000L, "K");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "B");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    public static String formatCompact(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCompact(Long.MIN_VALUE + 1);

        // Negative values are formatted by magnitude and prefixed with a minus sign.
        if (value < 0) return "-" + formatCompact(-value);

        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Example: 1,234,567 uses 1,000,000, so 1234567 / 100000 = 12, and 1.2 differs from 1,
        // giving "1.2M". 15,000 gives 150, which is not under 100, so the result is "15K". 1,000
        // gives 10, whose 1.0 equals 1, so the result is "1K".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
