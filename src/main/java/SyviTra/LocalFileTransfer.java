package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

// Data connection handler that moves bytes between the transfer context and a local stream.
// States: 1 = receive into the context, 2 = send from the local input, 3 = receive into the local output,
// 4 to 6 = receive as text lines.
class LocalFileTransfer extends TransferBase {
   private TransferContext context = null;
   // Total bytes handled so far, used for progress reporting.
   private long bytesDone = 0;
   // Current transfer state (see class comment).
   private int state = 0;
   // Source of the data sent in state 2.
   private InputStream input = null;
   // Destination of the data received in state 3.
   private OutputStream output = null;
   // While set, onConnected waits before doing any work.
   private boolean started = false;
   // Optional filter applied to outgoing and incoming bytes.
   private ByteFilter filter = null;
   // Partial line kept until the next chunk completes it.
   private String pendingLine = null;
   // When set, sending keeps polling the input until the timer runs out and progress reports no total.
   private boolean append = false;
   // Value handed to the timer that bounds polling in append mode.
   private int bufferSize = 1;

   public LocalFileTransfer(TransferContext context, Object owner) {
      super(owner);
      this.context = context;
      this.setLineMode(true);
      this.setReadBufferSize(64 * 1024);
   }

   @Override
   public void dispose(boolean force) {
      // The context is cleared first, so onError ignores errors raised while the base class shuts
      // down.
      this.context = null;
      try {
         super.dispose(force);
      } catch (Exception ignore) {}
   }

   // Copies the connection settings from the context and opens the connection on hold.
   public void start() {
      this.setLocalAddress(context.getLocalAddress());
      setUseProxy(context.useProxy());
      if (context.useProxy()) {
         setDataMode(context.getDataMode());
         setDataFormat(context.getDataFormat());
      }
      if (context.useProxy()) {
         setProxySettings(context.getProxySettings());
      }
      // The password is copied only when the context names a user.
      if (!StringUtils.isEmpty(context.user)) {
         setPassword(context.getPassword());
      }
      setReady(false);
      started = true;
      setOpen(true, false);
   }

   // Copies the connection settings from the context; when hold is set, onConnected waits until cancelStart.
   @Override
   public void open(boolean hold) throws ParseException {
      setLocalAddress(context.getLocalAddress());
      if (context.useProxy()) {
         setDataMode(context.getDataMode());
         setDataFormat(context.getDataFormat());
      }
      if (context.useProxy()) {
         setProxySettings(context.getProxySettings());
      }
      setPassword(context.getPassword());
      setReady(false);
      if (hold) {
         started = true;
      }
      super.open(hold);
   }

   // Releases the hold so onConnected can continue.
   public void cancelStart() {
      started = false;
   }

   @Override
   public void setDataPort(int port) {
      super.setDataPort(port);
   }

   public void setInput(InputStream input) {
      this.input = input;
   }

   public void setOutput(OutputStream output) {
      this.output = output;
   }

   public void setBytesDone(long bytesDone) {
      this.bytesDone = bytesDone;
   }

   // Passes the error on to the context while it is still attached.
   @Override
   public void onError(Exception error) {
      if (error != null && context != null) {
         context.reportError(error);
      }
   }

   public int getState() {
      return state;
   }

   // Sets the state and switches between byte mode (1 to 3) and line mode (4 to 6).
   public void setState(int state) {
      this.state = state;
      switch (state) {
         case 1:
         case 2:
         case 3:
            setLineMode(false);
            setDataMode(binaryDataMode);
            break;
         case 4:
         case 5:
         case 6:
            setDataMode(textDataMode);
            setLineMode(true);
            break;
      }
   }

   // Installs a new filter in byte mode, or releases the current one.
   public void startFilter(boolean enable, int size) {
      if (enable) {
         filter = new ByteFilter();
         // The block size is two thirds of size, e.g. 900 gives 600.
         filter.setBlockSize((int) (size / 9d * 6d));
         setLineMode(false);
         setDataMode(binaryDataMode);
         pendingLine = null;
      } else {
         if (filter != null) {
            filter.release();
            filter = null;
         }
      }
   }

   public boolean getAppend() {
      return append;
   }

   public void setAppend(boolean append) {
      this.append = append;
   }

   public int getBufferSize() {
      return bufferSize;
   }

   public void setBufferSize(int bufferSize) {
      this.bufferSize = bufferSize;
   }

   // Decodes received bytes and hands them to the context, line by line when a filter is active.
   private void deliver(byte[] data, int type) {
      context.lastData = data;
      String ln = context.getDecoder().decode(data);
      if (filter != null) {
         String[] ss = TextUtil.split(ln, "\r\n");
         for (int i = 0; i < ss.length; i++) {
            // Every piece but the last is a full line; the last is full only when the chunk ends
            // with CRLF.
            if (i != ss.length - 1 || ln.endsWith("\r\n")) {
               if (i == 0) {
                  if (pendingLine != null) {
                     // Only the first piece of a chunk can continue the line left over from the
                     // previous chunk.
                     ss[i] = pendingLine + ss[i];
                     pendingLine = null;
                  }
               }
               context.receiveLine(ss[i], type);
            } else {
               // A trailing piece without a line break waits for the next chunk.
               pendingLine = (i == 0 && pendingLine != null) ? pendingLine + ss[i] : ss[i];
            }
         }
      } else {
         context.receiveLine(ln, type);
      }
   }

   @Override
   protected boolean isIdle() {
      return !isConnected();
   }

   // Takes over an accepted socket; a connection from the proxy host is recorded under the real host.
   @Override
   protected boolean acceptConnection(Socket socket) {
      String sn = NetUtil.hostOf(socket);
      // The real host is used only when the proxy is in use and the proxy host differs from it.
      if (sn.equals(context.getProxyHost()) && !sn.equals(context.getHost()) && context.useProxy()) {
         setRemoteHost(context.getHost());
      } else {
         setRemoteHost(sn);
      }
      setRemotePort(NetUtil.portOf(socket));
      setPassive(false);
      attach(socket);
      setOpen(true, false);
      return true;
   }

   // Runs the transfer once the connection is up; in state 2 the local input is sent.
   @Override
   public void onConnected(int code, String message) {
      // While the start hold is set, the handler idles here; cancelStart or a lost connection ends
      // the wait.
      while(started && isConnected()) {
         pause();
      }
      // A connection lost during the hold ends the call; a nonzero code also resets the state to
      // 0.
      if (!isConnected()) {
         if (code != 0) {
            this.state = 0;
         }
         return;
      }
      // The first call in phase 2 only advances the connection and returns, so the transfer runs
      // on a later call.
      if (getPhase() == 2 && handledPhase == 0) {
         handledPhase = 2;
         advance(0);
         return;
      }
      if (context != null) {
         switch (this.state) {
            case 2:
               try {
                  context.transferStarted(0);
                  // A read buffer size of 0 falls back to 64 KiB so the read below always has
                  // room.
                  byte[] b2 = new byte[(getReadBufferSize()==0) ? 64 * 1024 : getReadBufferSize()];
                  int n, lastSize = 0;
                  DateFormatter timer = new DateFormatter().plus(bufferSize);
                  int retryCount = 0;
                  while(true) {
                     // A read of zero or fewer bytes, or a dropped connection, goes to the retry
                     // branch instead of sending.
                     if ((n = input.read(b2,0,b2.length)) > 0 && isConnected()) {
                        if (filter != null) {
                           // The encoded block replaces b2, so the next read uses the encoded
                           // array's length as its limit.
                           b2 = filter.encode(b2, 0, n);
                           send(b2, 0, b2.length, 3);
                        } else {
                           send(b2, 0, n, 3);
                        }
                        // The count adds the raw bytes read, not the encoded size that was sent.
                        bytesDone += n;
                        // In append mode -1 is reported as the total, since the final size is not
                        // known while polling.
                        context.onTransferred(0, append ? -1 : bytesDone, binaryDataMode);
                        // Each chunk read restarts the polling timer.
                        timer = new DateFormatter().plus(bufferSize);
                     } else {
                        // In append mode an empty read keeps polling until the timer has run out.
                        retryCount = (append && n <= 0 && timer.compareTo(DateFormatter.now()) > 0) ? 1 : 0;
                        if (retryCount != 0) {
                           context.pause();
                        }
                        if (retryCount == 0) {
                           break;
                        }
                     }
                  }
               } catch(IOException e) {
                  StringBuilder sb = new StringBuilder();
                  sb.append("Could not read LocalFile: ").append(ParseException.describe(e));
                  context.reportError(new ParseException(303, sb.toString()));
               } catch(Exception e) {
                  context.report(303, e.getMessage());
               } finally {
                  // Runs on success and on every error, so the context always sees the end and the
                  // connection is closed.
                  context.transferEnded(0);
                  setOpen(false, false);
               }
               break;
         default:
            context.transferStarted(1);
            setReady(true);
            break;
         }
      }
   }

   // Ends the transfer, releases the filter and resets the state.
   @Override
   public void onDisconnected(int code, String message) {
      switch (this.state) {
         case 2:
            // State 2 already reported its end in onConnected, so only receiving states report it
            // here.
            break;
         default:
            context.transferEnded(1);
            break;
      }
      if (filter != null) {
         filter.release();
         filter = null;
      }
      // Resetting to 0 makes later data fall through every case of onData.
      state = 0;
   }

   // Routes received bytes according to the current state.
   @Override
   public void onData(byte[] data, boolean last) {
      // Decoding happens before counting, so bytesDone counts decoded bytes.
      if (filter != null) {
         data = filter.decode(data, 0, data.length);
      }
      bytesDone += data.length;
      switch (state) {
         case 1:
            context.onTransferred(1, bytesDone, data);
            break;
         case 3:
            try {
               output.write(data, 0, data.length);
               context.onTransferred(1, bytesDone, binaryDataMode);
            } catch(IOException e) {
               StringBuilder sb = new StringBuilder();
               sb.append("Can't write to LocalFile: ").append(ParseException.describe(e));
               // A failed local write is rethrown with code 304 instead of being reported, so the
               // caller stops the transfer.
               throw new ParseException(304, sb.toString());
            }
            break;
         case 4:
         case 5:
         case 6:
            deliver(data, state);
            break;
      }
   }

   @Override
   public void report(int level, String message) {
      context.report(level, "[DI] " + message);
   }

   @Override
   public void setStatus(int status) {
      context.setStatus(status);
      super.setStatus(status);
   }

   @Override
   public void trace(String message) {
      context.trace("[DI] " + message);
   }
}
