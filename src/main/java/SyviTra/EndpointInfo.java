package SyviTra;

import java.util.Hashtable;

/**
 * The Google Cloud Storage object that PrivateEndpointDeleter removes: the JSON API base address
 * (such as https://storage.googleapis.com/storage/v1/), subscriptionId naming the bucket and
 * resourceGroup the object, the OAuth access token, and extra request headers.
 */
class EndpointInfo {
	String baseUrl;
	String subscriptionId;
	String resourceGroup;
	String token;
	Hashtable<String, String> requestHeaders;
}
