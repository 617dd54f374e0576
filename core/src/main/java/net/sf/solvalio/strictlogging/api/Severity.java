package net.sf.solvalio.strictlogging.api;

/**
 * Severity of a log message, most severe first.
 */
public enum Severity {
    /**
     * WatchDogState compares by this declaration order, so a new constant must be placed by its
     * severity.
     */
    FATAL, ERROR, WARN, INFO, DEBUG, TRACE
}
