package SyviTra;

/**
 * Receives the parser's events that a ProtocolFacade forwards: the same six events as ProtocolCallback.
 */
public interface ProtocolListener extends ProtocolCallback
{
}
