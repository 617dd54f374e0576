/*
 * Shared JUnit cases that send trace, debug and catalog-based messages through the protected
 * logger and pass unless a logging call throws, since none of them assert anything. The logger
 * field is not assigned here, so it must be set before any test runs or each call fails with
 * NullPointerException.
 */
package net.sf.solvalio.strictlogging.tests;

import java.util.Date;

import junit.framework.TestCase;

import net.sf.solvalio.strictlogging.api.LogMessage;
import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.api.StrictCatalog;
import net.sf.solvalio.strictlogging.api.StrictCatalogEntry;
import net.sf.solvalio.strictlogging.api.StrictCatalogFactory;
import net.sf.solvalio.strictlogging.api.StrictLogger;

public class AbstractLoggerTest extends TestCase {

    protected StrictLogger logger;

    public void testSimpleDebug() {
        logger.trace("HELLO");
        final StrictLogger sublog = logger.getSubLogger("SubLog");
        sublog.debug("Hello from sublog");
    }

    public void testConcatenation() {
        final char c = 'X';
        // Mixed arguments go in as varargs, so the int and char are boxed and the parts are joined
        // by the logger.
        logger.debug("Five: ", 5, ", current time: ", new Date(), ", one character: ", c);
    }

    public void testCatalog() {
        // Catalog messages come from the annotated interface methods below, each returning a
        // LogMessage with the entry's severity.
        final Catalog cat = StrictCatalogFactory.getCatalog(Catalog.class);
        logger.log(cat.badMood());
        logger.log(cat.hello("World"));
        logger.log(cat.messageWithNumericParam(15));
        logger.log(cat.messageWithDateParam(new Date()));
    }


    public void testException() {
        logger.debug(new RuntimeException("Just testing how exception looks in the log"), "Testing an exception");
    }

    private interface Catalog extends StrictCatalog {

        @StrictCatalogEntry(severity = Severity.INFO, format = "Hello %s")
        LogMessage hello(String name);

        @StrictCatalogEntry(severity = Severity.INFO, format = "I like to play Lloyd's %d :)")
        LogMessage messageWithNumericParam(int number);

        /**
         * The 1$ index makes the time and milliseconds conversions reuse the single date argument.
         */
        @StrictCatalogEntry(severity = Severity.INFO, format = "Today, %tFT%1$tT.%1$tL, is a nice day")
        LogMessage messageWithDateParam(Date date);

        @StrictCatalogEntry(severity = Severity.ERROR, format = "I have a bad mood")
        LogMessage badMood();

    }

}
