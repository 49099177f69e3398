/*
 * Sends DNS queries over HTTP in one of three request styles, chosen by `options.getMethod()`, and
 * forwards the resulting callbacks to a `CommandListener`. `setActive` applies the configured
 * timeout and starts a fresh per-endpoint buffer table. `sendQuery` then sets the URL, headers and
 * body and hands the response bytes to `sendWithCache`. That method buffers the bytes by host and
 * port, sends them through `options.sendRaw`, drains and clears the buffer. Errors, status and
 * data from the base class reach the listener with the host and port added.
 */
package SyviTra;

import java.util.Hashtable;

class DnsOverHttpsControl extends ControlBase implements Controllable
{

    // Constructors
    public DnsOverHttpsControl(Object listener,
                               Object handle,
                               DnsOptions options)
    {
        super(null, handle);
        setReady(true);
        this.options = options;
        // A listener of any other type is not stored, so every callback is dropped.
        if(listener instanceof CommandListener)
        {
            this.listener = (CommandListener)listener;
        }
    }



    @Override
    public boolean isActive()
    {
        return active;    }



    @Override
    public void setActive(boolean active)
    {
        // Only activating an already active control is rejected; any other call resets the timeout
        // and replaces the buffer table.
        if(isActive() && active)
        {
            throw new ParseException(104,
                    "Control is already Active.");
        }
        setTimeout(options.getTimeout());
        this.active = active;
        bufferCache = new Hashtable();
    }



    @Override
    public void sendQuery(byte[] queryData) throws ParseException
    {
        // An empty or null query returns without sending anything.
        if(queryData == null || queryData.length == 0)
        {
            return;
        }


        int dataLen = queryData.length;

        // Method 0 sends the raw query bytes as the request body with the dns-message content type
        // and method code 2.
        if(options.getMethod() == 0)
        {
            setUrl(options.getUrl());
            writeBody(queryData, 0, dataLen);


            setContentType("application/dns-message");
            setAccept("application/dns-message");
            setMethod(2);
        }
        else if(options.getMethod() == 1)
        {
            // Method 1 puts the encoded query in the URL's dns parameter and passes the whole URL
            // through `stripChars` with '='.
            setUrl(ByteUtils.stripChars(
                options.getUrl() + "?dns=" + ByteUtils.encode(queryData),
                new char[]{'='})
            );

            setAccept("application/dns-message");
            setMethod(1);
        }
        else if(options.getMethod() == 2)
        {
            // Method 2 ignores `queryData` and builds the request from the configured name and
            // type.
            setUrl(
                options.getUrl() +
                "?name=" + options.getName() +
                "&ct=application/dns-json" +
                "&do=false" +
                "&cd=1" +
                "&type=" + options.getType()
            );

            setMethod(1);
        }

        // For any method value other than 0 to 2, no URL or headers are set here, but the send
        // still happens.
        sendWithCache(getResponseBytes(), getHost(), getPort());
    }



    /**
     * Buffers are keyed by endpoint; for example host "h" and port 443 give the key "h:443".
     */
    private void sendWithCache(byte[] data, String host, int port)
    {
        String endpointID = host + ":" + port;

        ByteAccumulator buffer = null;

        if(!bufferCache.containsKey(endpointID))
        {
            buffer = new ByteAccumulator();
            ThreadUtils.put(bufferCache, endpointID, buffer);
        }
        else
        {
            buffer = (ByteAccumulator)ThreadUtils.get(bufferCache, endpointID);
        }

        // The buffer is cleared after every send, so each call sends only the bytes appended in
        // that call.
        buffer.append(data);
        options.sendRaw(buffer.toByteArray(), host, port);

        try
        {
            // Drain failures are swallowed so the buffer reset below still runs.
            drain(false, false);
        }
        catch(ParseException pe)
        {
            ; // failures from drain are ignored here
        }

        buffer.reset();
    }





    @Override
    public void onError(int errorCode, String fullMessage)
    {
        if(listener != null)
            listener.onError(errorCode, fullMessage);
    }


    @Override
    public void onStatus(String status)
    {
        if(listener != null)
            listener.onStatus(getHost(), getPort(), status);
    }



    @Override
    public void onData(byte[] data,
                       String contentEncoding,
                       String contentType,
                       String contentLength,
                       boolean[] partialContent)
    {
        if(listener != null)
            listener.onData(getHost(), getPort(), data, contentEncoding,
                    contentType, contentLength, partialContent);
    }



    @Override
    public void cancel()
    {
        super.cancelRequest();
    }


    /**
     * Pauses an in-progress operation.
     */
    @Override
    public void pause()
    {
        super.pauseRequest();
    }


    /**
     * Resumes a paused operation.
     */
    @Override
    public void resume()
    {
        super.resumeRequest();
    }




    // members
    private DnsOptions            options  = null;
    private CommandListener       listener = null;
    private Hashtable             bufferCache = new Hashtable();
    private boolean               active = false;
}
