/*
 * Renders one record per call. The record's message serves as a String.format pattern filled with
 * its parameters. That text is then placed, together with other record fields, into the configured
 * outputFormat, and any stack trace is appended after it.
 */
package net.sf.solvalio.strictlogging.javalogapi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class LineFormatter extends Formatter {
    private final String outputFormat;

    public LineFormatter(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Override
    public String format(LogRecord record) {
        String format = record.getMessage();

        String message = String.format(format, record.getParameters());
        // Plain LogRecords carry no message id, so "?" is printed in its place.
        String messageId="?";
        if (record instanceof ExtendedLogRecord) {
            ExtendedLogRecord extRecord = (ExtendedLogRecord) record;
            messageId = extRecord.getMessageId();
        }
        // Arguments are positional, so outputFormat can pick any of them with n$, e.g. %7$s for
        // the source class.
        String output = String.format(outputFormat, 
                new Date(record.getMillis()), // 1
                record.getLevel(), // 2
                record.getThreadID(), // 3
                record.getLoggerName(), // 4
                messageId, // 5
                message, // 6
                record.getSourceClassName(), // 7
                record.getSourceMethodName(), // 8
                record.getSequenceNumber(), // 9
                null); // 10
        if (record.getThrown() != null) {
            StringWriter stringWriter = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(stringWriter));
            output += stringWriter.toString();
        }
        return output;
    }
}
