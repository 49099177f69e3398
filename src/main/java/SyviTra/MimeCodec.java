/*
 * Wraps a MimeEngine behind a small facade that takes input as bytes, byte ranges, text or
 * streams, and selects among seventeen numeric encoding and hashing types. The constructor creates
 * the engine and applies default settings. After that, nearly every method forwards to the engine
 * and rethrows its ParseException as a DigestRuntimeException. Status and progress callbacks from
 * the engine come back through the StateListener methods and are passed on to an optional
 * ProgressListener.
 */
package SyviTra;

import java.io.InputStream;
import java.io.OutputStream;

public class MimeCodec implements StateListener
{    
   /**
    * Encoding type codes for setEncodingType. The seventeen values run from 0x00 to 0x10, and each
    * one has a matching name in getEncodingTypeName and setEncodingTypeName.
    */
   public static final int UUENCODE    = 0x00;
   public static final int BASE_64     = 0x01;
   public static final int QP          = 0x02;
   public static final int URL         = 0x03;
   public static final int JIS         = 0x04;
   public static final int YENCODE     = 0x05;
   public static final int MD5HASH     = 0x06;
   public static final int SHA1HASH    = 0x07;
   public static final int HEX         = 0x08;
   public static final int HTML        = 0x09;
   public static final int HMAC        = 0x0A;
   public static final int UTF8        = 0x0B;
   public static final int UTF7        = 0x0C;
   public static final int BASE_32     = 0x0D;
   public static final int BASE_64URL  = 0x0E;
   public static final int SHA256HASH  = 0x0F;
   public static final int PUNYCODE    = 0x10;

   // Member Variables
   private MimeEngine encoder = null;

   /**
    * Optional. While it is null, the codec drops status and progress notifications instead of
    * passing them on.
    */
   private ProgressListener progressListener = null;
   
   // Constructor(s)
   public MimeCodec()
   {
      // Chains to the two-argument constructor with a null listener and a null parent.
      this(null);
   }

   public MimeCodec(ProgressListener listener)
   {
      this(listener, null);
   }

   public MimeCodec(ProgressListener listener, Object parent)
   {
      progressListener = listener;

      try
      {
         // The engine receives this codec as its state listener, and also as its parent when no
         // parent is given.
         encoder = new MimeEngine(this, (parent == null ? this : parent));
         // The flag is raised before the default setters run and lowered after the catch block, so
         // it is cleared whether or not a setter throws.
         encoder.initializing = true;
         // Initialize the Defaults
         encoder.setLenient(false);
         encoder.setCharsetName("");
         encoder.setLineEnding("");
         encoder.setHeaderName("");
         // UUENCODE (0x00) is the encoding type a new codec starts with.
         encoder.setEncodingType(UUENCODE);
         encoder.setBoundary("0755");
         encoder.setStrict(false);
         encoder.setOutputLength(1);
      }
      catch (ParseException e) {}
      encoder.initializing = false;
   }

   public void setProgressListener(ProgressListener listener)
   {
      progressListener = listener;
   }
   
   // Accessor Functions
   public byte[] getData()
   {
      return encoder.getData();
   }

   public void setData(byte[] value)
   {
      try
      {
         // The array is cloned before it reaches the engine, so later writes to the caller's array
         // do not change the stored data; null is passed on as null.
         encoder.setData(value == null ? null : (byte[])value.clone());
      }
      catch (ParseException error)
      {
         // The engine's ParseException is wrapped in DigestRuntimeException here and in the other
         // setters, which is why none of the public methods declares a throws clause.
         throw new DigestRuntimeException(error);
      }
   }

   public void setDataRange(byte[] value, int offset, int length)
   {
      try
      {
         // Only the length bytes that start at offset are handed on, as taken by
         // ByteUtils.copyRange.
         encoder.setData(ByteUtils.copyRange(value, offset, length));
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }


   public void setText(String text)
   {
      try
      {
         // The text is turned into bytes with the engine's charset at the moment of this call.
         // setCharsetName must therefore come first if a different charset is wanted.
         encoder.setData(ByteUtils.toBytes(text, encoder.getCharset()));
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }
   
   public String getCharsetName()
   {
      return encoder.getCharsetName();
   }

   public void setCharsetName(String value)
   {
      try
      {
         encoder.setCharsetName(value);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public byte[] getEncodedData()
   {
      return encoder.getEncodedData();
   }

   public void setEncodedData(byte[] value)
   {
      try
      {
         encoder.setEncodedData(value == null ? null : (byte[])value.clone());
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void setEncodedDataRange(byte[] value, int offset, int length)
   {
      try
      {
         encoder.setEncodedData(ByteUtils.copyRange(value, offset, length));
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void setEncodedText(String text)
   {
      try
      {
         // As in setText, the conversion uses whatever charset is set when this method is called.
         encoder.setEncodedData(ByteUtils.toBytes(text, encoder.getCharset()));
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public String getEncodedText()
   {
      return encoder.getEncodedText();
   }

   public void setLineEnding(String value)
   {
      try
      {
         encoder.setLineEnding(value);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public int getLineWidth()
   {
      return encoder.getLineWidth();
   }
   
   public String getHeaderName()
   {
      return encoder.getHeaderName();
   }

   public void setHeaderName(String value)
   {
      try
      {
         encoder.setHeaderName(value);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public int getEncodingType()
   {
      return encoder.getEncodingType();
   }

   public String getEncodingTypeName()
   {
      try
      {
         int type = getEncodingType();
         // Maps the numeric code back to its constant's name; for example, 0x0E gives
         // "BASE_64URL". A code outside 0x00 to 0x10 raises a ParseException, which the catch
         // below wraps like every other error.
         switch (type)
         {
            case UUENCODE    : return "UUENCODE";
            case BASE_64     : return "BASE_64"; 
            case QP          : return "QP";
            case URL         : return "URL";
            case JIS         : return "JIS";
            case YENCODE     : return "YENCODE";
            case MD5HASH     : return "MD5HASH";
            case SHA1HASH    : return "SHA1HASH";
            case HEX         : return "HEX";
            case HTML        : return "HTML";
            case HMAC        : return "HMAC";
            case UTF8        : return "UTF8";
            case UTF7        : return "UTF7";
            case BASE_32     : return "BASE_32";
            case BASE_64URL  : return "BASE_64URL";
            case SHA256HASH  : return "SHA256HASH";
            case PUNYCODE    : return "PUNYCODE";

            default: throw new ParseException("The Enum value '" + type + "' is invalid.");
         }
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void setEncodingType(int value)
   {
      try
      {
         encoder.setEncodingType(value);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void setEncodingTypeName(String name)
   {
      try
      {
         // Null is rejected first, because the equalsIgnoreCase calls below would otherwise throw
         // a NullPointerException.
         if (name == null) throw new ParseException("The Enum string value can\'t be null.");
            
         // Names match without regard to case, so "base_64" selects BASE_64. Each branch calls
         // setEncodingType, so an engine error arrives already wrapped and passes through this
         // catch; only an unknown name is caught here.
         if (name.equalsIgnoreCase("UUENCODE")) setEncodingType(UUENCODE);
         else if (name.equalsIgnoreCase("BASE_64")) setEncodingType(BASE_64);
         else if (name.equalsIgnoreCase("QP")) setEncodingType(QP);
         else if (name.equalsIgnoreCase("URL")) setEncodingType(URL);
         else if (name.equalsIgnoreCase("JIS")) setEncodingType(JIS);
         else if (name.equalsIgnoreCase("YENCODE")) setEncodingType(YENCODE);
         else if (name.equalsIgnoreCase("MD5HASH")) setEncodingType(MD5HASH);
         else if (name.equalsIgnoreCase("SHA1HASH")) setEncodingType(SHA1HASH);
         else if (name.equalsIgnoreCase("HEX")) setEncodingType(HEX);
         else if (name.equalsIgnoreCase("HTML")) setEncodingType(HTML);
         else if (name.equalsIgnoreCase("HMAC")) setEncodingType(HMAC);
         else if (name.equalsIgnoreCase("UTF8")) setEncodingType(UTF8);
         else if (name.equalsIgnoreCase("UTF7")) setEncodingType(UTF7);
         else if (name.equalsIgnoreCase("BASE_32")) setEncodingType(BASE_32);
         else if (name.equalsIgnoreCase("BASE_64URL")) setEncodingType(BASE_64URL);
         else if (name.equalsIgnoreCase("SHA256HASH")) setEncodingType(SHA256HASH);
         else if (name.equalsIgnoreCase("PUNYCODE")) setEncodingType(PUNYCODE);
         else throw new ParseException("The Enum string value '" + name + "' is invalid.");
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public String getBoundary()
   {
      return encoder.getBoundary();
   }

   public void setBoundary(String value)
   {
      try
      {
         encoder.setBoundary(value);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public boolean isStrict()
   {
      return encoder.isStrict();
   }

   public void setStrict(boolean value)
   {
      try
      {
         encoder.setStrict(value);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public int getMaxLineLength()
   {
      return encoder.getMaxLineLength();
   }

   public void setOutputLength(int length)
   {
      try
      {
         encoder.setOutputLength(length);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   // Processing Methods
   public String decodeString(String encodedStr)
   {
      try
      {
         return encoder.decodeString(encodedStr);
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void startEncoding()
   {
      try
      {
         encoder.startEncoding();
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void finishEncoding()
   {
      try
      {
         encoder.finishEncoding();
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void flushBuffers()
   {
      try
      {
         encoder.flushBuffers();
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void reset()
   {
      try
      {
         encoder.reset();
      }
      catch (ParseException error)
      {
         throw new DigestRuntimeException(error);
      }
   }

   public void setInputStream(InputStream input)
   {
      try {
         encoder.setInputStream(input);
      }
      catch (ParseException error) {
         throw new DigestRuntimeException(error);
      }
   }

   public void setOutputStream(OutputStream output)
   {
      try {
         encoder.setOutputStream(output);
      }
      catch (ParseException error) {
         throw new DigestRuntimeException(error);
      }
   }

   // Cleans up internal encoding objects
   public void close()
   {
      try {
         // close is passed on only when the engine field is not null.
         if (encoder != null) encoder.close();
      }
      catch (ParseException error) {
         throw new DigestRuntimeException(error);
      }
   }

   // Status and progress are forwarded to the progress listener
   public void notifyStatus(int statusType, String statusMsg)
   {
      // Status messages go to the listener's onMessage unchanged; when no listener is set, they
      // are discarded.
      if (progressListener != null) progressListener.onMessage(statusType, statusMsg);
   }
   
   @Override
   public void onProgress(int percent)
   {
      // The listener's first argument is always 0 here; only the percentage comes from the engine.
      if (progressListener != null) progressListener.onProgress(0, percent);
   }
   
}
