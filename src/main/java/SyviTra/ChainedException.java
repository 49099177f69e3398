/*
 * Carries a chain of ErrorBuilder diagnostics in one exception, oldest first and newest at the end
 * of the list. Every constructor adds one entry, so the list is never empty and getLast and
 * getFirst always find one. wrap either appends a diagnostic to an existing chain or starts a new
 * chain around a low-level cause, turning known cause types into an ErrorInfo. Message, error code
 * and parameter lookups favour the newest entries, and format and writeTo emit them newest first.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Driver exceptions that chain together multiple DriverDiagnostics and the last low-level exception cause.
 */
public class ChainedException extends ConfigException
{
    private ArrayList<ErrorBuilder> entries = new ArrayList<>();
    private String customMessage = null;
    private transient ErrorInfo errorInfo = null;
    private boolean enabled = true;
    private boolean suppressed = false;

    public ChainedException(ErrorBuilder d)
    {
        // The numeric code is passed to the superclass as a string built by concatenation.
        super("" + d.getCode(), d.getMessage());
        entries.add(d);
    }

    public ChainedException(ErrorBuilder.Builder builder)
    {
        this(builder.buildWithDefaultCategory());
    }

    public ChainedException(LogCategory category, int code, String message)
    {
        this(new ErrorBuilder(category, code, message, ErrorBuilder.callerFrame(1)));
    }

    private ChainedException(ErrorBuilder d, Throwable cause)
    {
        super("" + d.getCode(), d.getMessage(), cause);
        entries.add(d);
    }

    private String buildMessage()
    {
        // A non-empty custom message replaces the newest entry's message; a null or empty one
        // falls through.
        if (!StringUtils.isNullOrEmpty(customMessage))
            return customMessage;

        return getLast().getMessage();
    }

    public String getMessage()
    {
        return buildMessage();
    }

    // Look for the most specific error code to return
    public int getErrorCode()
    {
        // Scans from newest to oldest for a nonzero vendor code. With vendor codes 0, 42, 0 the
        // scan skips index 2 and returns 42; if every code is 0 it falls back to the newest
        // entry's own code.
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            int code = entries.get(i).getVendorCode();
            if (code == 0)
                continue;

            return code;
        }

        return getLast().getCode();
    }

    public ErrorInfo getErrorInfo()
    {
        return errorInfo;
    }

    public ChainedException setErrorInfo(ErrorInfo e)
    {
        errorInfo = e;
        return this;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed()
    {
        return suppressed;
    }

    public ChainedException setEnabled(boolean e)
    {
        this.enabled = e;
        return this;
    }

    public String getCustomMessage()
    {
        return customMessage;
    }

    public ChainedException setCustomMessage(String m)
    {
        customMessage = m;
        return this;
    }

    // Looks up a parameter by name and returns its value, looking through entries from
    // LIFO order
    public String lookup(String name)
    {
        // The newest entry wins when several define the same parameter; null means no entry has
        // it.
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            String val = entries.get(i).getParameter(name);
            if (val != null)
                return val;
        }

        return null;
    }

    public Iterable<ErrorBuilder> getEntries()
    {
        return entries;
    }

    public Iterable<ErrorBuilder> iterateReversed()
    {
        return new ReverseIterable<>(entries);
    }

    public void writeTo(DiagnosticListener listener) throws Exception
    {
        listener.onWarning(buildMessage());

        // Entries go to the listener newest first, after the overall message has been sent as a
        // warning.
        for (ErrorBuilder d : iterateReversed())
            listener.onEvent(d.getCategory().toString(), d.getCode(), d.getMessage(), d.getStackFrame(), d.getParameters());
    }

    public ErrorBuilder getLast()
    {
        int lastIdx = entries.size() - 1;
        return entries.get(lastIdx);
    }

    public ErrorBuilder getFirst()
    {
        return entries.get(0);
    }

    public static ChainedException append(ChainedException head, ErrorBuilder tail)
    {
        // Mutates head and returns it, so anyone already holding head sees the new entry.
        head.entries.add(tail);
        return head;
    }

    public static ChainedException wrap(Throwable cause, ErrorBuilder diag)
    {
        if (cause instanceof ChainedException)
        {
            ChainedException other = (ChainedException) cause;
            // An existing chain is extended in place, and its cause and ErrorInfo stay as they
            // were.
            return append(other, diag);
        }

        ChainedException ret = new ChainedException(diag, cause);

        if (cause instanceof OperationCancelledException)
            ret.setErrorInfo(new ErrorInfo.Cancelled());
        else if (cause instanceof OperationTimeoutException)
        {
            ret.setErrorInfo(new ErrorInfo.Timeout());
        }
        else if (cause instanceof ConnectionLostException)
            ret.setErrorInfo(new ErrorInfo.ConnectionLost());
        else if (cause instanceof DatabricksSqlException)
        {
            DatabricksSqlException se = (DatabricksSqlException) cause;
            ErrorInfo.ServerError serverError = new ErrorInfo.ServerError();
            // Copies the cause's native error code, SQL state and message into the ErrorInfo that
            // getErrorInfo returns.
            serverError.vendorCode = se.getNativeErrorCode();
            serverError.sqlState = se.getCode();
            serverError.serverMessage = se.getMessage();

            ret.setErrorInfo(serverError);
        }

        return ret;
    }

    public static ChainedException wrap(Throwable cause, ErrorBuilder.Builder builder)
    {
        return wrap(cause, builder.buildWithDefaultCategory());
    }

    public void log(ConnectionListener clistener, LogCategory cconfig)
    {
        // Does nothing when there is no listener or when level 1 is not loggable for the category.
        if (clistener == null || !clistener.isLoggable(1, cconfig))
            return;

        clistener.log(1, cconfig, format(false));
    }

    public String format(boolean compact)
    {
        StringBuilder sb = new StringBuilder();

        if (compact)
            getLast().appendTo(sb, false);
        else
        {
            // Walks from newest to oldest and puts CRLF before every entry except the first one
            // written, so three entries produce two separators.
            for (int i = entries.size() - 1; i >= 0; i--)
            {
                if (i < entries.size() - 1)
                    sb.append("\r\n");

                entries.get(i).appendTo(sb, true);
            }
        }

        return sb.toString();
    }

    @Override
    public String toString()
    {
        return format(true);
    }

    static class ReverseIterable<T> implements Iterable<T>, Iterator<T>
    {
        private final List<T> items;
        private int index;

        public ReverseIterable(List<T> items)
        {
            this.items = items;
            // Starts at the last index; an empty list gives -1, so hasNext is false from the
            // start.
            this.index = items.size() - 1;
        }

        public Iterator<T> iterator()
        {
            // Copy before calling next()
            return copy();
        }

        public boolean hasNext()
        {
            return index >= 0;
        }

        public T next()
        {
            T value = items.get(index);
            index--;
            return value;
        }

        private ReverseIterable<T> copy()
        {
            // A fresh instance with its own index lets each for-each loop start again from the
            // end.
            return new ReverseIterable<>(items);
        }
    }
}
