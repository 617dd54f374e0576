/*
 * Adapts strict-logging messages to java.util.logging. createInstance wraps a JUL Logger for each
 * category in TheLogger. Its log method maps the message severity to a JUL Level, packs the
 * message id, format and parameters into an ExtendedLogRecord, and hands it to the JUL logger.
 * Level and formatter are stored on the factory. Each logger applies the level when it is built,
 * and initialize applies the formatter and level to the handlers it finds.
 */
package net.sf.solvalio.strictlogging.javalogapi;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.sf.solvalio.strictlogging.AbstractStrictLogger;
import net.sf.solvalio.strictlogging.AbstractStrictLoggerFactory;
import net.sf.solvalio.strictlogging.WatchDogState;
import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.api.StrictLogger;

/**
 * Forwards <code>StrictLogger</code> calls to java.util.logging.Logger and thus uses <code>java.util.logging</code> API.
 */
public class JavaStrictLoggerFactory extends AbstractStrictLoggerFactory {
    /**
     * Threshold applied both to every created JUL logger and, in initialize, to handlers; null
     * makes loggers inherit their parent's level and leaves handler levels as they are.
     */
    private Level level = Level.ALL;
    private Formatter formatter;

    private static class TheLogger extends AbstractStrictLogger {
        private final JavaStrictLoggerFactory factory;
        private Logger javaLogger;

        private TheLogger(JavaStrictLoggerFactory factory, String name) {
            this(factory, Logger.getLogger(name));
        }

        private TheLogger(JavaStrictLoggerFactory factory, Logger existingLogger) {
            this.factory = factory;
            this.javaLogger = existingLogger;
            existingLogger.setLevel(factory.level);
        }

        public StrictLogger getSubLogger(String subLoggerName) {
            // The dot places the sub logger under this one in the JUL name hierarchy, e.g. "app"
            // plus "db" gives "app.db"; going through the factory gives it the same level.
            return factory.getInstance(javaLogger.getName() + "." + subLoggerName);
        }

        public void log(Throwable e, LogMessage logMessage) {
            WatchDogState.update(logMessage);
            // A severity missing from the map yields null, so the record falls back to WARNING and
            // the unmapped severity is appended to the format text to keep it visible.
            Level logLevel = severityMapping.get(logMessage.getSeverity());
            String format = logMessage.getFormat();
            if (logLevel == null) {
                logLevel = Level.WARNING;
                format=format+" [could not correctly map declared severity: "+logMessage.getSeverity()+"]";
            }
            // Format and parameters stay unformatted here; LineFormatter merges them later with
            // String.format.
            LogRecord logRecord = new ExtendedLogRecord(logLevel, logMessage.getId(), format);
            logRecord.setLoggerName(javaLogger.getName());
            logRecord.setParameters(logMessage.getParameters());
            logRecord.setThrown(e);
            javaLogger.log(logRecord);
        }

        /**
         * For further modification of java logger from user code.
         */
        public Logger getJavaLogger() {
            return javaLogger;
        }
    }

    /**
     * Shared by all loggers and by setSeverity; FATAL maps to OFF, the highest JUL level value, so
     * such records exceed any finite threshold.
     */
    private static final Map<Severity, Level> severityMapping = new HashMap<Severity, Level>(Severity.values().length);
    static {
        severityMapping.put(Severity.FATAL, Level.OFF); 
        
        severityMapping.put(Severity.ERROR, Level.SEVERE);

        severityMapping.put(Severity.WARN, Level.WARNING);

        severityMapping.put(Severity.INFO, Level.INFO);

        severityMapping.put(Severity.DEBUG, Level.FINE);

        severityMapping.put(Severity.TRACE, Level.FINER);
    }

    @Deprecated
    public void setLevel(Level level) {
        assertNotInitialized();
        this.level = level;
    }

    /**
     * Like the other setters this first calls assertNotInitialized; a severity absent from the map
     * stores null.
     */
    public void setSeverity(Severity severity) {
        assertNotInitialized();
        this.level = severityMapping.get(severity);
    }

    public void setFormatter(Formatter formatter) {
        assertNotInitialized();
        this.formatter = formatter;
    }

    protected void initialize() {
        // walk up from the root logger to the first one that has handlers
        Logger logger = Logger.getLogger("");
        // The root logger has no parent, so if it has no handlers the loop stops there and the
        // handler loop below does nothing.
        while (0 == logger.getHandlers().length) {
            Logger parent = logger.getParent();
            if (parent == null) {
                break;
            } else {
                logger = parent;
            }
        }
        if (formatter == null) {
            // Default line: date, "T", time with milliseconds (all from argument one), level
            // padded to six characters, thread id in brackets, logger name, message id in braces,
            // then the message.
            formatter = new LineFormatter("%tFT%1$tT.%1$tL %-6s [%d] %s - {%s} %s\n");
        }
        for (Handler handler : logger.getHandlers()) {
            handler.setFormatter(formatter);
            if (level != null)
                handler.setLevel(level);
        }
    }

    protected StrictLogger createInstance(String category) {
        return new TheLogger(this, category);
    }

}
