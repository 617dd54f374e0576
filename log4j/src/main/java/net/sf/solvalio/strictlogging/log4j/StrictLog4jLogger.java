/*
 * Adapts the strict logging API to Log4J: each instance wraps the Log4J logger of the same name
 * and turns the API's severities into Log4J levels through a static table filled once when the
 * class loads. getRootInstance configures Log4J from a given URL or from a classpath file before
 * it returns the logger. Sub-loggers are new instances whose name joins the parent name and the
 * sub name with a dot. log hands straight to logMessage, which picks the level and passes the
 * LogMessage object itself, so layouts such as the %i one can read its ID.
 */
package net.sf.solvalio.strictlogging.log4j;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.solvalio.strictlogging.AbstractStrictLogger;
import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.api.StrictLogger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Strict logger that delegates all logging to Log4J
 */
public class StrictLog4jLogger extends AbstractStrictLogger
{
    private static final Map<Severity, Level> severityMapping = new HashMap<Severity, Level>(Severity.values().length);


    static
    {
        severityMapping.put(Severity.FATAL, Level.FATAL);
        severityMapping.put(Severity.ERROR, Level.ERROR);
        severityMapping.put(Severity.WARN, Level.WARN);
        severityMapping.put(Severity.INFO, Level.INFO);
        severityMapping.put(Severity.DEBUG, Level.DEBUG);
        severityMapping.put(Severity.TRACE, Level.TRACE);
    }

    public static StrictLogger getInstance(String name)
    {
        return new StrictLog4jLogger(name);
    }

    private final Logger log4jLogger;

    private StrictLog4jLogger(String name)
    {
        this.log4jLogger = Logger.getLogger(name);
    }

    public void log(Throwable e, LogMessage logMessage)
    {
        logMessage(e, logMessage);
    }

    public StrictLogger getSubLogger(String subLoggerName)
    {
        // For example, parent "app" and sub name "db" give the Log4J logger "app.db".
        return getInstance(log4jLogger.getName() + "." + subLoggerName);
    }

    public static StrictLogger getRootInstance(String rootCategory, String... params)
    {
        StrictLogger rootInstance = getInstance(rootCategory);
        URL url;
        // Only the first parameter is read, as a URL; with no parameters the classpath is searched
        // instead.
        if (params == null || params.length == 0)
        {
            url = null;
        }
        else
        {
            try
            {
                url = new URL(params[0]);
            }
            catch (MalformedURLException e)
            {
                throw new IllegalArgumentException(params[0], e);
            }
        }
        if (url == null)
        {
            // A log4j.xml on the classpath wins; log4j-default.xml is used only when it is absent.
            URL resource = StrictLog4jLogger.class.getResource("/log4j.xml");
            if (resource == null)
            {
                resource = StrictLog4jLogger.class.getResource("/log4j-default.xml");
            }
            DOMConfigurator.configure(resource);
        }
        else if ("file".equals(url.getProtocol()))
        {
            String file;
            try
            {
                // escapes such as "%20" for a space become the plain file name
                file = new File(url.toURI()).getPath();
            }
            catch (URISyntaxException | IllegalArgumentException e)
            {
                // a URL written with plain spaces, or a relative one, already holds the name
                file = url.getFile();
            }
            // Local files are watched, so Log4J reloads the configuration when the file changes.
            DOMConfigurator.configureAndWatch(file);
        }
        else
        {
            DOMConfigurator.configure(url);
        }
        return rootInstance;
    }

    protected void logMessage(Throwable throwable, LogMessage logMessage)
    {
        final Level level = severityMapping.get(logMessage.getSeverity());
        // A severity missing from the table is logged at ERROR twice: a note naming the severity,
        // then the message with its throwable.
        if (level == null)
        {
            log4jLogger.log(Level.ERROR, logMessage + " [could not correctly map declared severity: " + logMessage.getSeverity() + "]");
            log4jLogger.log(Level.ERROR, logMessage, throwable);
        }
        else
        {
            log4jLogger.log(level, logMessage, throwable);
        }
    }

}
