/*
 * Exposes a hash engine held in an AesCbcCipher: every operation except listener handling is
 * passed to that engine, and a ParseException from the engine is rethrown as an unchecked
 * DigestRuntimeException. The algorithm is an int id from the constants below, and
 * getAlgorithmName and setAlgorithmName translate between an id and its name. The engine is built
 * with this object as its callback target, so its messages and progress arrive through onMessage
 * and onProgress and go on to the listener if one is set. Key and IV setters hand the engine a
 * copy of the caller's bytes, or bytes made from text in the engine's charset.
 */
package SyviTra;

import java.io.InputStream;

public class Digest implements Hash
{
	/**
	 * Ids run from 0 to 22 with no gaps; getAlgorithmName returns each constant's own spelling,
	 * e.g. 18 gives "SHA3_256", and any other id is rejected.
	 */
	public static final int SHA1 = 0;
	public static final int SHA224 = 1;
	public static final int SHA256 = 2;
	public static final int SHA384 = 3;
	public static final int SHA512 = 4;
	public static final int MD2 = 5;
	public static final int MD4 = 6;
	public static final int MD5 = 7;
	public static final int RIPEMD160 = 8;
	public static final int MD5SHA1 = 9;
	public static final int HMACMD5 = 10;
	public static final int HMACSHA1 = 11;
	public static final int HMACSHA224 = 12;
	public static final int HMACSHA256 = 13;
	public static final int HMACSHA384 = 14;
	public static final int HMACSHA512 = 15;
	public static final int HMACRIPEMD160 = 16;
	public static final int SHA3_224 = 17;
	public static final int SHA3_256 = 18;
	public static final int SHA3_384 = 19;
	public static final int SHA3_512 = 20;
	public static final int SHA512_224 = 21;
	public static final int SHA512_256 = 22;
	
	/**
	 * Receives the algorithm, key, IV and data; assigned only in the constructor.
	 */
	private AesCbcCipher engine = null;
	/**
	 * May be null, in which case engine callbacks are dropped; setListener can swap it at any
	 * time.
	 */
	private DigestListener listener = null;

	public Digest()
	{
		this( null );
	}

	public Digest(DigestListener listener)
	{
		this( listener, null );
	}

	public Digest(DigestListener listener, Object tag)
	{
		this.listener = listener;
		try
		{
			// With no tag the engine gets this object twice, as callback target and as tag.
			engine = new AesCbcCipher(this, tag == null ? this : tag);
			// defaults are applied while the engine is flagged as initializing
			engine.initializing = true;
			engine.setEnabled(false);
			// Id 2 is SHA256 here, so a new Digest starts on SHA256 with empty text, key and IV,
			// disabled and marked finished.
			engine.setAlgorithmId(2);
			engine.setFinished(true);
			engine.updateText("");
			engine.setKey(new byte[]{ });
			engine.setIv(new byte[]{ });
		}
		catch (ParseException e) 
		{
		}
		// Any ParseException from the defaults is dropped above; clearing the flag here ends the
		// setup phase, so only the calls above run with it set.
		engine.initializing = false;
	}

	public void setListener(DigestListener listener)
	{
		this.listener = listener;
	}

	public int getAlgorithmId()
	{
		return engine.getAlgorithmId();
	}

	public String getAlgorithmName()
	{
		try
		{
			// An id outside 0 to 22, such as 23, falls to the default branch and surfaces to the
			// caller as DigestRuntimeException.
			int id = getAlgorithmId();

			switch (id) 
			{
			case Digest.SHA1: return  "SHA1";
			case Digest.SHA224: return  "SHA224";
			case Digest.SHA256: return  "SHA256";
			case Digest.SHA384: return  "SHA384";
			case Digest.SHA512: return  "SHA512";
			case Digest.MD2: return  "MD2";
			case Digest.MD4: return  "MD4";
			case Digest.MD5: return  "MD5";
			case Digest.RIPEMD160: return  "RIPEMD160";
			case Digest.MD5SHA1: return  "MD5SHA1";
			case Digest.HMACMD5: return  "HMACMD5";
			case Digest.HMACSHA1: return  "HMACSHA1";
			case Digest.HMACSHA224: return  "HMACSHA224";
			case Digest.HMACSHA256: return  "HMACSHA256";
			case Digest.HMACSHA384: return  "HMACSHA384";
			case Digest.HMACSHA512: return  "HMACSHA512";
			case Digest.HMACRIPEMD160: return  "HMACRIPEMD160";
			case Digest.SHA3_224: return  "SHA3_224";
			case Digest.SHA3_256: return  "SHA3_256";
			case Digest.SHA3_384: return  "SHA3_384";
			case Digest.SHA3_512: return  "SHA3_512";
			case Digest.SHA512_224: return  "SHA512_224";
			case Digest.SHA512_256: return  "SHA512_256";
			default :  throw new ParseException("The Enum value '" + id + "' is invalid.");
			}
		}
		catch (ParseException e) 
		{
 			// Wrapping keeps the checked ParseException out of this class's public signatures.
 			throw new DigestRuntimeException(e);
		}
	}

	public void setAlgorithmId(int value)
	{
		try
		{
			engine.setAlgorithmId(value);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public void setAlgorithmName(String id)
	{
		try
		{
			// Names match case-insensitively, so "sha3_256" selects 18; a null or unknown name
			// throws ParseException, which the catch below wraps.
			if ( id == null )
				throw new ParseException("The Enum string value can't be null.");
			else if (  id.equalsIgnoreCase("SHA1") )
				setAlgorithmId(Digest.SHA1 );
			else if (  id.equalsIgnoreCase("SHA224") )
				setAlgorithmId(Digest.SHA224 );
			else if (  id.equalsIgnoreCase("SHA256") )
				setAlgorithmId(Digest.SHA256 );
			else if (  id.equalsIgnoreCase("SHA384") )
				setAlgorithmId(Digest.SHA384 );
			else if (  id.equalsIgnoreCase("SHA512") )
				setAlgorithmId(Digest.SHA512 );
			else if (  id.equalsIgnoreCase("MD2") )
				setAlgorithmId(Digest.MD2 );
			else if (  id.equalsIgnoreCase("MD4") )
				setAlgorithmId(Digest.MD4 );
			else if (  id.equalsIgnoreCase("MD5") )
				setAlgorithmId(Digest.MD5 );
			else if (  id.equalsIgnoreCase("RIPEMD160") )
				setAlgorithmId(Digest.RIPEMD160 );
			else if (  id.equalsIgnoreCase("MD5SHA1") )
				setAlgorithmId(Digest.MD5SHA1 );
			else if (  id.equalsIgnoreCase("HMACMD5") )
				setAlgorithmId(Digest.HMACMD5 );
			else if (  id.equalsIgnoreCase("HMACSHA1") )
				setAlgorithmId(Digest.HMACSHA1 );
			else if (  id.equalsIgnoreCase("HMACSHA224") )
				setAlgorithmId(Digest.HMACSHA224 );
			else if (  id.equalsIgnoreCase("HMACSHA256") )
				setAlgorithmId(Digest.HMACSHA256 );
			else if (  id.equalsIgnoreCase("HMACSHA384") )
				setAlgorithmId(Digest.HMACSHA384 );
			else if (  id.equalsIgnoreCase("HMACSHA512") )
				setAlgorithmId(Digest.HMACSHA512 );
			else if (  id.equalsIgnoreCase("HMACRIPEMD160") )
				setAlgorithmId(Digest.HMACRIPEMD160 );
			else if (  id.equalsIgnoreCase("SHA3_224") )
				setAlgorithmId(Digest.SHA3_224 );
			else if (  id.equalsIgnoreCase("SHA3_256") )
				setAlgorithmId(Digest.SHA3_256 );
			else if (  id.equalsIgnoreCase("SHA3_384") )
				setAlgorithmId(Digest.SHA3_384 );
			else if (  id.equalsIgnoreCase("SHA3_512") )
				setAlgorithmId(Digest.SHA3_512 );
			else if (  id.equalsIgnoreCase("SHA512_224") )
				setAlgorithmId(Digest.SHA512_224 );
			else if (  id.equalsIgnoreCase("SHA512_256") )
				setAlgorithmId(Digest.SHA512_256 );
			else 
			{
				throw new ParseException("The Enum string value '" + id + "' is invalid.");
			}
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public boolean isFinished()
	{
		return engine.isFinished();
	}

	public void setFinished(boolean value)
	{
		try
		{
			engine.setFinished( value);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public byte[] getHashValue()
	{
		return engine.getHashValue();
	}

	public String getHashString()
	{
		return engine.getHashString();
	}

	public void updateText(String value)
	{
		try
		{
			engine.updateText(value);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public byte[] getBuffer()
	{
		return engine.getBuffer();
	}

	public void setKey(byte[] value)
	{
		try
		{
			// The clone means later changes to the caller's array do not reach the engine; null is
			// passed on unchanged.
			engine.setKey(value != null ? (byte[])value.clone() : null);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public void setKeyRange(byte[] value, int offset, int count)
	{
		try
		{
			// The key is whatever ByteUtils.copyRange builds from value, offset and count, not the
			// whole array; setIvRange follows the same pattern.
			engine.setKey(ByteUtils.copyRange(value, offset, count));
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public void setKeyText(String value)
	{
		try
		{
			// Text becomes bytes through the engine's charset, so the key bytes depend on that
			// charset as well as on the string.
			engine.setKey(ByteUtils.toBytes(value, engine.getCharset()));
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public byte[] getIvValue()
	{
		return engine.getIv();
	}

	public void setIv(byte[] value)
	{
		try
		{
			engine.setIv(value != null ? (byte[])value.clone() : null);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public void setIvRange(byte[] value, int offset, int count)
	{
		try
		{
			engine.setIv(ByteUtils.copyRange(value, offset, count));
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public void setIvText(String value)
	{
		try
		{
			engine.setIv(ByteUtils.toBytes(value, engine.getCharset()));
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public void reset()
	{
		try
		{
			engine.reset();
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public String hashString(String data)
	{
		try
		{
			return engine.hashString(data);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public byte[] computeHash(byte[] data, boolean finish)
	{
		try
		{
			return engine.computeHash(data, finish);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public void finish()
	{
		try
		{
			engine.finish();
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}

	public void update(InputStream stream)
	{
		try
		{
			engine.update(stream);
		}
		catch (ParseException e) 
		{
 			throw new DigestRuntimeException(e);
		}
	}
	
	public void dispose()
	{
		try 
		{
			if(engine!=null)
				engine.dispose();
		} 
		catch (ParseException e) 
		{
  			throw new DigestRuntimeException(e);
		}
	}

	/**
	 * Called by the engine as its callback target; the listener used is whatever setListener last
	 * stored.
	 */
	@Override
	public void onMessage(int level, String message)
	{
		if (listener != null)
			listener.onMessage(level, message);
	}

	@Override
	public void onProgress(long total, int percent)
	{
		if (listener != null)
			listener.onProgress(total, percent);
	}

}
