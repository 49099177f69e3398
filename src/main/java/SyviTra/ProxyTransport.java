package SyviTra;

/**
 * Transport that buffers outgoing bytes until flush and collects incoming bytes pushed through
 * appendInput, optionally routing the tunnel through a configured firewall or proxy.
 */
public class ProxyTransport extends ConnectionBase implements ConnectionCallback
{
   private TunnelClient connection;
   private ConnectionConfig config;
   private int timeoutSeconds;
   /**
    * Guards receiveBuffer between the thread calling appendInput and the one blocked in read; appendInput
    * notifies it when data arrives.
    */
   private Object lock = new Object();
   private ByteQueue sendBuffer;
   private ByteQueue receiveBuffer;
   private int port;
   private String host;
   private EventHandler listener;
   private ConnectionListener handler;

   public ProxyTransport(String host, int port, ConnectionConfig config, ConnectionListener handler)
   {
      this.host = host;
      this.port = port;
      this.config = config;
      this.handler = handler;
   }

   public void setListener(EventHandler aListener)
   {
      this.listener = aListener;
   }

   @Override
   public void connect() throws ConnectionIOException
   {
      try
      {
         // Fresh buffers on every connect, so bytes from an earlier session never leak into a new
         // one.
         this.sendBuffer   = new ByteQueue();
         this.receiveBuffer = new ByteQueue();

         this.connection = new TunnelClient(this.host, this.port);
         if(this.listener != null)
            this.connection.setEventHandler(this.listener);

         String firewallServer        = this.config.get("FirewallServer");
         int firewallPort             = StringUtils.toInt(this.config.get("FirewallPort"), 0);
         String firewallUser          = this.config.get("FirewallUser");
         String firewallPassword      = this.config.get("FirewallPassword");
         String firewallType          = this.config.get("FirewallType");

         // Firewall settings apply only when a server is named; port falls back to 0 when
         // FirewallPort is missing or not a number.
         if(!StringUtils.isBlank(firewallServer))
         {
            this.connection.setFirewallHost(firewallServer);
            this.connection.setFirewallPort(firewallPort);

            if(!StringUtils.isBlank(firewallUser))
            {
               this.connection.setFirewallUser(firewallUser);
               this.connection.setFirewallPassword(firewallPassword);
            }

            // proxy type codes: 0 none, 1 tunnel, 2 socks4, 3 socks5
            if(firewallType.equalsIgnoreCase("none"))
               this.connection.setFirewallType(0);
            else if(firewallType.equalsIgnoreCase("tunnel"))
               this.connection.setFirewallType(1);
            else if(firewallType.equalsIgnoreCase("socks4"))
               this.connection.setFirewallType(2);
            else if(firewallType.equalsIgnoreCase("socks5"))
               this.connection.setFirewallType(3);
         }

         // Defaults to 30 seconds; a value of 0 or less makes read wait without a deadline.
         this.timeoutSeconds  = StringUtils.toInt(this.config.get("Timeout"), 30);

         this.connection.setConnectionListener(this.handler);
         // Registers this object so incoming data arrives through appendInput.
         this.connection.setDataCallback(this);
         this.connection.setTimeout(this.timeoutSeconds);

         if (this.config.count("internalconfig") > 0)
         {
            int configCount = this.config.count("internalconfig");
            // Each internalconfig value is handed to the client as a raw config string, in order.
            for (int index = 0; index < configCount; index++)
            {
               this.connection.config(this.config.getAt("internalconfig",
                  index));
            }
         }

         // Opened last, after every setting above is in place.
         connection.setConnected(true);
         connection.startLoop();
      }
      catch(Exception e)
      {
         // Any failure, including config parsing, surfaces as a ConnectionIOException-style error
         // that keeps the original as its cause.
         throw ExceptionFactory.transportErrorWithCause(new ErrorBuilder.Builder().withMessage(StringUtils.getMessage(e)).build(), e);
      }
   }

   @Override
   public void close()
   {
      if(this.connection != null)
      {
         this.connection.dispose();
         this.connection = null;
      }
   }

   @Override
   public int read(byte[] buf, int offset, int length) throws ConnectionIOException
   {
      // This first size check is outside the lock; the loop and the copy below re-read under the
      // lock.
      int available = this.receiveBuffer.length();

      long deadline = -1;

      if(this.timeoutSeconds > 0)
         deadline = this.timeoutSeconds * 1000 + System.currentTimeMillis();

      // Polls in 20 ms waits so a lost notify only costs one slice; an interrupt is logged, the
      // flag restored and the wait ends.
      while(available == 0 && (deadline < 0 || deadline > System.currentTimeMillis()))
      {
         synchronized(this.lock)
         {
            try
            {
               this.lock.wait(20);
            }
            catch(InterruptedException e)
            {
               LogUtils.error(e);
               Thread.currentThread().interrupt();
               break;
            }

            available = this.receiveBuffer.length();
         }
      }

      synchronized(this.lock)
      {
         // Returns at most length bytes; after a timeout with nothing received it returns 0 rather
         // than throwing.
         int needed = (available > length) ? length : available;

         System.arraycopy(this.receiveBuffer.slice(0, needed), 0, buf, offset, needed);
         this.receiveBuffer.remove(0, needed);

         return needed;
      }
   }

   @Override
   public void write(byte[] buf, int offset, int length) throws ConnectionIOException
   {
      try
      {
         // Only queues the bytes; nothing reaches the network until flush.
         this.sendBuffer.append(buf, offset, length);
      }
      catch(AuthException ex)
      {
         throw ExceptionFactory.transportError(new ErrorBuilder.Builder().withMessage(StringUtils.getMessage(ex)).build());
      }
   }

   @Override
   public void flush() throws ConnectionIOException
   {
      try
      {
         byte[] data = this.sendBuffer.toBytes();
         // The queue is cleared only after a successful send, so on failure the drained bytes are
         // not cleared.
         connection.send(data);
         sendBuffer.clear();
      }
      catch(Exception e)
      {
         String message = null;

         if(e instanceof DigestRuntimeException)
            message = e.getMessage();

         ChainedException causedBy = null;

         // These known connection-loss messages get a cause tagged with exception.code Transport,
         // so callers can tell a dropped link from other errors.
         if(message != null && (message.equals("Action impossible while not connected.") ||
                 message.startsWith("System error: Connection timed out") ||
                 message.startsWith("System error: Connection reset") ||
                 message.startsWith("System error: Socket is closed")))
         {
            causedBy = ErrorFactory.wrap(new ErrorBuilder.Builder().withMessage(message).withParameter("exception.code", "Transport").buildWithDefaultCategory());
         }

         throw ExceptionFactory.transportErrorWithCause(new ErrorBuilder.Builder().withMessage(StringUtils.getMessage(e)).build(),
                 (causedBy == null) ? (Throwable)e : causedBy);
      }
   }

   @Override
   public boolean appendInput(byte[] data, int offset, int length) throws Exception
   {
      synchronized(this.lock)
      {
         this.receiveBuffer.append(data, offset, length);
         // Wakes a reader waiting in read so it need not sit out its full 20 ms slice.
         this.lock.notify();
      }

      return true;
   }

   @Override
   public boolean isConnected()
   {
      // False both before connect and after close, since close drops the reference.
      boolean connected = this.connection != null && this.connection.isConnected();
      return connected;
   }
}
