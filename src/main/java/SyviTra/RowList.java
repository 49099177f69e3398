package SyviTra;

/** The rows of a 7z archive state (QueryState). */
class RowList extends java.util.ArrayList<Object> {
}
