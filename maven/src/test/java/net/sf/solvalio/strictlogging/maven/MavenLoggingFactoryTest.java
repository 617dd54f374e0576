/*
 * Runs the inherited tests through a logger built from a mojo with a debug-level console log,
 * catching System.out in a buffer, and checks printed lines whose id part joins the mojo class and
 * method with #.
 */
package net.sf.solvalio.strictlogging.maven;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import net.sf.solvalio.strictlogging.tests.AbstractLoggerTest;

import org.apache.maven.monitor.logging.DefaultLog;
import org.apache.maven.plugin.AbstractMojo;
import org.codehaus.plexus.logging.Logger;
import org.codehaus.plexus.logging.console.ConsoleLogger;

public class MavenLoggingFactoryTest extends AbstractLoggerTest {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private PrintStream systemOut;

    /**
     * Does nothing; it only supplies the mojo, and its class name appears in each expected line.
     */
    private static class GreetingMojo extends AbstractMojo {
        public void execute() {
        }
    }

    @Override
    protected void setUp() {
        GreetingMojo mojo = new GreetingMojo();
        // the log Maven 3 up to 3.8 hands a mojo: it takes a null throwable
        mojo.setLog(new DefaultLog(new ConsoleLogger(Logger.LEVEL_DEBUG, "test")));
        logger = MavenLoggingFactory.mojoLogger(mojo);
        systemOut = System.out;
        // The buffer goes in only after the logger is built, and tearDown puts the real stream
        // back.
        System.setOut(new PrintStream(buffer, true));
    }

    @Override
    protected void tearDown() {
        System.setOut(systemOut);
    }

    private void assertLine(String prefix, String rest) {
        // The level prefix is matched literally, then a time from hours to milliseconds, then the
        // rest as a pattern.
        Pattern line = Pattern.compile("^" + Pattern.quote(prefix) + "\\d\\d:\\d\\d:\\d\\d\\.\\d{3} " + rest + "$",
                Pattern.MULTILINE);
        assertTrue(buffer.toString(), line.matcher(buffer.toString()).find());
    }

    @Override
    public void testCatalog() {
        super.testCatalog();
        assertLine("[INFO]    ", "GreetingMojo#hello Hello World");
        assertLine("[ERROR]   ", "GreetingMojo#badMood I have a bad mood");
    }

    @Override
    public void testSimpleDebug() {
        super.testSimpleDebug();
        assertLine("[DEBUG]   ", "GreetingMojo\\.SubLog#\\? Hello from sublog");
    }
}
