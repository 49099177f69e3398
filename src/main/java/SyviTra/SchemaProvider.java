/*
 * Schema source whose implementations return a Cursor through getSchema.
 */
package SyviTra;

public interface SchemaProvider {
	Cursor getSchema();
}
