package SyviTra;

/** The coder chain of a 7z archive state (QueryState), in the order the data passes them. */
class ParameterList extends java.util.ArrayList<Coder> {
}
