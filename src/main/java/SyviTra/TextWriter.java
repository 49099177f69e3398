package SyviTra;

/**
 * Printer that writes each message followed by a new line.
 */
public class TextWriter extends IndentingPrinter
{
    public TextWriter()
    {
        this(null);
    }

    public TextWriter(IndentConfig indentConfig)
    {
        super(indentConfig);
    }

    /**
     * A line break is always written after the message.
     */
    public void write(String msg)
    {
        print(msg);
        newLine();
    }
}
