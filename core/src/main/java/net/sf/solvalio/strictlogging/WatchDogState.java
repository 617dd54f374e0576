package net.sf.solvalio.strictlogging;

import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;

/**
 * Keeps the most severe severity logged so far in this process.
 */
public class WatchDogState {
    private static Severity mostSevere;

    public static synchronized void update(LogMessage logMessage) {
        Severity severity = logMessage.getSeverity();
        // Severity lists the most severe first, so a lower ordinal replaces the kept value: ERROR
        // replaces WARN, never the reverse.
        if (mostSevere == null || severity.compareTo(mostSevere) < 0) {
            mostSevere = severity;
        }
    }
}
