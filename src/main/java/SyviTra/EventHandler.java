package SyviTra;

/**
 * Receives the events of a socket channel; a connection whose settings implement it is handed to
 * the channel that ThriftOperations creates.
 */
public interface EventHandler
{
}
