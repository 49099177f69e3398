package SyviTra;

/**
 * A service answer that carries the call's status.
 */
public interface StatusResponse {
	HStatus getStatus();
}
