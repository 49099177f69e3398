/*
 * Wraps a SymbolNode as a sortable key with a position fixed at most once, from either a
 * SymbolTable lookup or an explicit assignment. Ordering is delegated to a FallbackComparator that
 * keys may share. SortKeyComparator orders by parent name, then name, but while its fallback is on
 * it reports differently named nodes as equal when the ResolveContext says they are ordered.
 */
package SyviTra;

class SortKey extends ValueHolder<SymbolNode> {
    /**
     * Stays UNSET until loadPosition or assignPosition stores a value; after that both methods
     * return early, so the first stored value is kept.
     */
    private int position;

    private final FallbackComparator comparator;

    /**
     * -1 means not yet computed; root nodes are never hashed, so they keep returning -1.
     */
    private int hashCache = -1;

    private boolean adjusted;

    public SortKey asWritable() {
        return this;
    }

    public SortKey asReadOnly() {
        return this;
    }

    public SortKey(SymbolNode n, FallbackComparator comparator) {
        super(n);
        this.position = UNSET;
        this.comparator = comparator;
    }

    /**
     * A missing schema entry leaves the position UNSET, so a later call can still fill it.
     */
    public void loadPosition(SymbolTable schema) throws Exception {
        if (position != UNSET) {
            return;
        }
        TableInfo info = schema.lookup(getValue());

        if (info == null)
            return;

        position = info.getIndex();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The first real value wins and UNSET is ignored. A new reference is built only when the
     * position differs from the node's own index: index 3 assigned 5 gets one, while index 3
     * assigned 3 does not.
     */
    public void assignPosition(int position, ResolveContext context) throws Exception {
        if (this.position != UNSET || position == UNSET) {
            return;
        }
        this.position = position;
        final SymbolNode n = getValue();
        if (position == n.getIndex())
            return;
        n.setReference(SymbolFactory.create(n, position, context).build());
    }

    public void shiftBy(int amount) throws Exception {
        if (adjusted) {
            return;
        }
        adjusted = true;

        final SymbolNode me = getValue();

        // Only a copy is shifted, so the original node keeps its offset. For example, offset 10
        // shifted by 3 becomes 7, and a second call does nothing even with another amount.
        SymbolNode lhs = me.copy();

        lhs.setOffset(lhs.getOffset() - amount);

        setValue(lhs);
    }

    public String getName() {
        return getValue().getParent().getName();
    }

    public boolean isRoot() {
        return getValue().isRoot();
    }

    public int compareWith(SortKey other) {
        return comparator.compare(SortKey.this, other);
    }

    public int compareWithScope(SortKey other) {
        // The flag lives on the comparator, which other keys may share, so finally restores it
        // even when compare throws.
        comparator.disableFallback();
        try {
            return comparator.compare(SortKey.this, other);
        } finally {
            comparator.enableFallback();
        }
    }

    @Override
    public int hashCode() {
        // Lowercasing makes keys that differ only in case hash alike; for example, parent T with
        // name Col gives the hash of tcol.
        if (hashCache == -1 && !isRoot()) {
            hashCache = (getValue().getParent().getName() + getValue().getName()).toLowerCase().hashCode();
        }

        return hashCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SortKey)) {
            return false;
        }
        final SymbolNode me = getValue();
        final SymbolNode other = ((SortKey) obj).getValue();
        if (me.isRoot() || other.isRoot()) {
            return me.isRoot() && other.isRoot() && me.equals(other);
        }
        return me.getParent().getName().toLowerCase().equals(other.getParent().getName().toLowerCase())
                && me.getName().toLowerCase().equals(other.getName().toLowerCase());
    }

    public static final int UNSET = Integer.MIN_VALUE;

    public static class SortKeyComparator implements FallbackComparator {
        boolean fallbackEnabled;

        ResolveContext context;

        public SortKeyComparator(ResolveContext context) {
            this.context = context;
            enableFallback();
        }

        private int compareNames(SymbolNode first, SymbolNode second) {
            int comparison = NameComparer.compare(first.getParent().getName(), second.getParent().getName());

            if (comparison == 0) {
                comparison = NameComparer.compare(first.getName(), second.getName());
            }

            return comparison;
        }

        public int compareNodes(SortKey first, SortKey second) {
            // comparing same object
            if (first == second) {
                return 0;
            }

            final SymbolNode firstNode = first.getValue();
            final SymbolNode secondNode = second.getValue();

            if (firstNode.isRoot() && secondNode.isRoot()) {
                return firstNode.compareWith(secondNode, context);
            }

            int comparison = compareNames(firstNode, secondNode);

            if (comparison == 0) {
                return 0;
            }

            // A nonzero name order is turned into 0 here only while fallback is enabled.
            if (fallbackEnabled && context.isOrdered(firstNode, secondNode)) {
                return 0;
            }

            return comparison;
        }

        @Override
        public void enableFallback() {
            fallbackEnabled = true;
        }

        @Override
        public void disableFallback() {
            fallbackEnabled = false;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareNodes((SortKey) x, (SortKey) y);
        }
    }
}
