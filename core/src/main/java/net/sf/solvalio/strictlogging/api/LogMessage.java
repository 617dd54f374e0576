package net.sf.solvalio.strictlogging.api;

/**
 * One message to log: its id, severity, <code>String.format</code> pattern and the pattern's
 * parameters.
 */
public class LogMessage {
    private final String id;
    private final Severity severity;
    private final String format;
    private final Object[] parameters;

    public LogMessage(String id, Severity severity, String format, Object... parameters) {
        this.id = id;
        this.severity = severity;
        this.format = format;
        // The array is kept as passed, not copied, so later changes to it show in the message.
        this.parameters = parameters;
    }

    public String getId() {
        return id;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getFormat() {
        return format;
    }

    public Object[] getParameters() {
        return parameters;
    }

    /**
     * The message text: the format with its parameters filled in.
     */
    @Override
    public String toString() {
        // The text is formatted anew on every call. A format whose specifiers don't fit the
        // parameters makes String.format throw here.
        return String.format(format, parameters);
    }
}
