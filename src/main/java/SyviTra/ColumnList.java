package SyviTra;

/** The columns of a 7z archive state (QueryState). */
class ColumnList extends java.util.ArrayList<Object> {
}
