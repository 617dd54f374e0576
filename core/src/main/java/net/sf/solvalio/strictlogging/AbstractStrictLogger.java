package net.sf.solvalio.strictlogging;

import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.api.StrictLogger;

/**
 * Turns the convenience calls into {@link #log(Throwable, LogMessage)}, so subclasses write only that.
 */
public abstract class AbstractStrictLogger implements StrictLogger {

    /**
     * Passes a null throwable, so every backend's log must accept null there.
     */
    public void log(LogMessage logMessage) {
        log(null, logMessage);
    }

    public void trace(Object... pieces) {
        log(null, freeText(Severity.TRACE, pieces));
    }

    public void debug(Object... pieces) {
        log(null, freeText(Severity.DEBUG, pieces));
    }

    public void debug(Throwable e, Object... pieces) {
        log(e, freeText(Severity.DEBUG, pieces));
    }

    /**
     * This hook's default calls log. A subclass whose log calls logMessage must also override
     * this, or the two calls recurse forever.
     */
    protected void logMessage(Throwable throwable, LogMessage logMessage) {
        log(throwable, logMessage);
    }

    /**
     * A message without id ("?") whose format takes each piece as it is, one "%s" a piece.
     */
    private static LogMessage freeText(Severity severity, Object[] pieces) {
        // Pieces are format arguments and never part of the format, so a '%' inside a piece prints
        // as is. ("Done: ", 100, "%s") gives the format "%s%s%s" and the text "Done: 100%s". No
        // pieces give an empty text.
        StringBuilder format = new StringBuilder();
        for (int i = 0; i < pieces.length; i++) {
            format.append("%s");
        }
        return new LogMessage("?", severity, format.toString(), pieces);
    }
}
