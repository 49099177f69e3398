/*
 * Holds parser and join settings with their defaults, and most members are plain getter and setter
 * pairs. The constructor seeds the join types with INNER, then RIGHT. configure sets flatten,
 * depth, join types and root name together, and configure2 is its public form. A shared DEFAULT
 * instance is built from DefaultParseOptions when the class loads.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public abstract class ParseOptions {
    public static final ParseOptions DEFAULT = new DefaultParseOptions();

    private static final int DEFAULT_JOIN_LIMIT = 10;
    /**
     * Serves as both the default max length and the exclusive upper bound that setMaxLength
     * accepts.
     */
    private static final int MAX_LENGTH = 150000;
    private static final int MIN_DEPTH = 0;
    public static final int DEFAULT_LIMIT = 10;
    public static final int NONE = -1;
    public static final int UNLIMITED = -2;
    public static final String SLICE_KEY = "is_slice";

    public class SourceKind {
        public static final String OTHER = "Other";
        public static final String CONNECTION_STRING = "ConnectionString";
        public static final String FIXED = "Fixed";
    }

    private boolean built = false;
    private int maxLength = MAX_LENGTH;
    private boolean flatten = false;
    private int depth = MIN_DEPTH;
    private String rootName = null;
    /**
     * The default list is replaced, not merged, when configure receives a non-null list.
     */
    private List<JoinType> joinTypes = new ArrayList<JoinType>();
    private boolean ignoreNulls = false;
    private boolean validate = true;
    private boolean sortKeys = false;
    /**
     * Starts at 10, the same value as DEFAULT_LIMIT.
     */
    private int limit = 10;
    /**
     * Starts at -1, the same value as NONE.
     */
    private int offset = -1;
    private boolean strict = false;
    private boolean quoted = false;
    private boolean nested = false;
    private boolean escaped = false;
    /**
     * useIndex and ordered have no initialiser, so they start false.
     */
    private boolean useIndex;
    private boolean ordered;
    private boolean enabled = true;
    private boolean cached = false;
    private boolean lazy = true;
    /**
     * Starts at DEFAULT_JOIN_LIMIT, which is 10.
     */
    private int pageSize = DEFAULT_JOIN_LIMIT;

    public ParseOptions() {
        joinTypes.add(JoinType.INNER);
        joinTypes.add(JoinType.RIGHT);
    }

    public ParseOptions copy() {
        return null;
    }

    protected void setBuilt(boolean built) {
        this.built = built;
    }
    
    /**
     * Passes a null root name, so calling this clears any root name set before.
     */
    protected void configure (boolean flatten, int depth, List<JoinType> joinTypes) {
        configure(flatten, depth, joinTypes, null);
    }

    protected void configure(boolean flatten, int depth, List<JoinType> joinTypes, String rootName) {
        this.flatten = flatten;
        // Negative depths clamp to 0, so -3 becomes 0 while 5 stays 5.
        depth = depth > MIN_DEPTH ? depth : MIN_DEPTH;
        this.depth = depth;
        // A null list keeps the current join types. A given list is stored by reference, so later
        // changes the caller makes to it show up here.
        if (joinTypes != null) {
            this.joinTypes = joinTypes;
        }
        // Always overwritten, so a null argument clears an earlier root name.
        this.rootName = rootName;
    }

    protected void setValidate(boolean validate) { this.validate = validate; }

    /**
     * Public route to setBuilt.
     */
    public void rebuild(boolean built) {
        this.setBuilt(built);
    }
    
    public boolean isBuilt() {
        return this.built;
    }
    
    /**
     * Public entry to configure with no root name, which resets it to null.
     */
    public void configure2 (boolean flatten, int depth, List<JoinType> joinTypes) {
        this.configure(flatten, depth, joinTypes, null);
    }

    public void configure2(boolean flatten, int depth, List<JoinType> joinTypes, String rootName) {
        this.configure(flatten, depth, joinTypes, rootName);
    }

    public boolean isFlatten() {
        return flatten;
    }

    public int getDepth() {
        return depth;
    }

    public String getRootName() {
        return rootName;
    }

    public List<JoinType> getJoinTypes() {
        return joinTypes;
    }

    public void setIgnoreNulls(boolean ignoreNulls) {
        this.ignoreNulls = ignoreNulls;
    }

    public boolean isIgnoreNulls() {
        return ignoreNulls;
    }

    /**
     * Only values strictly between 0 and 150000 are taken; 0, negatives and 150000 or more leave
     * the current value. For example, 200000 is ignored.
     */
    public void setMaxLength(int len) {
        if (len > MIN_DEPTH && len < MAX_LENGTH) {
            maxLength = len;
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void enableValidation(boolean validate) {
        this.setValidate(validate);
    }

    public boolean isValidate() {
        return validate;
    }

    public void setSortKeys(boolean sort) {
        sortKeys = sort;
    }

    public boolean isSortKeys() {
        return sortKeys;
    }

    public void setLimit(int lim) {
        limit = lim;
    }

    public int getLimit() {
        return limit;
    }

    public void setOffset(int off) {
        offset = off;
    }

    public int getOffset() {
        return offset;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setQuoted(boolean quoted) {
        this.quoted = quoted;
    }

    public boolean isQuoted() {
        return quoted;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }

    public boolean isNested() {
        return nested;
    }

    public void setEscaped(boolean escaped) {
        this.escaped = escaped;
    }

    public boolean isEscaped() {
        return escaped;
    }

    public void setUseIndex(boolean useIndex) {
        this.useIndex = useIndex;
    }

    public boolean isUseIndex() {
        return useIndex;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public boolean isOrdered() {
        return ordered;
    }

    /**
     * This is one-way: nothing in this class sets enabled back to true.
     */
    public void disable() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCached(boolean cach) {
        cached = cach;
    }

    public boolean isCached() {
        return cached;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public boolean isLazy() {
        return lazy;
    }

    /**
     * Accepts any value without a range check.
     */
    public void setPageSize(int size) {
        pageSize = size;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
