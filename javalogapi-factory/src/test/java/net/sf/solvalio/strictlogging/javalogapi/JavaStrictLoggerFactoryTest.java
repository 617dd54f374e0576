/*
 * Routes java.util.logging output into an in-memory buffer, takes a logger from a fresh factory,
 * runs each inherited test on it and then matches the printed lines with regular expressions. It
 * also checks that a severity set on the factory filters lines and that a setter called after the
 * first logger is refused.
 */
package net.sf.solvalio.strictlogging.javalogapi;

import java.io.ByteArrayOutputStream;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.regex.Pattern;

import net.sf.solvalio.strictlogging.api.Severity;
import net.sf.solvalio.strictlogging.tests.AbstractLoggerTest;

public class JavaStrictLoggerFactoryTest extends AbstractLoggerTest {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private StreamHandler handler;
    private JavaStrictLoggerFactory factory;

    @Override
    protected void setUp() {
        Logger root = Logger.getLogger("");
        // Removing every root handler keeps console output away, so only the buffer's handler sees
        // records.
        for (Handler old : root.getHandlers()) {
            root.removeHandler(old);
        }
        handler = new StreamHandler(buffer, new SimpleFormatter());
        root.addHandler(handler);
        factory = new JavaStrictLoggerFactory();
        logger = factory.getInstance("JavaTest");
    }

    private String output() {
        // StreamHandler holds records back until flushed, so the buffer would lag without this.
        handler.flush();
        return buffer.toString();
    }

    /** Asserts a whole printed line: date time.millis level [thread] name - {id} message. */
    private void assertLine(String level, String name, String id, String message) {
        // The level is padded to six characters, so INFO gains two spaces; name and id are quoted,
        // while the message stays a pattern, which lets callers pass .+ for the time.
        String line = "^\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3} " + String.format("%-6s", level)
                + " \\[\\d+\\] " + Pattern.quote(name) + " - \\{" + Pattern.quote(id) + "\\} " + message + "$";
        String output = output();
        assertTrue(output, Pattern.compile(line, Pattern.MULTILINE).matcher(output).find());
    }

    @Override
    public void testCatalog() {
        super.testCatalog();
        assertLine("INFO", "JavaTest", "Catalog:hello", "Hello World");
        assertLine("SEVERE", "JavaTest", "Catalog:badMood", "I have a bad mood");
    }

    @Override
    public void testConcatenation() {
        super.testConcatenation();
        assertLine("FINE", "JavaTest", "?", "Five: 5, current time: .+, one character: X");
    }

    @Override
    public void testSimpleDebug() {
        super.testSimpleDebug();
        assertLine("FINER", "JavaTest", "?", "HELLO");
        assertLine("FINE", "JavaTest.SubLog", "?", "Hello from sublog");
    }

    @Override
    public void testException() {
        super.testException();
        assertTrue(output(), output().contains("{?} Testing an exception\n"
                + "java.lang.RuntimeException: Just testing how exception looks in the log\n\tat "));
    }

    public void testSeverityDropsLessSevereLines() {
        JavaStrictLoggerFactory infoOnly = new JavaStrictLoggerFactory();
        // Set before getInstance, as the factory requires; free-text lines all carry the id ?, so
        // finding no {?} shows the debug lines were dropped.
        infoOnly.setSeverity(Severity.INFO);
        logger = infoOnly.getInstance("JavaTest");
        super.testSimpleDebug();
        super.testCatalog();
        assertLine("INFO", "JavaTest", "Catalog:hello", "Hello World");
        assertFalse(output(), output().contains("{?}"));
    }

    public void testSetterAfterFirstLoggerThrows() {
        try {
            // getInstance in setUp has already initialized this factory.
            factory.setSeverity(Severity.INFO);
            fail("setSeverity after getInstance");
        } catch (IllegalStateException expected) {
        }
    }
}
