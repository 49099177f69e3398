package SyviTra;

import java.io.PrintStream;

/**
 * Prints text to the configured stream, starting each line with the configured indent. With no
 * configuration it prints to standard output with no indent.
 */
public class IndentingPrinter
{
    private final PrintStream out;
    private final String indent;
    private boolean lineStart = true;

    public IndentingPrinter(IndentConfig config)
    {
        out = config == null ? System.out : config.out;
        indent = config == null ? "" : config.indent;
    }

    public void print(String text)
    {
        if (lineStart)
            out.print(indent);
        out.print(text);
        lineStart = false;
    }

    public void newLine()
    {
        out.println();
        out.flush();
        lineStart = true;
    }
}
