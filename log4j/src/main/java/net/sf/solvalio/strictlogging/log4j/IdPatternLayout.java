/*
 * Extends Log4J's pattern layout with a %i conversion that prints the ID of a LogMessage carried
 * by a logging event. The layout supplies its own pattern parser, which handles the 'i' character
 * by adding a converter and passes every other character to the standard parser, so all the usual
 * conversions keep working beside %i.
 */
package net.sf.solvalio.strictlogging.log4j;

import net.sf.solvalio.strictlogging.api.LogMessage;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * PatternLayout extension - adds extra features:
 * <ul>
 * <li><strong><font face="courier">%i</font></strong> - print the message ID</li>
 * </ul>
 */
public class IdPatternLayout extends PatternLayout
{

    protected PatternParser createPatternParser(String pattern)
    {
        return new PatternParser(pattern)
        {
            protected void finalizeConverter(char c)
            {
                switch (c)
                {

                    case 'i':
                        addConverter(new PatternConverter()
                        {
                            protected String convert(LoggingEvent event)
                            {
                                // Only events whose message object is a LogMessage have an ID; any
                                // other message, such as a plain string, prints "?".
                                if (event.getMessage() instanceof LogMessage)
                                {
                                    LogMessage msg = (LogMessage) event.getMessage();
                                    String messageId = msg.getId();
                                    // A LogMessage without an ID prints the word "null" rather
                                    // than an empty field.
                                    return messageId == null ? "null" : messageId;
                                }
                                else
                                {
                                    return "?";
                                }
                            }
                        });
                        // Clears the buffered pattern text of this conversion so it is not printed
                        // again as literal text.
                        currentLiteral.setLength(0);
                        break;

                    default:
                        super.finalizeConverter(c);
                }
            }
        };
    }
}
