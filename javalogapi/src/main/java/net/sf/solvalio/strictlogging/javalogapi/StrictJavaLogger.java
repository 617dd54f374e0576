/*
 * Adapts the strict logging API onto java.util.logging. Each LogMessage's severity is translated
 * to a JUL Level through a static table. The message is then wrapped in a LogRecord subclass that
 * also carries the message id, and handed to the named JUL logger. A root instance also finds the
 * nearest logger with handlers and installs a one-line formatter on them, which expands the format
 * with String.format and appends any stack trace. Every getInstance or getSubLogger call builds a
 * new wrapper.
 */
package net.sf.solvalio.strictlogging.javalogapi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.sf.solvalio.strictlogging.AbstractStrictLogger;
import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.api.StrictLogger;

public class StrictJavaLogger extends AbstractStrictLogger {


    private static final Map<Severity, Level> severityMapping= new HashMap<Severity, Level>(Severity.values().length);

    static {
        // FATAL maps to OFF, the highest level value, so such records pass every threshold except
        // a logger or handler itself set to OFF.
        severityMapping.put(Severity.FATAL, Level.OFF);
        severityMapping.put(Severity.ERROR, Level.SEVERE);
        severityMapping.put(Severity.WARN, Level.WARNING);
        severityMapping.put(Severity.INFO, Level.INFO);
        severityMapping.put(Severity.DEBUG, Level.FINE);
        severityMapping.put(Severity.TRACE, Level.FINER);
    }

    private Logger javaLogger;

    private StrictJavaLogger(String name) {
        this(Logger.getLogger(name));
    }


    private StrictJavaLogger(Logger existingLogger) {
        javaLogger = existingLogger;
    }

    @Override
    public StrictLogger getSubLogger(String subLoggerName) {
        // For a logger named "app" and sub name "db" this gives "app.db", which JUL treats as a
        // child of "app" for level and handler inheritance.
        String name = javaLogger.getName() + "." + subLoggerName;
        return getInstance(name);
    }

    @Override
    public void log(Throwable e, LogMessage logMessage) {
        Level logLevel = severityMapping.get(logMessage.getSeverity());
        String format = logMessage.getFormat();
        // Severities absent from the table, including a null severity, fall back to WARNING, and
        // the unmapped severity is appended to the format so it still shows in the output.
        if (logLevel == null) {
            logLevel = Level.WARNING;
            format = format + " [could not correctly map declared severity: "+logMessage.getSeverity()+"]";
        }
        LogRecord logRecord = new ExtendedLogRecord(logLevel, logMessage.getId(), format);
        // Logger.log(LogRecord) does not fill in the logger name, so it is set here for formatters
        // to print.
        logRecord.setLoggerName(javaLogger.getName());
        logRecord.setParameters(logMessage.getParameters());
        logRecord.setThrown(e);
        javaLogger.log(logRecord);
    }

    public static StrictJavaLogger getInstance(String name) {
        return new StrictJavaLogger(name);
    }

    public static StrictJavaLogger getRootInstance(String rootCategory, String ...params) {
        StrictJavaLogger rootInstance = StrictJavaLogger.getInstance(rootCategory);
        // Handlers and the logger itself are both opened to ALL, so filtering is left entirely to
        // whatever levels are set later.
        rootInstance.configure(Level.ALL);
        rootInstance.getJavaLogger().setLevel(Level.ALL);
        return rootInstance;
    }

    private void configure(Level level) {
        // walk up to the nearest logger that actually has handlers, stopping at the root
        Logger theLogger = javaLogger;
        // If no logger up the chain has handlers, the loop stops at the root and the loop below
        // changes nothing.
        while (theLogger.getHandlers().length == 0 && theLogger.getParent() != null) {
            theLogger = theLogger.getParent();
        }
        for (Handler handler : theLogger.getHandlers()) {
            handler.setFormatter(DEFAULT_FORMATTER);
            if (level != null) {
                handler.setLevel(level);
            }
        }
    }



    public Logger getJavaLogger() {
        return javaLogger;
    }


    private static class LineFormatter extends Formatter {

        private final String outputFormat;

        public LineFormatter(String outputFormat) {
            this.outputFormat = outputFormat;
        }

        @Override
        public String format(LogRecord record) {

            String format = record.getMessage();
            // The message is a String.format pattern, not a MessageFormat one; for example, "%s
            // items" with parameter 3 gives "3 items".
            String message = String.format(format, record.getParameters());
            String messageId = "?";
            if (record instanceof ExtendedLogRecord) {
                ExtendedLogRecord extRecord = (ExtendedLogRecord) record;
                messageId = extRecord.getMessageId();
            }
            // Arguments are positional: date (reused three times via %1$), level, thread id,
            // logger name, message id and message; the later ones are only there for other
            // patterns.
            String output = String.format(outputFormat,
                    new Date(record.getMillis()),
                    record.getLevel(),
                    record.getThreadID(),
                    record.getLoggerName(),
                    messageId,
                    message,
                    record.getSourceClassName(),
                    record.getSourceMethodName(),
                    record.getSequenceNumber(),
                    null
            );
            if (record.getThrown() != null) {
                StringWriter stringWriter = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(stringWriter));
                output = output + stringWriter.toString();
            }
            return output;
        }
    }

    /**
     * Carries the message id with the record so LineFormatter can print it; other records show
     * "?".
     */
    private static class ExtendedLogRecord extends LogRecord {
        private final String messageId;

        public ExtendedLogRecord(Level level, String messageId, String msg) {
            super(level, msg);
            this.messageId = messageId;
        }

        public String getMessageId() {
            return messageId;
        }


    }

    /**
     * Prints date, 'T', time with milliseconds, the level left-aligned in six columns, thread id
     * in brackets, logger name, id in braces, the message and a newline.
     */
    private final static LineFormatter DEFAULT_FORMATTER = new LineFormatter("%tFT%1$tT.%1$tL %-6s [%d] %s - {%s} %s\n");

}
