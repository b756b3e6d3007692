/*
 * Turns raw YouTube Data API strings into display text. Durations become clock form and counts
 * become comma-grouped numbers, always using US formatting.
 */
package android.support.v7;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display formatters for API values.
 */
public class DisplayFormat {
    /**
     * Matches a number followed by a unit letter. "PT4M13S" gives the pairs 4/M and 13/S, and the
     * P and T markers never match.
     */
    private static final Pattern PART = Pattern.compile("(\\d+)([DHMS])");

    /**
     * ISO-8601 duration to clock text: "PT4M13S" gives "4:13", "PT1H2M3S" gives "1:02:03".
     */
    public static String formatDuration(String iso8601) {
        long seconds = 0;
        // Each part is matched on its own, so missing parts do not matter. A string with no parts
        // gives "0:00".
        Matcher m = PART.matcher(iso8601);
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            switch (m.group(2).charAt(0)) {
                case 'D': seconds += n * 86400; break;
                case 'H': seconds += n * 3600; break;
                case 'M': seconds += n * 60; break;
                default: seconds += n;
            }
        }
        // Days are folded into hours. "P1DT2H" gives 93600 s, so h = 26 and the result is
        // "26:00:00".
        long h = seconds / 3600, min = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, min, s)
                : String.format(Locale.US, "%d:%02d", min, s);
    }

    /** "1234567" gives "1,234,567 views". */
    public static String formatViewCount(String count) {
        return formatCount(count) + " views";
    }

    /** "1234567" gives "1,234,567". */
    public static String formatCount(String count) {
        // Long.parseLong throws NumberFormatException on null, empty or non-numeric input.
        return String.format(Locale.US, "%,d", Long.parseLong(count));
    }
}
