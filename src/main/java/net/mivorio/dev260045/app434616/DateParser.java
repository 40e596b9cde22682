package net.mivorio.dev260045.app434616;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app stores them, in one format that sorts as text, and as feeds give them, in
 * RFC 822 or ISO 8601.
 */
public final class DateParser {
    private static final String STORED = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String[] FORMATS = {
            STORED,
            "EEE, d MMM yyyy HH:mm:ss z",
            "d MMM yyyy HH:mm:ss z",
            "EEE, d MMM yyyy HH:mm z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd",
    };

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /** The date in the stored format. */
    public static String format(Date date) {
        return format(STORED).format(date);
    }

    public static String now() {
        return format(new Date());
    }

    /** The date in the stored format or a feed's format; null when it is none of them. */
    public static Date parse(String date) {
        for (String pattern : FORMATS) {
            try {
                return format(pattern).parse(date.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /** How long before now the date was, such as "5 minutes ago". */
    public static String timeAgo(Date date, Date now) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
