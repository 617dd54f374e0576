package net.sf.solvalio.strictlogging.api;

/**
 * Logs catalog messages at their declared severity; free text is allowed only for trace and debug.
 */
public interface StrictLogger {
    /**
     * The logger named after this one plus "." and the given name.
     */
    StrictLogger getSubLogger(String subLoggerName);

    /**
     * The throwable may be null; the single-argument forms pass null.
     */
    void log(Throwable e, LogMessage logMessage);

    void log(LogMessage logMessage);

    /**
     * Logs the pieces, joined, at TRACE.
     */
    void trace(Object... pieces);

    /**
     * Logs the pieces, joined, at DEBUG.
     */
    void debug(Object... pieces);

    void debug(Throwable e, Object... pieces);
}
