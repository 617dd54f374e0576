/*
 * Checks both ways a message is made: a catalog proxy fills id, severity, format and parameters
 * from the annotated method and its call, and free-text debug turns each piece into text without
 * reading it as a format.
 */
package net.sf.solvalio.strictlogging.api;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import net.sf.solvalio.strictlogging.AbstractStrictLogger;

public class StrictCatalogFactoryTest extends TestCase {

    interface Orders extends StrictCatalog {
        @StrictCatalogEntry(severity = Severity.WARN, format = "Order %s has %d items")
        LogMessage orderTooBig(String order, int items);
    }

    public void testCatalogMessage() {
        // The int 12 arrives boxed in the argument array, so the entry's %d accepts it.
        LogMessage message = StrictCatalogFactory.getCatalog(Orders.class).orderTooBig("A-1", 12);
        // Orders is nested, yet getSimpleName drops the outer class name.
        assertEquals("Orders:orderTooBig", message.getId());
        assertEquals(Severity.WARN, message.getSeverity());
        assertEquals("Order %s has %d items", message.getFormat());
        assertEquals("Order A-1 has 12 items", message.toString());
    }

    public void testFreeTextKeepsPercentSigns() {
        final List<LogMessage> logged = new ArrayList<LogMessage>();
        StrictLogger logger = new AbstractStrictLogger() {
            public StrictLogger getSubLogger(String subLoggerName) {
                return this;
            }

            public void log(Throwable e, LogMessage logMessage) {
                logged.add(logMessage);
            }
        };
        // Three pieces give the format %s%s%s, so the last piece goes in as plain text and Done:
        // 100%s results.
        logger.debug("Done: ", 100, "%s");
        LogMessage message = logged.get(0);
        assertEquals("?", message.getId());
        assertEquals(Severity.DEBUG, message.getSeverity());
        assertEquals("Done: 100%s", message.toString());
    }
}
