package SyviTra;

/**
 * A connection that runs bulk operations and keeps their results through its manager.
 */
interface BulkConnection
{
  BulkRowsManager getBulkRowsManager();
}
