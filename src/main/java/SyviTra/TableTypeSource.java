package SyviTra;

/**
 * The table types and view types a source lists its tables under.
 */
public interface TableTypeSource {
	String[] getTableTypes() throws Exception;

	String[] getViewTypes() throws Exception;
}
