package SyviTra;

/**
 * Connection properties that hold lists: the procedures to create schemas from, and the extra
 * columns, as name=value pairs, that the procedure parameters table adds to each row.
 */
public enum ConnectionOption {
	CreateSchemaProcedures, CustomizedProcedureParameters
}
