/*
 * Builds a URL from host, port and check value, then issues one GET to it with thread-interrupt
 * detection on, logging any DigestRuntimeException. The URL is cleared after the attempt, so
 * setEndpoint must run again before another request.
 */
package SyviTra;

public class HttpEndpoint implements EndpointListener
{
    private String url;

    @Override
    public void setEndpoint(String aHost, int aPort, String aCheckValue, boolean aAuthServer)
    {
        StringBuilder sb = new StringBuilder();

        if (aAuthServer)
        {
            sb.append("https://");
        }
        else
        {
            sb.append("http://");
        }
        sb.append(aHost).append(":").append(aPort).append("?").append(aCheckValue);
        url = sb.toString();
    }

    public void openConnection()
    {
        if (!StringUtils.isNullOrEmpty(url))
        {
            WebRequest config = new WebRequest();
            config.config("DetectThreadInterrupt=true");
            try {
                config.get(url);
            } catch (DigestRuntimeException e) {
                LogUtils.error(e);
            }
            // Cleared even when the request failed, so a repeated call does nothing.
            url = null;
        }

    }
}
