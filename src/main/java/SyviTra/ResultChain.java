package SyviTra;

/**
 * A result that is followed by others, handed out one by one while it reports ready.
 */
public interface ResultChain extends StatusChecker {
	ResultCursor getNext() throws Exception;
}
