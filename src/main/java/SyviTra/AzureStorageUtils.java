/*
 * Static helpers for talking to Azure Blob Storage. They build the account host name, the GMT date
 * string for request headers and the SharedKey authorization header, and they turn an XML error
 * body into an exception. The methods share no state.
 */
package SyviTra;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class AzureStorageUtils
{
	public static final String STORAGE_HOST_SUFFIX = "blob.core.windows.net";
	
	public static String getAccountHost(String account)
	{
		StringBuilder sb = new StringBuilder();
		return sb.append(account).append(".").append(STORAGE_HOST_SUFFIX).toString();
	}
	
	public static String getHttpDate()
	{
		Date date = new Date();
		// Locale.US and the GMT zone keep day and month names in English and the clock in GMT
		// whatever the JVM defaults are. The literal GMT is appended after the trailing space in
		// the pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(date) + "GMT";
	}
	
	public static String buildSharedKeyHeader(String account, String key, String strToSign) throws Exception
	{
		// The account key arrives Base64-encoded, so it is decoded to raw bytes before the
		// HMAC-SHA256 over the UTF-8 string-to-sign, and the digest is Base64-encoded again. An
		// empty key yields null, meaning no header.
		if (!StringUtils.isEmpty(key))
		{
			key = Base64.getEncoder().encodeToString(HttpAuthConfigurer.hmac("HMACSHA256", Base64.getDecoder().decode(key), ByteUtils.toBytes(strToSign, "UTF-8")));
			return "SharedKey " + account + ":" + key;
		}
		
		return null;
	}
	
	public static Exception parseStorageError(String message, Exception defaultEx)
	{
		Exception resultEx = defaultEx;
		
		// An empty body keeps defaultEx. Otherwise Code and Message are read under the Error root,
		// and an AuthenticationErrorDetail, if present, is appended to the message. Any parse or
		// lookup failure also keeps defaultEx.
		if (message.length() != 0)
		{
			try
			{
				XmlDocument doc = new XmlDocument();
				doc.setNamespaceAware(true);
				doc.parse(message);
				
				if (doc.hasNode("/Error/Code"))
				{
					doc.select("/Error/Code");
					String code = doc.readText();
					doc.select("/Error/Message");
					String msg = doc.readText();
					
					if (doc.hasNode("/Error/AuthenticationErrorDetail"))
					{
						doc.select("/Error/AuthenticationErrorDetail");
						String desc = doc.readText();
						msg += ";AuthenticationErrorDetail: " + desc; 
					}
					
					resultEx = ErrorFactory.wrap(defaultEx, new ErrorBuilder.Builder()
				    	.withMessage(msg)
				    	.withParameter("exception.code", code)
				    	.build());					
				}
			}
			catch (Exception ex)
			{	
				// not a readable storage error; keep the original exception
			}
		}
		
		return resultEx;
	}
}
