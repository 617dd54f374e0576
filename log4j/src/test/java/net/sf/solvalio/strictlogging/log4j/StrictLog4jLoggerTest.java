/*
 * Runs the inherited tests on a log4j root logger whose console output is caught in a buffer, and
 * checks loading a configuration from a file URL and refusing a malformed URL string.
 */
package net.sf.solvalio.strictlogging.log4j;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import net.sf.solvalio.strictlogging.tests.AbstractLoggerTest;

public class StrictLog4jLoggerTest extends AbstractLoggerTest {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /** Reads the bundled configuration, whose console appender takes System.out as it is then. */
    @Override
    protected void setUp() {
        PrintStream systemOut = System.out;
        // Autoflush makes each line reach the buffer as it is printed.
        System.setOut(new PrintStream(buffer, true));
        try {
            logger = StrictLog4jLogger.getRootInstance("Log4jTest");
        } finally {
            // Restoring in finally puts the real System.out back even if getRootInstance throws;
            // the appender keeps the buffer it took.
            System.setOut(systemOut);
        }
    }

    private void assertLine(String level, String idAndMessage) {
        // The thread part matches any name without a closing bracket, and idAndMessage is a raw
        // pattern, so callers escape braces and ?.
        Pattern line = Pattern.compile("^\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3} " + String.format("%-6s", level)
                + " \\[[^\\]]+\\] Log4jTest - " + idAndMessage + "$", Pattern.MULTILINE);
        assertTrue(buffer.toString(), line.matcher(buffer.toString()).find());
    }

    @Override
    public void testCatalog() {
        super.testCatalog();
        assertLine("INFO", "\\{Catalog:hello\\} Hello World");
    }

    @Override
    public void testConcatenation() {
        super.testConcatenation();
        assertLine("DEBUG", "\\{\\?\\} Five: 5, current time: .+, one character: X");
    }

    public void testConfigurationFromFileUrl() throws Exception {
        String url = getClass().getResource("/log4j-file.xml").toString();
        logger = StrictLog4jLogger.getRootInstance("Log4jTest", url);
        super.testCatalog();
        String written = new String(Files.readAllBytes(new File("target/log4j-file.log").toPath()), "UTF-8");
        assertTrue(written, written.contains("FILE INFO {Catalog:hello} Hello World\n"));
        // The console appender from setUp received nothing during this run.
        assertEquals("", buffer.toString());
    }

    public void testMalformedConfigurationUrl() {
        try {
            // The string has no URL scheme; the expected exception message is the string itself.
            StrictLog4jLogger.getRootInstance("Log4jTest", "no scheme");
            fail("a malformed URL was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("no scheme", expected.getMessage());
        }
    }
}
