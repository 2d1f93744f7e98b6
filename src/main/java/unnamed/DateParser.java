package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the engine's date text, "dd/MM/yyyy HH:mm:ss" in the device's default locale and time
 * zone, as GeoMessage, NotificationTrigger and ActionRecord write it.
 */
public class DateParser {

    private DateParser() {
    }

    /**
     * Returns null for a null, empty or unparseable text.
     */
    public static Date parse(String date) {
        Date newDate = null;
        if (date != null && date.length() != 0) {
            // A new formatter is made per call, because SimpleDateFormat keeps mutable state and
            // must not be shared across threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            try {
                // Parsing is lenient, so day 32 rolls into the next month, and text after the
                // seconds is ignored.
                newDate = dateFormat.parse(date);
            } catch (ParseException exc) {
                newDate = null;
            }
        }
        return newDate;
    }
}
