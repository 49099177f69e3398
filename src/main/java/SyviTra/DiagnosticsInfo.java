package SyviTra;

/**
 * The diagnostics a failure came with, kept on the exception for whoever reports it.
 */
public class DiagnosticsInfo {
}
