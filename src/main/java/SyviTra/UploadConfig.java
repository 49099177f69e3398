package SyviTra;

import java.util.Hashtable;

/**
 * Where CloudUploadTask puts an object in Google Cloud Storage: the bucket, the object name under
 * its prefix, the OAuth access token, and extra request headers.
 */
class UploadConfig {
	String bucket;
	String prefix;
	String name;
	String accessToken;
	Hashtable<String, String> options;
}
