package SyviTra;

import java.io.PrintStream;

/**
 * Where an IndentingPrinter writes and the text it puts before each line.
 */
public class IndentConfig
{
    final PrintStream out;
    final String indent;

    public IndentConfig(PrintStream out, String indent)
    {
        this.out = out;
        this.indent = indent;
    }
}
