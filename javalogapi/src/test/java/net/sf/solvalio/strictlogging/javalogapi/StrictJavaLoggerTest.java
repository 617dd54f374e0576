/*
 * Runs the inherited logger tests on a root logger made by StrictJavaLogger, with
 * java.util.logging output sent to an in-memory buffer instead of the root's former handlers.
 */
package net.sf.solvalio.strictlogging.javalogapi;

import java.io.ByteArrayOutputStream;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.regex.Pattern;

import net.sf.solvalio.strictlogging.tests.AbstractLoggerTest;

public class StrictJavaLoggerTest extends AbstractLoggerTest {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private StreamHandler handler;

    @Override
    protected void setUp() {
        Logger root = Logger.getLogger("");
        for (Handler old : root.getHandlers()) {
            root.removeHandler(old);
        }
        handler = new StreamHandler(buffer, new SimpleFormatter());
        root.addHandler(handler);
        logger = StrictJavaLogger.getRootInstance("RootTest");
    }

    @Override
    public void testCatalog() {
        super.testCatalog();
        handler.flush();
        // INFO is followed by three spaces: two of padding to six characters and one separator.
        Pattern line = Pattern.compile("^\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3} INFO   \\[\\d+\\] RootTest"
                + " - \\{Catalog:hello\\} Hello World$", Pattern.MULTILINE);
        assertTrue(buffer.toString(), line.matcher(buffer.toString()).find());
    }

    /**
     * Has no assertion: it passes as long as getRootInstance does not throw when the root logger
     * has no handler left.
     */
    public void testRootInstanceWithoutHandlers() {
        Logger.getLogger("").removeHandler(handler);
        StrictJavaLogger.getRootInstance("NoHandlers");
    }
}
