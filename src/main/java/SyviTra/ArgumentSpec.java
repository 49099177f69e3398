/*
 * Holds one command-line option's definition (short and long names, help text, metavar, arity,
 * visibility) together with the values collected for it. Values build up in a Vector through
 * addValue until clearValues empties it, so one spec can be reused across parses.
 */
package SyviTra;

import java.util.Vector;

/**
 * Used for storing command argument definitions and values
 */
public class ArgumentSpec
{
    /**
     * Arity that stands for any number of followup values; because it is negative, takesArgs
     * reports false for it.
     */
    public static final int ANY_ARITY = -1;

    private String shortName;           // Valid short name
    private String longName;            // Valid long name
    private String metavar = "arg";     // argument placeholder for documentation
    private String description;         // argument help
    private boolean hidden = false;     // hide it in 'help'?

    private boolean greedy;
    /**
     * Starts as ANY_ARITY, but every constructor overwrites it, and the two-argument constructor
     * passes 1.
     */
    private int numArgs = ANY_ARITY;    // Number of followup arguments required
    private Vector<String> values = new Vector<>();

    ArgumentSpec(String name, String description)
    {
        this(name, 1, description);
    }

    ArgumentSpec(String name, int numArgs, String description)
    {
        this(name, null, numArgs, description);
    }

    ArgumentSpec(String name, String altName, int numArgs, String description)
    {
        this.shortName = name;
        this.longName = altName;
        this.numArgs = numArgs;
        this.description = description;
    }

    public void addValue(String value)
    {
        values.add(value);
    }

    public void clearValues()
    {
        values.clear();
    }

    public boolean isHidden()
    {
        return hidden;
    }

    // Returns friendly name for the argument, short, or long
    public String getName()
    {
        // The short name wins when both names are set; with neither set this returns null.
        if (shortName == null)
            return longName;
        else
            return shortName;
    }

    public String getMetavar()
    {
        return metavar;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getLongName()
    {
        return longName;
    }

    public Vector<String> getValues()
    {
        // Returns the live Vector, so changes a caller makes to it show up in this spec.
        return values;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean takesArgs()
    {
        // True only for a positive count, so both zero and ANY_ARITY give false.
        return numArgs > 0;
    }

    public boolean hasMetavar()
    {
        return metavar != null && metavar.length() > 0;
    }

    public boolean hasLongName()
    {
        return longName != null;
    }

    public boolean isGreedy()
    {
        return greedy;
    }

    public void setLongName(String name)
    {
        longName = name;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public void setGreedy(boolean greedy)
    {
        this.greedy = greedy;
    }

    public void setNumArgs(int numArgs)
    {
        this.numArgs = numArgs;
    }

    public void setMetavar(String var)
    {
        metavar = var;
    }
}
