package SyviTra;

import java.util.Hashtable;

/**
 * Abstract base for cursors over the entries of one source column.
 *
 * Subclasses handle:
 *  - splitting the source value of the column,
 *  - matching the column path against each entry
 *
 * {@link #hasNext()} loads the source value on first use and then advances
 * through its entries. Keys that occur more than once in an entry are
 * iterated by index before the cursor moves to the next entry.
 */
abstract class AbstractPathCursor implements EntryCursor {

    private ResultCursor store;
    private ColumnSchema schema;
    private int          position;        // entry position in the source value
    private String       path;            // schema path for this column
    private int          index;           // index of the source value in the store
    private boolean      started;         // load() has been called since the last full reset
    private boolean      finished;        // no more entries
    private boolean      repeating;       // go on to the next entry once the indices are exhausted
    private boolean      pending;         // this iteration position has not been served yet
    private ExpressionList<ColumnDef> rules;     // columns of the schema

    /**
     The sub-element counter: key → [currentIndex, totalCount].
     Filled per entry for keys that match a column of the schema.
     */
    private Hashtable<String, int[]> counts = new Hashtable<>();

    /** Iteration order over {@link #counts}. */
    private Object[] entries;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    protected AbstractPathCursor(ResultCursor store, int index,
                                 ColumnSchema schema)
            throws Exception {
        this.store   = store;
        this.index   = index;
        this.path    = normalize(schema.getPath());
        this.schema  = schema;
        this.started = false;
        this.rules   = schema.getColumns();
    }

    /**
     Index scanning — counts array elements.
     */
    private boolean advanceIndex(int slot) {
        // With no indexed keys every call moves straight to the next entry, so each entry yields
        // exactly one item.
        if (entries == null) {
            // No indexed keys → one item per entry.
            position++;
            return true;
        }
        // All index slots have rolled over; the entry is done, and the cursor either moves on or
        // finishes depending on the repeating flag from split().
        if (slot >= entries.length) {
            entries = null;
            if (!repeating) {
                finished = true;
                return false;
            }
            position++;
            return true;
        }
        // Each slot holds {current, total}; the current index counts from 1 up to total, like an
        // odometer digit.
        int[] bounds = (int[]) entries[slot];
        int high    = bounds[1];
        int current = bounds[0];
        // Example: bounds {1, 3} steps to 2, then 3, and returns false so the same entry is served
        // again with the next index.
        if (++current <= high) {
            bounds[0] = current;
            return false;
        }
        // Rolling over resets this slot to 1 and carries into the next slot; the last slot's carry
        // ends the entry.
        bounds[0] = 1;
        return advanceIndex(slot + 1);
    }


    /**
     Load the source value of the column.
     Returns false when the cursor has no source index.
     */
    private boolean load() throws Exception {
        // A negative store index means there is no source value, so hasNext() reports no rows at
        // all.
        if (index < 0) return false;

        position = 0;
        started  = true;

        String text = (String) store.getValue(index);
        // An empty or null source value still yields one pending item, so the column gives a
        // single row with no data.
        if (OptionUtils.isNullOrEmpty(text)) {
            pending = true;
            return true;
        }

        // split() returns {repeating, pending} in that order; swapping them changes both the stop
        // rule and the first-row rule.
        boolean[] flags = split(text, path);
        repeating = flags[0];
        pending   = flags[1];
        return true;
    }

    // -----------------------------------------------------------------------
    // Index management
    // -----------------------------------------------------------------------

    /** Build (or rebuild) the sub-element index for the current position. */
    private void buildIndex() {
        // The index is per entry; stale counts from the previous entry would add wrong index
        // suffixes in lookup().
        counts.clear();
        int total = count();
        for (int slot = 0; slot < total; slot++) {
            // Keys are lowercased here and in lookup() so that both sides match
            // case-insensitively; keyAt must not return null here.
            String key = keyAt(slot).toLowerCase();
            if (key != null) key = key.toLowerCase();

            // Only index keys that match a column of the schema
            boolean include = false;
            // Only keys naming a schema column get index counters, so other repeated keys never
            // multiply the rows.
            for (ColumnDef col : rules) {
                if (OptionUtils.nameMatches(col.name, key)) {
                    include = true;
                    break;
                }
            }
            if (include) {
                collect(key, counts);
            }
        }
        // Hashtable key order is unspecified, so which key's index varies fastest is not fixed by
        // this code.
        entries = new Object[counts.size()];
        int slot = 0;
        for (String name : counts.keySet()) {
            int[] bounds = counts.get(name);
            entries[slot] = bounds;
            slot++;
        }
    }

    /**
     Advance to the next item; false when there is none.
     */
    private boolean next() {
        // A false result from advanceIndex means either the same entry is reused with a new index,
        // or iteration has ended once finished is set.
        if (!advanceIndex(0)) {
            return !finished;
        }
        try {
            // When the entry does not match the path, the single pending item from load() is still
            // served once; after that, a mismatch ends iteration.
            if (!matchesCurrent()) {
                if (!pending) {
                    return false;
                }
                pending = false;
                return true;
            }
            // A matching entry gets a fresh index before values are read from it.
            buildIndex();
            return true;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read entry at position " + position, e);
        }
    }

    private int count() {
        return size();
    }

    private String keyAt(int slot) {
        return nameAt(slot);
    }

    private boolean matchesCurrent() {
        return test(path, position);
    }

    private void collect(String key, Hashtable<String, int[]> sink) {
        collectInto(key, sink);
    }

    // -----------------------------------------------------------------------
    // Subclass hooks
    // -----------------------------------------------------------------------

    /**
     Normalise the column path for matching.
     */
    protected abstract String normalize(String raw);

    /**
     Split the source value for the given path.

     @return boolean[]{ repeating, pending }
     */
    protected abstract boolean[] split(String element, String schemaPath);

    /** Reset subclass state. */
    protected abstract void onReset(boolean fullReset) throws Exception;

    /**
     Read the value for the given key at the current position.
     */
    protected abstract String readValue(String path) throws Exception;

    /**
     Test the path at the given position; the current entry is only indexed when this is true.
     */
    protected abstract boolean test(String path, int compareLevel);

    /** Number of sub-elements at the current position. */
    protected abstract int size();

    /**
     The key (name) of the sub-element at the given slot.
     */
    protected abstract String nameAt(int slot);

    /**
     Collect the occurrences of {@code key} at the current position into {@code sink}.
     */
    protected abstract void collectInto(String key, Hashtable<String, int[]> sink);

    // -----------------------------------------------------------------------
    // Helpers for subclasses
    // -----------------------------------------------------------------------

    /**
     Append an array index suffix to a key when {@code withIndex} is set.
     */
    protected String indexed(String key, int index, boolean withIndex) {
        return withIndex ? key + "[" + index + "]" : key;
    }

    /**
     Read the value for a key, adding the current index for keys that occur more than once.
     */
    protected String lookup(String key) {
        try {
            String resolved = key;
            if (key != null) key = key.toLowerCase();
            // Example: with counts {"item" → [2, 3]}, key "Item" is read as "item[2]"; with total
            // 1 the bare key is used.
            if (counts.containsKey(key)) {
                int[] bounds = counts.get(key);
                // Only apply the index suffix for multi-value columns (count > 1)
                if (bounds[1] > 1) {
                    resolved = indexed(key, bounds[0], true);
                }
            }
            return readValue(resolved);
        } catch (Exception ignored) {
            return null;
        } finally {
            // matchesCurrent() runs after every read, including failed ones, so test() can
            // re-establish the subclass position after readValue moved it.
            matchesCurrent();
        }
    }

    // -----------------------------------------------------------------------
    // EntryCursor implementation
    // -----------------------------------------------------------------------

    @Override
    public void reset(boolean fullReset) throws Exception {
        // Only a full reset forces load() to run again; a partial reset keeps the loaded value and
        // its index state.
        if (fullReset) {
            started = false;
            counts.clear();
            entries = null;
        }
        finished = false;
        position = 0;
        onReset(fullReset);
    }

    @Override
    public boolean hasNext() throws Exception {
        if (finished) return false;
        if (!started) {
            if (!load()) return false;
        }
        return next();
    }

    /**
     * This cursor never reports exhaustion; callers rely on hasNext() returning false.
     */
    @Override
    public boolean isExhausted() throws Exception {
        return false;
    }

    @Override
    public String getValue(String key) {
        return lookup(key);
    }

    @Override
    public ColumnDef resolveNode(ColumnNode ref) {
        return schema.resolve(ref);
    }

    @Override
    public boolean isBackedBy(ColumnSchema schema) {
        // Identity comparison: only the very schema instance passed to the constructor counts.
        return this.schema == schema;
    }
}
