/*
 * Sets up a log4j factory from a bundled configuration with watching on, then checks the catalog
 * line written to the configured file and that a setter is refused once a logger exists.
 */
package net.sf.solvalio.strictlogging.log4j;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.sf.solvalio.strictlogging.tests.AbstractLoggerTest;

public class Log4jStrictLoggerFactoryTest extends AbstractLoggerTest {
    private Log4jStrictLoggerFactory factory;

    @Override
    protected void setUp() {
        factory = new Log4jStrictLoggerFactory();
        // A watched file in a folder whose name has a space: its URL holds "%20".
        factory.setWatchConfig(true);
        factory.setConfigUrl(getClass().getResource("/conf dir/log4j-factory.xml"));
        logger = factory.getInstance("FactoryTest");
    }

    @Override
    public void testCatalog() {
        super.testCatalog();
        try {
            // The whole file is read as UTF-8; the FACTORY INFO prefix is the layout the bundled
            // configuration is expected to produce.
            String written = new String(Files.readAllBytes(new File("target/log4j-factory.log").toPath()), "UTF-8");
            assertTrue(written, written.contains("FACTORY INFO {Catalog:hello} Hello World\n"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public void testSetterAfterFirstLoggerThrows() {
        try {
            // getInstance in setUp already initialized the factory.
            factory.setConfigUrl(null);
            fail("setConfigUrl after getInstance");
        } catch (IllegalStateException expected) {
        }
    }
}
