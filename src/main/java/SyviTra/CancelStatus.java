package SyviTra;

/**
 * Where a cancel request stands; None while no cancel was asked for.
 */
enum CancelStatus {
	None
}
