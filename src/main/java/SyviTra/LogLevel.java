package SyviTra;

/**
 * Categories of log messages.
 */
public enum LogLevel {
	DEFAULT, GENERAL, INFO, WARNING, ERROR, FAULT, DEBUG, TRACE, DETAIL, SQL, SCHEMA, STRUCTURE, CACHE,
	BATCH, AUTH, CLUSTER, OPTIMIZATION
}
