package SyviTra;

import java.util.ArrayList;

/**
 * Receives the records an XmlRecordReader reads: each one as the context's attributes, or a list
 * of them at once.
 */
interface RecordHandler {
	void parse(OAuthRequest context) throws ConfigException;

	void parse(ArrayList<ConnectionConfig> records) throws ConfigException;
}
