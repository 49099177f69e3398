package SyviTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

// Ordered list of named entries with key lookup, sorting and serialization to text.
class ConfigMap<T> {

    // One key/value pair.
    class Entry<T> {
        public final String key;
        public T value;

        public Entry( String key, T value ) {
            this.key = key;
            this.value = value;
        }
    }

    // Orders entries by key.
    class KeyComparator implements Comparator {

        private KeyComparator() {
        }

        public int compareKeys( ConfigMap.Entry entry1, ConfigMap.Entry entry2 ) {
            return entry1.key.compareTo(entry2.key);
        }

        @Override
        public int compare( Object obj1, Object obj2 ) {
            return compareKeys((Entry)obj1, (Entry)obj2);
        }

    }

    // toText flag: also writes the enabled rows of the connection property table.
    public static final int FLAG_INCLUDE_REGISTRY = 0x1;
    // toText flag: leaves out keys that match _persist_.
    public static final int FLAG_SKIP_PERSIST = 0x2;
    // toText flag: leaves out the rtk key.
    public static final int FLAG_SKIP_RTK = 0x4;

    private List<Entry<T>> entries = new ArrayList<Entry<T>>();

    public ConfigMap() {
    }

    public void clear() {
        if (entries != null) {
            entries.clear();
        }
    }

    public int size() {
        return entries.size();
    }

    // Stores the value under the key with all whitespace removed, replacing the value of a matching entry.
    public void put( String key, T value ) {
        // Whitespace is removed only when storing; lookups use the key as given and match ignoring
        // case.
        String nokey = StringUtils.replaceAll(key, "\\s+", "");
        Entry<T> ent = findEntry(nokey);
        if (ent == null) {
            ent = new Entry<T>(nokey, value);
            entries.add(ent);
        } else {
            ent.value = value;
        }
    }

    // Returns the value of the matching entry, or null.
    public T get( String key ) {
        Entry<T> ent = findEntry(key);
        if (ent != null) {
            return ent.value;
        } else {
            return null;
        }
    }

    // Returns a Boolean value as is and parses a String value; anything else gives the default.
    public boolean getBoolean( String key, boolean defaultValue ) {
        Object o = get(key);
        if (o instanceof Boolean) {
            return (Boolean)o;
        } else if (o instanceof String) {
            return StringUtils.toBoolean((String)o, defaultValue);
        } else {
            return defaultValue;
        }
    }

    // Returns the value of the matching entry, or the default when there is none.
    public T getOrDefault( String key, T defaultValue ) {
        Entry<T> ent = findEntry(key);
        if (ent != null) {
            return ent.value;
        } else {
            return defaultValue;
        }
    }

    // Returns the Integer value of the matching entry, or the default when there is none.
    public int getInt( String key, int defaultValue ) {
        Entry<T> ent = findEntry(key);
        if (ent != null) {
            // Throws ClassCastException when the stored value is not an Integer.
            return (Integer)ent.value;
        } else {
            return defaultValue;
        }
    }

    public boolean containsKey( String key ) {
        return findEntry(key) != null;
    }

    // Writes the String entries, with lower-cased keys, as text; flags select what is included.
    public String toText( int flags ) {
        // All three flags are tested on their own bit, so any combination can be passed.
        boolean x = (flags & FLAG_INCLUDE_REGISTRY) > 0;
        boolean rtk = (flags & FLAG_SKIP_RTK) > 0;
        boolean persist = (flags & FLAG_SKIP_PERSIST) > 0;
        Hashtable<String, String> ht = new Hashtable<String, String>();
        if (x) {
            ConfigCursor rscur = DriverConfig.resolveSetting(OdbcInitOptions.instance.propsProvider);
            while (rscur.next()) {
                // Column 8 marks the row as enabled; column 0 holds the name and column 3 the value.
                if (StringUtils.toBoolean(rscur.getString(8), false)) {
                    ht.put(rscur.getString(0).toLowerCase(), rscur.getString(3));
                }
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            Entry<T> ent = (Entry<T> )entries.get(i);
            // The persist test ignores case, and the rtk key is skipped only on an exact match
            // ignoring case.
            if ((!persist || !StringUtils.contains(ent.key, "_persist_", true))
                    && (!rtk || !StringUtils.equalsIgnoreCase(ent.key, "rtk"))) {
                if (ent.value instanceof String) {
                    // Entries overwrite registry rows with the same lower-cased key; non-String
                    // values are dropped.
                    ht.put(ent.key.toLowerCase(), (String)ent.value);
                }
            }
        }
        ConfigWriter sw = new ConfigWriter();
        // Hashtable enumeration order is not defined, so output order does not follow entry order.
        for (Enumeration<String> en = ht.keys(); en.hasMoreElements(); ) {
            String k = en.nextElement();
            sw.put(k, ht.get(k));
        }
        return sw.getText();
    }

    // Sorts the entries by key.
    public void sort() throws Exception {
        Collections.sort(entries, new KeyComparator());
    }

    // Returns the entries as an array.
    public Entry<T>[] toArray() {
        return (Entry<T>[])(entries.toArray(new ConfigMap.Entry[entries.size()]));
    }

    // Finds the entry whose key matches the supplied name.
    private Entry<T> findEntry( String key ) {
        for (int i = 0; i < entries.size(); i++) {
            Entry<T> ent = entries.get(i);
            // Returns the first match, so put never creates two entries whose keys differ only in
            // case.
            if (StringUtils.equalsIgnoreCase(key, ent.key)) {
                return ent;
            }
        }
        return null;
    }

}
