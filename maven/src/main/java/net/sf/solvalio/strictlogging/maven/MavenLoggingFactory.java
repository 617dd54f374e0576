/*
 * Routes strict-logging messages into the Maven log of one mojo. mojoLogger finds or creates the
 * factory for a mojo in a shared static map. It then returns a MojoLogger whose category is the
 * mojo's simple class name. Each MojoLogger formats a message with the time, its category and a
 * shortened id, then picks the Maven log level from the message severity. Sub-loggers keep the
 * same factory, so they write to the same mojo's log.
 */
package net.sf.solvalio.strictlogging.maven;

import java.util.HashMap;
import java.util.Map;

import net.sf.solvalio.strictlogging.AbstractStrictLogger;
import net.sf.solvalio.strictlogging.AbstractStrictLoggerFactory;
import net.sf.solvalio.strictlogging.WatchDogState;
import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.StrictLogger;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.logging.Log;

public class MavenLoggingFactory extends AbstractStrictLoggerFactory {
    /**
     * One factory per mojo instance, keyed by HashMap identity/equals; entries are never removed
     * and access is synchronized by {@link #mojoLogger(AbstractMojo)}.
     */
    private static final Map<AbstractMojo, MavenLoggingFactory> factories = new HashMap<>();
    private final AbstractMojo mojo;

    public MavenLoggingFactory(AbstractMojo mojo) {
        this.mojo = mojo;
    }

    /**
     * The Log is looked up on every call rather than cached, so each message goes to whatever Log
     * the mojo returns at that moment.
     */
    public final Log getLog() {
       return mojo.getLog();
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected StrictLogger createInstance(String category) {
        return new MojoLogger(this, category);
    }

    public static synchronized StrictLogger mojoLogger(AbstractMojo mojo) {
        MavenLoggingFactory factory = factories.get(mojo);
        if (factory == null) {
            factory = new MavenLoggingFactory(mojo);
            factories.put(mojo, factory);
        }
        // A new MojoLogger is built on each call; only the factory is reused per mojo.
        return factory.createInstance(mojo.getClass().getSimpleName());
    }


    public static class MojoLogger extends AbstractStrictLogger {
        private final MavenLoggingFactory factory;
        private final String category;

        public MojoLogger(MavenLoggingFactory factory, String category) {
            this.factory = factory;
            this.category = category;
        }


        @Override
        public void log(Throwable e, LogMessage logMessage) {
            WatchDogState.update(logMessage);
            // For example, at 14:03:07.042 in a mojo class named CompileMojo, an id "core:E12"
            // gives the prefix "14:03:07.042 CompileMojo#E12 " before the message text. The
            // explicit index 1 reuses the same timestamp for the milliseconds.
            final String text = String.format("%tT.%1$tL %s#%s %s", System.currentTimeMillis(), category, shortId(logMessage), logMessage);
            Log log = factory.getLog();
            // Padding after the Maven level prefix keeps texts aligned; WARN gets none because
            // "[WARNING]" is the longest prefix. FATAL and ERROR fall to error.
            switch (logMessage.getSeverity()) {
                case TRACE:
                case DEBUG:
                    log.debug("  " + text, e);
                    break;
                case INFO:
                    log.info("   " + text, e);
                    break;
                case WARN:
                    log.warn(text, e);
                    break;
                default:
                    log.error("  " + text, e);
            }
        }

        // message id without the part up to and including the first colon
        private String shortId(LogMessage logMessage) {
            String id = logMessage.getId();
            int n = id.indexOf(':');
            // For "a:b:c" this returns "b:c", and an id without a colon is returned unchanged.
            return n < 0 ? id : id.substring(n + 1);
        }

        @Override
        public StrictLogger getSubLogger(String subLoggerName) {
            // The names are joined with a dot, so "CompileMojo" and "sources" give
            // "CompileMojo.sources".
            return new MojoLogger(factory, category + "." + subLoggerName);
        }
    }

}
