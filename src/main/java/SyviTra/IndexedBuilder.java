package SyviTra;

/**
 * Holds a builder with its list of indexes; both are stored as given, not copied.
 */
class IndexedBuilder {
    public StringBuilder builder;
    public Integer[] indexes;

    public IndexedBuilder(StringBuilder builder, Integer[] indexes)
    {
        this.indexes = indexes;
        this.builder = builder;
    }
}
