package SyviTra;

/**
 * A source of EDI segment events: gives the event it has read.
 */
interface EventSource {
	EdiEvent build();
}
