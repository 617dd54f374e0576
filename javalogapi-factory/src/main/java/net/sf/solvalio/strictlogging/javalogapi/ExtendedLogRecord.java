package net.sf.solvalio.strictlogging.javalogapi;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * log record to hold an event code from log message.
 *
 */
class ExtendedLogRecord extends LogRecord {
    /**
     * Carried beside the message so LineFormatter can print it; records built elsewhere have no id
     * and print "?".
     */
    private final String messageId;

    public ExtendedLogRecord(Level level, String messageId, String msg) {
        super(level, msg);
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
