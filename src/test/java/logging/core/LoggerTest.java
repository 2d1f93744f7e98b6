/*
 * Logs an exception through Logger.logException with a format string and one argument, then checks
 * that Robolectric's captured log holds an ERROR entry made of the formatted message, a newline,
 * and the exception's text.
 */
package logging.core;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** An error logged anywhere in the app reaches android.util.Log through the adapter Application registers. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void loggedErrorReachesTheRegisteredAdapter() {
        Logger.logException(new IllegalStateException("bad json"), "Error while parsing %s INTO List<InfoEvent>", "[{]");

        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The |= keeps found true once any entry matches, so other log lines, before or after
            // it, cannot fail the test.
            found |= item.type == Log.ERROR
                    && item.msg.startsWith("Error while parsing [{] INTO List<InfoEvent>\n")
                    && item.msg.contains("java.lang.IllegalStateException: bad json");
        }
        assertTrue(found);
    }
}
