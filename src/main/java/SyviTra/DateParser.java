/*
 * Keeps a newest-first linked list of DateFormat objects and a lazily built array of candidate
 * date patterns. addFormat prepends under the instance lock, while find and getHead read the list
 * without locking. find matches only SimpleDateFormat entries, by exact pattern text.
 * getDefaultFormats builds new locale formats on every call.
 */
package SyviTra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache of date formats and a list of common date patterns.
 */
class DateParser
{
    /**
     * volatile makes the array built in getPatterns visible to threads that return before reaching
     * the lock.
     */
    private volatile String[] patterns;
    private AtomicReference<Node> cache;

    public DateParser()
    {
        cache = new AtomicReference<>();
    }

    public Node getHead()
    {
        return cache.get();
    }

    // Looks for a format with the exact pattern
    public DateFormat find(String pattern)
    {
        Node cur = cache.get();
        while (cur != null)
        {
            DateFormat format = cur.format;
            if (format instanceof SimpleDateFormat)
            {
                // An exact, case-sensitive match against toPattern; the first hit, which is the
                // most recently added, wins.
                if (pattern.equals(((SimpleDateFormat) format).toPattern()))
                    return format;
            }

            cur = cur.next;
        }

        return null;
    }

    // Default date formats for the given locale
    public ArrayList<DateFormat> getDefaultFormats(Locale locale)
    {
        // Returned in the order MEDIUM, SHORT, LONG, FULL, as a new list of new instances on each
        // call.
        ArrayList<DateFormat> list = new ArrayList<>(4);
        list.add(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
        list.add(DateFormat.getDateInstance(DateFormat.SHORT, locale));
        list.add(DateFormat.getDateInstance(DateFormat.LONG, locale));
        list.add(DateFormat.getDateInstance(DateFormat.FULL, locale));

        return list;
    }

    public String[] getPatterns()
    {
        // Just return the current
        if (patterns != null)
            return patterns;

        synchronized(this)
        {
            // A second check under the lock, so two threads calling for the first time build the
            // array only once.
            if (patterns != null)
                return patterns;

            patterns = new String[] {
                    "yyyy-MM-dd",
                    "yyyyMMdd",
                    "MM/dd/yy",
                    "MM/dd/yyyy",
                    "MMM dd, yyyy",
                    "MMM dd yyyy",
                    "yyyy-MM-dd z",
                    "yyyy/MM/dd",
                    "yyyy/MM/dd z",
                    "MM-dd-yy",
                    "MM-dd-yyyy",
                    "d-MMM-yy",
                    "EEE, dd MMM yyyy",
                    "EEE, dd MMM yy",
                    "EEE, d MMM yyyy",
                    "EEE, d MMM yy",
                    "EEE dd MMM yyyy",
                    "EEE, dd MMM yy",
                    "EEE, dd MMM yyyy",
                    "dd MMM yy",
                    "dd MMM yyyy",
                    "EEE MMM d",
                    "dd.MM.yyyy",
            };
        }

        // The shared array itself is returned, so a caller that writes into it changes it for
        // every other caller.
        return patterns;
    }

    public void addFormat(DateFormat format)
    {
        synchronized(this)
        {
            // Both branches prepend; in the null case the new node just links to nothing. The lock
            // stops two adders from reading the same head and losing a node. Duplicates are not
            // checked.
            if (cache.get() == null)
                cache.lazySet(new Node(format, null));
            else
                cache.lazySet(new Node(format, cache.get()));
        }
    }

    public class Node
    {
        public final Node next;
        public final DateFormat format;

        public Node(DateFormat format, Node next)
        {
            this.format = format;
            this.next = next;
        }
    }
}
