/*
 * Bridges strict-logging loggers onto Log4j. A factory takes its settings through setters before
 * initialization, then configures Log4j a single time per JVM from an explicit URL, a classpath
 * log4j.xml or log4j-default.xml, optionally watching a local file for changes. Each logger it
 * creates wraps the Log4j logger of the same category, passes the message to WatchDogState, then
 * maps its severity to a Log4j level. Sub-loggers are fetched back through the factory under a
 * dotted name.
 */
package net.sf.solvalio.strictlogging.log4j;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.solvalio.strictlogging.AbstractStrictLogger;
import net.sf.solvalio.strictlogging.AbstractStrictLoggerFactory;
import net.sf.solvalio.strictlogging.WatchDogState;
import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.api.StrictLogger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Log4j is configured only once per VM, by the first factory that gets initialized.
 */
public final class Log4jStrictLoggerFactory extends AbstractStrictLoggerFactory {
    /**
     * Shared by every factory instance and read and written only under the class lock, so once one
     * factory has configured Log4j, the URL and watch setting of any later factory are ignored.
     */
    private static boolean log4jInitialized = false;

    private boolean watchConfig = false;
    private URL url = null;

    public void setWatchConfig(boolean watchConfig) {
        assertNotInitialized();
        this.watchConfig = watchConfig;
    }

    public void setConfigUrl(URL url) {
        assertNotInitialized();
        this.url = url;
    }

    @Override
    protected void initialize() {
        synchronized (Log4jStrictLoggerFactory.class) {
            if (!log4jInitialized) {
                log4jInitialized = true;
                if (url == null) {
                    // Fallback order: the configured URL, then log4j.xml at the classpath root,
                    // then log4j-default.xml.
                    url = StrictLog4jLogger.class.getResource("/log4j.xml");
                    if (url == null) {
                        url = StrictLog4jLogger.class.getResource("/log4j-default.xml");
                    }
                }
                // Watching needs a file path for configureAndWatch, so only "file" URLs are
                // watched; a URL inside a jar or on a server is read once, even with watchConfig
                // set.
                if (watchConfig && "file".equals(url.getProtocol())) {
                    String file;
                    try {
                        // escapes such as "%20" for a space become the plain file name
                        file = new File(url.toURI()).getPath();
                    } catch (URISyntaxException | IllegalArgumentException e) {
                        // a URL written with plain spaces, or a relative one, already holds the name
                        file = url.getFile();
                    }
                    DOMConfigurator.configureAndWatch(file);
                } else {
                    DOMConfigurator.configure(url);
                }
                // Printed only by the factory that actually configured Log4j, naming the URL that
                // was used.
                System.err.println("(STDERR) INFO  STRICT.LOG4J: reading configuration from " + url);
            }
        }
    }

    @Override
    protected StrictLogger createInstance(String category) {
        return new StrictLog4jLogger(this, category);
    }

    public static class StrictLog4jLogger extends AbstractStrictLogger {
        /**
         * Any severity without an entry here takes the fallback branch in logMessage.
         */
        private static final Map<Severity, Level> SEVERITY_MAPPING = new HashMap<Severity, Level>(Severity.values().length);

        static {
            SEVERITY_MAPPING.put(Severity.FATAL, Level.FATAL);
            SEVERITY_MAPPING.put(Severity.ERROR, Level.ERROR);
            SEVERITY_MAPPING.put(Severity.WARN, Level.WARN);
            SEVERITY_MAPPING.put(Severity.INFO, Level.INFO);
            SEVERITY_MAPPING.put(Severity.DEBUG, Level.DEBUG);
            SEVERITY_MAPPING.put(Severity.TRACE, Level.TRACE);
        }

        private final AbstractStrictLoggerFactory factory;
        private final Logger log4jLogger;

        private StrictLog4jLogger(AbstractStrictLoggerFactory factory, String name) {
            this.factory = factory;
            this.log4jLogger = Logger.getLogger(name);
        }

        @Override
        public void log(Throwable e, LogMessage logMessage) {
            // The watchdog state sees each message before Log4j filters it by level.
            WatchDogState.update(logMessage);
            logMessage(e, logMessage);
        }

        @Override
        public StrictLogger getSubLogger(String subLoggerName) {
            // For example, category "app" and sub-logger "db" give "app.db", which Log4j treats as
            // a child of "app", inheriting its level and appenders.
            return factory.getInstance(log4jLogger.getName() + "." + subLoggerName);
        }

        @Override
        protected void logMessage(Throwable throwable, LogMessage logMessage) {
            final Level level = SEVERITY_MAPPING.get(logMessage.getSeverity());
            // An unmapped severity is logged twice at ERROR: first a note naming the severity,
            // then the message with its throwable.
            if (level == null) {
                log4jLogger.log(Level.ERROR, logMessage + " [could not correctly map declared severity: " + logMessage.getSeverity() + "]");
                log4jLogger.log(Level.ERROR, logMessage, throwable);
            } else {
                log4jLogger.log(level, logMessage, throwable);
            }
        }
    }
}
