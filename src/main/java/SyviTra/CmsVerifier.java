/*
 * Checks a signed message fed in through processChunk, either as a multipart body split at the
 * boundary from the content type or as one binary, Base64 or PEM signed object handed to
 * Pkcs7Parser. In multipart input the first part is digested by the engines chosen from micalg and
 * sent to the ContentTarget as it streams, while the signature part is kept for finish. In
 * single-object input, content reaching write(), the ContentSink method this instance gives the
 * parser, is buffered, digested and sent on. finish flushes what is buffered, parses any detached
 * signature or reads the detached stream, finalizes the digests and runs verifyAnySigner, whose
 * result fills the fields the getters return. Options must be set before processing; failures
 * surface as VerifyException.
 */
package SyviTra;

import java.io.InputStream;
import java.util.Vector;

class CmsVerifier implements ContentSink
{
	private Pkcs7Parser		parser;						// PKCS7 parser

	private ContentTarget			target;						// SAX target of data
	/**
	 * In the single-object path, these are bytes the parser did not use in one processChunk call.
	 * They are put in front of the next chunk's data before parsing again.
	 */
	private byte[]		pending = new byte[0];							// Hold onto extra bytes after parse
	/**
	 * Replaced in finish with the digest chosen by the signer info's digest algorithm; it stays an
	 * empty array until then.
	 */
	private byte[]		signature = new byte[0];					// Calculated hash
	/**
	 * State 4 fills this with the raw bytes of the signature part. finish replaces them with the
	 * binary form from encodeSignature before parsing.
	 */
	private byte[]		detachedSignature = new byte[0];				// Detached signature from signer
	/**
	 * Holds "--" plus the boundary parameter. A non-empty value sends processChunk down the
	 * multipart path and makes finish parse the stored signature part.
	 */
	private byte[]		boundary = new byte[0];						// Boundary text to watch for

	private Vector		signerCerts;					// List of acceptable signers
	private CertificateInfo		signer;				// Certificate that verified the signature
	/**
	 * Set by verifyAnySigner from the certificates inside the SignedData; null until then.
	 */
	private Vector		messageCerts;				// Certificates included in message

	
	private DigestEngine		md5Engine;					// MD5 engine
	
	private DigestEngine		sha1Engine;					// Sha1 engine
	private DigestEngine		sha256Engine;				
	private DigestEngine		sha384Engine;				
	private DigestEngine		sha512Engine;				
	private DigestEngine		sha224Engine;
	
	/**
	 * Carries bytes across processChunk calls in the multipart path until a boundary or a header
	 * end is complete. Each state removes what it has used from the front.
	 */
	private ByteAccumulator			mimeBuffer = new ByteAccumulator();
	/**
	 * Multipart progress: 0 preamble, 1 first-part headers, 2 first-part content, 3 signature-part
	 * headers, 4 signature bytes, 5 done. The switch falls through, so one chunk can advance
	 * several states.
	 */
	private int					state;							// Parser state
	/**
	 * Replaced each time verifySignerInfo reaches a signer certificate, so after trying several
	 * signer infos it reflects the last one that got that far.
	 */
	private Vector		extraCerts = new Vector();					// Certificates listed after the signer's certificate
	/**
	 * True only until the first single-object chunk is examined. Base64 detection runs on that
	 * first chunk, or not at all when PEM input has already set up a decoder.
	 */
	private boolean				checkBase64 = true;
	/**
	 * Non-null once the input is known to be Base64 or PEM. Every later chunk is decoded through
	 * this one decoder, so its state spans calls.
	 */
	private Base64StreamDecoder			base64Decoder;		
	private PemFilter			pemFilter = new PemFilter();					// Handles PEM data, if any

	private int					contentLength;								// Buffered content length
	/**
	 * write() collects small content pieces here. When a write would reach 65536 bytes, the buffer
	 * and the new piece are sent on together, and finish sends whatever is left.
	 */
	private byte []				contentBuffer = new byte[65536];							// Buffer for contents we stream out

	// Set during finish
	private String				hashAlgorithm = "";						// Hash algorithm used
	private String				capabilities = "";					// S/MIME capabilities from the signature
	private String				signingTime = "";	// Optional signing time in signature
	private boolean				canonicalize;						// Canonicalize CRLF?
	private boolean				requirePss;				// Require RSASSA-PSS signature?

	private boolean 			certsOnly;				// Only report signer certificates to the callback.
	private boolean				verifyChain;			// Verify the signer's certificate chain.

	private String				signatureAlgorithm = "";	// Algorithm used to encrypt signature

	private VerifyCallback		callback;			// results callback
	private InputStream 		detachedStream;			// stream for detached content signatures
	private LogWriter				logWriter;						// Log


/**
* Constructor.
*/
	CmsVerifier( VerifyCallback callback, ContentTarget target, Vector signerCerts, 
		String contentType ) 
	{
		// Delegates with allDigests false, so a micalg parameter in the content type limits which
		// digests get computed.
		this(callback, target, signerCerts, contentType, false);
	}
	
/**
* Constructor.
*/
	CmsVerifier( VerifyCallback callback, ContentTarget target, Vector signerCerts, 
		String contentType, boolean allDigests ) 
	{
		this.callback = callback;
		
		this.target = target;
		this.signerCerts = signerCerts;
		
		// Needed to parse the data stream.
		this.parser = new Pkcs7Parser(this);
	
		// Defaults 
		String[] micalg = new String[1];
		String[] boundaryName = new String[1];
		micalg[0] = ""; 	// Micalg
		boundaryName[0] = ""; 	// Boundary name
		
		try
		{
			// Read micalg and boundary from the content type
			parseContentType(contentType, micalg, boundaryName);

			// Used to watch for end-boundary
			if((boundaryName[0] != null) && (boundaryName[0].length() > 0))
			{
				// The stored form is "--" plus the name, which is how a boundary line starts in
				// the body. For example, boundary=abc gives "--abc", which also matches the start
				// of the closing "--abc--".
				boundary = ByteUtils.toBytes("--" + boundaryName[0]);
				
				logLine(logWriter, 1, "VERIFY", "Input message boundary: " + boundaryName[0]);
			}	
			
			// Ignore micalg, so all digest engines are created
			if(allDigests)
				micalg[0] = "";
			
			// When micalg names a known hash (compared case-insensitively), only that engine is
			// created. For example, micalg=SHA-256 creates only the SHA-256 engine, and finish
			// then yields null for the other five digests.
			if( ByteUtils.equalsIgnoreCase(micalg[0], "sha1") || 
				ByteUtils.equalsIgnoreCase(micalg[0], "sha-1") )
			{
				sha1Engine = Primitives.createDigest("sha1");
			}
			else if( ByteUtils.equalsIgnoreCase(micalg[0], "md5") )
			{
				md5Engine = Primitives.createDigest("md5");
			}
			else if ( ByteUtils.equalsIgnoreCase(micalg[0], "sha-256") || 
					  ByteUtils.equalsIgnoreCase(micalg[0], "sha256") )
			{
				sha256Engine = Primitives.createDigest("sha-256");
			}
			else if ( ByteUtils.equalsIgnoreCase(micalg[0], "sha-384") || 
					  ByteUtils.equalsIgnoreCase(micalg[0], "sha384") )
			{
				sha384Engine = Primitives.createDigest("sha-384");
			}
			else if ( ByteUtils.equalsIgnoreCase(micalg[0], "sha-512") || 
					  ByteUtils.equalsIgnoreCase(micalg[0], "sha512") )
			{
				sha512Engine = Primitives.createDigest("sha-512");
			}
			else if ( ByteUtils.equalsIgnoreCase(micalg[0], "sha-224") || 
					  ByteUtils.equalsIgnoreCase(micalg[0], "sha224"))
			{
				sha224Engine = Primitives.createDigest("sha-224");
			}
			else 
			{
				// Create all digest engines, unless micalg states otherwise
				sha1Engine = Primitives.createDigest("sha1");
				// Failures creating MD5 or SHA-224 are ignored and leave that engine null;
				// updateDigests then skips it and finalizeDigest returns null for it. Failures
				// creating the other engines are not caught here.
				try { md5Engine = Primitives.createDigest("md5"); } catch(Exception e) {}
				sha256Engine = Primitives.createDigest("sha-256");
				sha384Engine = Primitives.createDigest("sha-384");
				sha512Engine = Primitives.createDigest("sha-512");
				try { sha224Engine = Primitives.createDigest("sha-224"); } catch(Exception e) {}
			}	

		}
		catch( CipherException e )
		{
			throw new ParseException(10220, e.getMessage());
		}
	}

	/**
	 * Returns the message hash once we've processed the signature.
	 * @return byte array containing the hash
	 */
	public byte[] getHash() 
	{
		return signature;
	}

	/**
	* Returns the signer cert that was used to verify signature, null if none.
	*/
	public CertificateInfo getSigner()
	{
		return signer;
	}
	
	/**
	* Allow someone to change Signer Certificate(s) AFTER we are instantiated, but BEFORE finish() is called
	* to do actual verification checks
	*/
	public void setSignerCerts(Vector signerCerts)
	{
		this.signerCerts = signerCerts;
	}

	
	/**
	* Returns all certificates found in the message.
	*/
	public Vector getMessageCerts()
	{
		return messageCerts;
	}

	/**
	 * Certificates that followed the signer's certificate in the message, in message order; empty
	 * until a signer certificate is matched.
	 */
	public Vector getExtraCerts()
	{
		return extraCerts;
	}
	
	
	/**
	* Returns which algorithm was used to generate the hash.
	*/
	public String getHashAlgorithm()
	{
		return hashAlgorithm;
	}
	
	/**
	* Returns which algorithm was used to sign the hash.
	*/
	public String getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}
	
	/**
	* Returns the comma-separated entries of the smimeCapabilities
	* attribute of the signature.
	*/
	public String getCapabilities()
	{
		return capabilities;
	}
	
	/**
	* Returns the signing time found in signature, null if none found.
	*/
	public String getSigningTime()
	{
		return signingTime;
	}
	
	/**
	 * Call BEFORE processing to instruct handler to convert lone CR, LF
	 * into CRLF. 
	 *
	 */
	public void setCanonicalize( boolean canonicalize ) 
	{ 
		this.canonicalize = canonicalize;
	}
	
	/**
	 * Call BEFORE processing to instruct handler that we only accept 
	 * RSASSA-PSS signature algorithm.
	 */
	public void setRequirePss( boolean requirePss )
	{
		this.requirePss = requirePss;
	}
	
	/**
	 * Call BEFORE processing to instruct handler to use alternate stream
	 * for detached content (if signature specifies as detached).
	 *
	 */
	public void setDetachedStream( InputStream detachedStream ) 
	{ 
		this.detachedStream = detachedStream;
	}


	/**
	 * Sets the log file (optional)
	 */
	public void setLog(LogWriter logWriter) 
	{
		this.logWriter = logWriter;
	}	
	
	/**
	 * If true, parser will only retrieve signer certs and pass them
	 * along to external callback.
	 * 
	 */
	public void setCertsOnly(boolean certsOnly) 
	{
		this.certsOnly = certsOnly;
	}	
	
	/**
	 * If true, the signer's certificate chain is verified.
	 * 
	 */
	public void setVerifyChain(boolean verifyChain) 
	{
		this.verifyChain = verifyChain;
	}	
	

/**
* Feeds a chunk of input into the parser.
*/
	public int processChunk( byte[] data, int offset, int length ) 
	{
		// Returns 0 in the multipart path and after PEM-only input. In the single-object path it
		// returns how many bytes of pending plus new data the parser consumed, which can exceed
		// length when earlier leftovers finally parse.
		try
		{
		// A boundary taken from the content type selects the multipart state machine; without one,
		// the input is treated as a single encoded signed object.
		if (boundary.length > 0)
		{
		int end = offset + length;
		switch (state)
		{
		// Each case appends the range from offset to end and then sets offset to end. The cases
		// reached by fall-through in the same call therefore append an empty range and work only
		// on what is already buffered.
		case 0: // Multi-part start
			{
				// Buffer up data until boundary is found
				mimeBuffer.append(data, offset, end);
				offset = end;
				
				// Scan for boundary in concatenated data
				int index = mimeBuffer.indexOf(boundary);
				// Waits until two bytes past the boundary are buffered so the line break after it
				// is removed with it. For example, "--abc" found at index 40 needs 47 bytes
				// buffered, and then 47 are removed.
				if (index < 0 || mimeBuffer.length() < index + boundary.length + 2)
					break;
					
				// Delete MIME data we just passed over.
				mimeBuffer.remove(0, index + boundary.length + 2 /* CRLF */);
				
				state = 1;
			}
			
		case 1: 
			{ 
				// Multi-part header section
				
				// Buffer up data until the end of the header section is found
				mimeBuffer.append(data, offset, end);
				offset = end;
				
				// Scan for the blank line ending the header section
				int index = mimeBuffer.indexOf(Constants.HEADER_END);
				// Without a complete header section, the buffer is tested as a partial header. If
				// checkPartHeader rejects it, the bytes are treated as content and stay buffered
				// for state 2 on the next call.
				if (index < 0)
				{
					if (!EncodingDetector.checkPartHeader(mimeBuffer.toBytes(), false))
						state = 2;
				
					break;
				}
				
				// A header section that precedes the next boundary is passed on as content
				if(EncodingDetector.checkPartHeader(mimeBuffer.toBytes(), true))
				{
					if(ByteAccumulator.find(mimeBuffer.toBytes(), boundary) >= index)
					{
						byte[] header = mimeBuffer.copyRange(0, index + Constants.HEADER_END.length );
						mimeBuffer.remove(0, index + Constants.HEADER_END.length);
						
						updateDigests(header);
						target.write(header, 0, header.length, false);
					}
				}
				
				state = 2;
			}
			
		case 2: 		// Multi-part data section
			{
				// Buffer up data until boundary is found
				mimeBuffer.append(data, offset, end);
				offset = end;
				
				int index = mimeBuffer.indexOf(boundary);
				// With no boundary yet, everything except the last boundary length plus 2 bytes is
				// sent on, because that tail could be the start of a boundary split across chunks.
				// For example, with "--abc" and 100 bytes buffered, 93 go out and 7 stay.
				if (index < 0)
				{
					// Return all but last n bytes, if there's any outstanding data
					if (mimeBuffer.length() > (boundary.length + 2))
					{
						byte[] content = mimeBuffer.copyRange(0, mimeBuffer.length() - (boundary.length + 2));
						
						// The count is taken before canonicalization, which can make the array
						// longer, so exactly the bytes copied from the buffer are the ones
						// removed.
						int consumed = content.length;	
						if (canonicalize)
							content = canonicalizeCrlf(content);
						updateDigests(content);	
						mimeBuffer.remove(0, consumed);
						
						target.write(content, 0, content.length, false);
					}
					break;
				}
				// The boundary and the two bytes after it must all be buffered before the part can
				// be closed.
				if (mimeBuffer.length() < index + boundary.length + 2)
					break;
				
				// The two bytes before the boundary are the line break that belongs to the
				// delimiter, so content stops at index - 2. It is written with the last argument
				// true, unlike the partial writes above.
				if (index > 1)
				{
					byte[] content = mimeBuffer.copyRange(0, index - 2);
					
					if (canonicalize)
						content = canonicalizeCrlf(content);
					updateDigests(content);	
					mimeBuffer.remove(0, index + boundary.length + 2 /* CRLF */);
				
					target.write(content, 0, content.length, true);
				}

				state = 3;
			}
			
		case 3: 
			{ // Looking for the end of the signature part's header section
				// Buffer up data until the end of the header section is found
				mimeBuffer.append(data, offset, end);
				offset = end;
				
				// Scan for the blank line ending the header section
				int index = mimeBuffer.indexOf(Constants.HEADER_END);
				if (index < 0)
					break;
					
				// Delete header, including the blank line
				mimeBuffer.remove(0, index + 4);
				state = 4;
			}
		
		case 4: // Read signature into a byte buffer
			{
				// Buffer up data until boundary is found
				mimeBuffer.append(data, offset, end);
				offset = end;
				
				// The next boundary ends the signature body. Everything before it, including any
				// line break just before the boundary, becomes detachedSignature.
				int index = mimeBuffer.indexOf(boundary);
				if (index < 0)
				{
					break;
				}
				
				// Store initial part of input as encoded signature
				detachedSignature = mimeBuffer.copyRange(0, index);
				
				// No case handles state 5, so data arriving after the signature body's boundary is
				// ignored.
				state = 5;
				break;
			}
		}
		}
		else // Base64 / PEM encoded single object? 
		{ // Raw object
			
			// Handle PEM headers here
			if(pemFilter.process(data, offset, length))
			{
				data = pemFilter.getData();
				offset = pemFilter.getOffset();
				length = pemFilter.getLength();
						
				// Nothing to do if all bytes were PEM headers
				if(length == 0)
				{
					return 0;
				}
				
				// PEM data is Base64 encoded
				if(pemFilter.isPem())
					logLine(logWriter, 1, "INFO", "Input message PEM encoded");
								
				if((base64Decoder == null) && pemFilter.isPem())
				{
					checkBase64 = false;
					base64Decoder = new Base64StreamDecoder();
				}
			}
								
			// Intercept data here and decode it from base64
			if(checkBase64)
			{
				if(EncodingDetector.isBase64(data, offset, length))
				{
					logLine(logWriter, 1, "INFO", "Input message Base64 encoded");
					base64Decoder = new Base64StreamDecoder();
				}
				checkBase64 = false;
			}
			
			if(base64Decoder != null)
			{
				// Decoding replaces the chunk with its binary form, so offset and length now refer
				// to the decoded array.
				data = base64Decoder.decode(data, offset, length);
				offset = 0;
				length = data.length;
			}

			// Leftover bytes from the previous call go first, so an element split across chunks is
			// parsed whole. For example, 10 pending plus 90 new with 95 parsed leaves 5 pending.
			byte[] previous = pending;
			byte[] combined = new byte[previous.length + length];
			System.arraycopy(previous, 0, combined, 0, previous.length);
			System.arraycopy(data, offset, combined, previous.length, length);
			
			int parsed = parser.parse(combined, 0);
			
			pending = new byte[combined.length - parsed];
			System.arraycopy(combined, parsed, pending, 0, combined.length - parsed);

			return parsed;
		}
		}
		catch (Exception e)
		{
			// Handler and stream exceptions pass through unchanged. Parse codes 447 and 304 keep
			// their codes, and anything else becomes code 10196.
			if(e instanceof HandlerException)
				throw (HandlerException) e;
			if(e instanceof StreamException)
				throw (StreamException) e;
			if(e instanceof ParseException && ((ParseException)e).getCode() == 447)
				throw new VerifyException(e, 447, "Missing data.");
			else if(e instanceof ParseException && ((ParseException)e).getCode() == 304) 
				throw new VerifyException(e, 304, ParseException.describe(e));
			else 
				throw new VerifyException(e, 10196, "Signature is not a correct PKCS7 signature.");
		}
		// Reached only by the multipart path.
		return 0;
	}


/**
* Completes parsing and verifies the signature.
*/
	public void finish()
	{
		try
		{
			// Push any buffered PEM data into parser
			byte []	pemData = pemFilter.flush();
			if(pemData != null)
			{
				processChunk(pemData, 0, pemData.length);
			}
				
			// Pass any digestable content to next sax stage
			if( contentLength > 0 && detachedStream == null) 
			{
				updateDigests(contentBuffer, 0, contentLength);
				target.write(contentBuffer, 0, contentLength, true);
			}
			
			if( boundary.length > 0 /* was boundary set during ctor? */ ) 
			{
				logLine(logWriter, 3, "VERIFY", "Detach message signature:  (" 
					+ detachedSignature.length + ") " 
					+ ByteUtils.toHex(detachedSignature));

				// The signature part may be Base64 text or raw binary; encodeSignature always
				// returns binary for parseAll.
				detachedSignature = encodeSignature(detachedSignature);
				
				// Parse the signature from a byte array
				parser.parseAll(detachedSignature);
			}
			
			// Digest stream?
			if( detachedStream != null ) 
			{
				int read = 0;
				int bufferSize = 64 * 1024;
				byte[] buffer = new byte[bufferSize]; 
				// The stream is read to its end in 64 KiB blocks; a read returning 0 also stops
				// the loop.
				while((read = detachedStream.read(buffer)) > 0)
				{
					updateDigests(buffer, 0, read);
					target.write(buffer, 0, read, false);
				}
			}

			// calculate digests
			byte[] md5Digest = finalizeDigest(md5Engine);
			byte[] sha1Digest = finalizeDigest(sha1Engine);
			byte[] sha256Digest = finalizeDigest(sha256Engine);
			byte[] sha384Digest = finalizeDigest(sha384Engine);
			byte[] sha512Digest = finalizeDigest(sha512Engine);
			byte[] sha224Digest = finalizeDigest(sha224Engine);
			
			
			// This is the parser fed by processChunk or by parseAll above, so verification uses
			// the signed object read from the input.
			VerifyResult result = 
				verifyAnySigner(parser, callback, 
					md5Digest, sha1Digest, sha256Digest, sha384Digest, sha512Digest, sha224Digest);
			
			// Results are copied into the fields only after verification succeeds; on any
			// exception the getters keep their earlier values.
			hashAlgorithm = result.hashAlgorithm;
			signature = result.hash;
			signer = result.signer;
			capabilities = result.capabilities;
			signatureAlgorithm = result.signatureAlgorithm;
			signingTime = result.signingTime;
		}
		catch (Exception e)
		{
			if(e instanceof ParseException)
			{
				ParseException ve = (ParseException) e;
				throw new VerifyException(ve, ve.getCode(), ve.getMessage());
			}
			else
				throw new VerifyException(e, 10196, ParseException.describe(e));
		}
		
	}


	/**
	 * Checks a complete signature array in one call, without the streaming state. If content is
	 * null, the content encapsulated in the signature is used when it is an octet string. With
	 * hashInsteadOfSigData true, content is taken as an already computed digest and offered for
	 * every hash algorithm; otherwise all six digests of content are computed here. As in finish,
	 * this instance's messageCerts and extraCerts are updated.
	 */
	public VerifyResult verifyWithHash(byte[] content, byte[] signatureData, boolean hashInsteadOfSigData)
	{		
		try
		{
			Pkcs7Parser sigParser = new Pkcs7Parser(null);
			sigParser.parseAll(signatureData);
			
			if ((content == null)&&(sigParser.result instanceof SignedData))
			{
					SignedData signedData = (SignedData) sigParser.result;
					if (signedData.encapContentInfo.content instanceof OctetContent)
					{
							content = ((OctetContent) signedData.encapContentInfo.content).getBytes();
					}
			}
			
			if (hashInsteadOfSigData)
			{
				return verifyAnySigner(sigParser, callback, 
					content, content, content,
					content, content, content);
			}
			else
			{
				return verifyAnySigner(sigParser, callback, 
				PlatformDigest.digest("md5", content), PlatformDigest.digest("sha1", content),
				PlatformDigest.digest("sha-256", content), PlatformDigest.digest("sha-384", content),
				PlatformDigest.digest("sha-512", content), PlatformDigest.digest("sha-224", content));
			}
		}
		catch (Exception e)
		{
			if(e instanceof ParseException)
			{
				ParseException ve = (ParseException) e;
				throw new VerifyException(ve, ve.getCode(), ve.getMessage());
			}
			else
				throw new VerifyException(e, 10196, ParseException.describe(e));
		}
	}
	
	
	/**
	 * Try each signerInfo section to find one that we can validate, returning
	 * the one that verifies (or throwing an exception). 
	 *
	 */
	private VerifyResult verifyAnySigner(
		Pkcs7Parser sigParser, 
		VerifyCallback resultCallback, 
		byte[] md5Digest,
		byte[] sha1Digest,
		byte[] sha256Digest,
		byte[] sha384Digest,
		byte[] sha512Digest,
		byte[] sha224Digest) 
	{ 
		// complete is false when the parser did not reach the end of the signed object, which is
		// reported as code 447.
		if (!sigParser.complete)
		{
			throw new VerifyException(447, "No more data.");
		}
		
		// Did we get a signed data object?
		if(!(sigParser.contentInfo.content.value instanceof SignedData))
			throw new VerifyException(10196, "Signature is not a correct PKCS7 signature.");

		SignedData signedData = 
			(SignedData) sigParser.contentInfo.content.value;
		
		// Set before any signer check, so getMessageCerts returns the message's certificates even
		// when verification fails afterwards.
		messageCerts = extractCerts(signedData);

		// Restrict to signedData structs that have signerInfos and a single message digest
		if(signedData.signerInfos.size() <= 0)
			throw new VerifyException(10196, "Message was signed by multiple signers, or none.");
		
		// Exactly one digest algorithm is accepted; verifySignerInfo compares each signer info
		// against that single entry.
		if(signedData.digestAlgorithms.size() != 1)
			throw new VerifyException(10196, "Signed message contained multiple message digests, or else none.");
		
		// In certs-only mode with a callback, signers are only reported through
		// checkSignerDigests, and an empty result is returned without checking any signature.
		if(certsOnly && (resultCallback != null)) 
		{
			checkSignerDigests(signedData);
			return new VerifyResult();
		}
		
		try
		{
			// Logging is best effort; a failure while formatting certificates or signer infos does
			// not stop verification.
			logCertificates(logWriter, "VERIFY", signedData);
			logSignerInfos(logWriter, "VERIFY", signedData);
		}
		catch (Exception ignore) {}
		
		// A single signer info is verified directly, so its own exception reaches the caller.
		if(signedData.signerInfos.size() == 1)
			return verifySignerInfo(sigParser, 0, resultCallback, md5Digest,
				sha1Digest, sha256Digest, sha384Digest, sha512Digest, sha224Digest);
		
		// Try verifying against each signer info...

		VerifyException firstException = null;
		// With several signer infos, the first one that verifies wins; if none does, the error
		// from index 0 is rethrown. For example, with three, if index 0 fails with X, index 1
		// fails and index 2 passes, index 2's result is returned; if all fail, X is thrown.
		for(int i=0; i < signedData.signerInfos.size(); i++)
		{
			try
			{
				return verifySignerInfo(sigParser, i, resultCallback, md5Digest,
					sha1Digest, sha256Digest, sha384Digest, sha512Digest, sha224Digest);
			}
			catch(VerifyException e)
			{
				if( i == 0)
					firstException = e;
			}
		}
		
		throw firstException;
	}
	
	/** 
	 * Reports issuer, serial number, key identifier and certificate data of
	 * each signer in the input signature to the callback.
	 *
	 */
	private void checkSignerDigests(SignedData signedData)
	{
		// Holds each signer's certificate encoding, or NULL_DIGEST when the certificate is not
		// among messageCerts.
		byte []		bNullDigest;
		
		bNullDigest = Constants.NULL_DIGEST;
		for(int i=0; i < signedData.signerInfos.size(); i++)
		{
			CmsSignerInfo signerInfo = 
				(CmsSignerInfo) signedData.signerInfos.get(i);
			String issuer = signerInfo.issuerAndSerialNumber.issuer.getName();
			String serialNumber = ByteUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.toByteArray());
			byte[] subjectKeyId = signerInfo.subjectKeyIdentifier.bytes;
			
			ParseException[] exceptions = new ParseException[1];
			exceptions[0] = null;
			// Only message certificates are searched, with isSignerCert false. This skips
			// findSigner's store lookup, so exceptions[0] stays null here.
			CertificateInfo cert= findSigner(issuer, serialNumber, 
				subjectKeyId, messageCerts, false, logWriter, exceptions);
			
			if(exceptions[0] != null)
				throw exceptions[0];
			
			bNullDigest = (cert != null) ? cert.getEncoded() : Constants.NULL_DIGEST;

			if ( callback != null )
				callback.onSigner( issuer, serialNumber, ByteUtils.toHex( subjectKeyId ), bNullDigest );
		}
	}
	
	/**
	 * Public and static, so it needs no verifier instance. It prints only when the log is enabled
	 * at level 2 or higher, and handles both certificate forms an entry may hold.
	 */
	public static void logCertificates(LogWriter logWriter, String category, SignedData signedData)
	{
		if(logWriter != null && logWriter.getLevel() >= 2 
			&& logWriter.isEnabled())
		{
			logLine(logWriter, 2, category, "Certificate count: " + signedData.certificates.size());

			for(int i=0; i < signedData.certificates.size(); i++)
			{
				ExtendedCertificateOrCertificate aCert = 
					(ExtendedCertificateOrCertificate) signedData.certificates.get(i);
				
				logLine(logWriter, 2, category, "-----BEGIN Certificate " + i + "-----");
				if(aCert.sequenceChoice != null)
				{
					logLine(logWriter, 2, category, "CertInfoType Certificate");
					logCertificate(logWriter, category, new CertificateStructure(aCert.sequenceChoice.getBytes()));
				}
				else if(aCert.extendedChoice != null)
				{
					logLine(logWriter, 2, category, "CertInfoType ExtendedCertificate");
					SequenceEncoder aExtCert = aCert.extendedChoice;
					logLine(logWriter, 2, category, "CMSVersion      : " + aExtCert.firstField.version.value);
					logCertificate(logWriter, category, aExtCert.firstField.certificate);
					logLine(logWriter, 2, category, "UnauthAttributes: " + ByteUtils.toHex(aExtCert.firstField.attributes.value));
					logLine(logWriter, 2, category, "SignatureAlg    : " + aExtCert.secondField.algorithm.oid + " (" + CertUtils.signatureAlgorithmName(aExtCert.secondField.algorithm.oid) + ")");
					logLine(logWriter, 2, category, "SignatureVal    : (" + aExtCert.thirdField.value.length + " bytes) " + ByteUtils.toHex(aExtCert.thirdField.value));
				}
					
				logLine(logWriter, 2, category, "-----END Certificate " + i + "-----");
			}
		}
	}
	
	/**
	 * Prints the TBS fields one per line; the optional unique IDs and extensions appear only when
	 * present.
	 */
	private static void logCertificate(LogWriter logWriter, String category, CertificateStructure aCert)
	{
		if(logWriter != null && logWriter.getLevel() >= 2 
			&& logWriter.isEnabled())
		{
			TbsCertificate TBSCert = aCert.tbsCertificate;
			logLine(logWriter, 2, category, "Version          : " + TBSCert.version);
			logLine(logWriter, 2, category, "Issuer           : " + CertUtils.normalizeName(TBSCert.issuer.getName()));
			logLine(logWriter, 2, category, "SerialNumber     : " + ByteUtils.toHex(TBSCert.serialNumber.toByteArray()));
			logLine(logWriter, 2, category, "Subject          : " + TBSCert.subject.getName());
			logLine(logWriter, 2, category, "ValidityFrom     : " + TBSCert.notBefore.format());
			logLine(logWriter, 2, category, "ValidityTo       : " + TBSCert.notAfter.format());
			logLine(logWriter, 2, category, "PublicKeyAlg     : " + TBSCert.subjectPublicKeyInfo.algorithm + CertUtils.describe(TBSCert.subjectPublicKeyInfo.algorithm));
			if(TBSCert.issuerUniqueId != null)
				logLine(logWriter, 2, category, "IssuerUniqueID   : " + ByteUtils.toHex(TBSCert.issuerUniqueId));
			if(TBSCert.subjectUniqueId != null)
				logLine(logWriter, 2, category, "SubjectUniqueID  : " + ByteUtils.toHex(TBSCert.subjectUniqueId));
			if(TBSCert.extensions != null)
				logLine(logWriter, 2, category, "Extensions       : " + ByteUtils.toHex(TBSCert.extensions));
			logLine(logWriter, 2, category, "SignatureAlg     : " + aCert.signatureAlgorithm + " (" + CertUtils.signatureAlgorithmName(aCert.signatureAlgorithm) + ")");
			logLine(logWriter, 2, category, "SignatureVal     : (" + aCert.signature.length + " bytes) " + ByteUtils.toHex(aCert.signature));
		}
	}
	
	public static void logSignerInfos(LogWriter logWriter, String category, SignedData signedData)
	{
		if(logWriter != null && logWriter.getLevel() >= 2 
			&& logWriter.isEnabled())
		{
			logLine(logWriter, 2, category, "SignerInfo count : " + signedData.signerInfos.size());
			for(int i=0; i<signedData.signerInfos.size(); i++)
			{
				CmsSignerInfo signerInfo = 
					(CmsSignerInfo) signedData.signerInfos.get(i);
				
				logLine(logWriter, 2, category, "-----BEGIN SignerInfo " + i + "-----");

				logLine(logWriter, 2, category, "CMSVersion   : " + signerInfo.version.value);
				// A signer info names its certificate either by subject key identifier or by
				// issuer and serial; a non-empty key identifier decides which is logged.
				if(signerInfo.subjectKeyIdentifier.bytes.length > 0)
					logLine(logWriter, 2, category, "SubjectKeyIdentifier : " + ByteUtils.toHex(signerInfo.subjectKeyIdentifier.bytes));
				else
				{
					logLine(logWriter, 2, category, "Issuer       : " + signerInfo.issuerAndSerialNumber.issuer.getName());
					logLine(logWriter, 2, category, "SerialNumber : " + ByteUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.toByteArray()));
				}
				logLine(logWriter, 2, category, "DigestAlg    : " + signerInfo.digestAlgorithm.algorithm.oid + " (" + AlgorithmNames.hashName(signerInfo.digestAlgorithm.algorithm.oid) + ")");
				if(signerInfo.signedAttributes.isPresent())
				{
					for(int j=0; j < signerInfo.signedAttributes.size(); j++)
					{
						CmsAttribute attribute = 
							(CmsAttribute) signerInfo.signedAttributes.get(j);
						AsnNode value = 
							attribute.values.get(0);
						// The messageDigest attribute is shown decoded from its octet string;
						// other attributes are logged as the raw hex of their first value.
						if(attribute.type.oid.equals(/*OID_messageDigest*/"1.2.840.113549.1.9.4"))
						{
							Asn1OctetString octets = new Asn1OctetString();
							octets.decode(value.getBytes(), 0);
							logLine(logWriter, 2, category, "Signed digest: " + ByteUtils.toHex(octets.value));
						}
						else
							logLine(logWriter, 2, category, "SignedAttr " + j + " : " + "(" + attribute.type.oid + ") " + ByteUtils.toHex(value.getBytes()));
					}
				}
				logLine(logWriter, 2, category, "SignatureAlg : " + signerInfo.signatureAlgorithm.algorithm.oid + " (" + CertUtils.signatureAlgorithmName(signerInfo.signatureAlgorithm.algorithm.oid) + ") ");
				// PSS parameters are logged only for the RSASSA-PSS OID, where the parameters
				// object is cast to PssParameters.
				if(signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_RSASSA_PSS*/"1.2.840.113549.1.1.10"))
				{
					PssParameters pssParams = 
						(PssParameters) signerInfo.signatureAlgorithm.parameters;
					logLine(logWriter, 2, category, "PSS sigAlgorithm:     " + pssParams.hashAlgorithm.algorithm.oid);
					logLine(logWriter, 2, category, "PSS maskGenAlgorithm: " + pssParams.maskGenHash.algorithm.oid);
					logLine(logWriter, 2, category, "PSS saltLength:       " + pssParams.saltLength.value);
				}
				logLine(logWriter, 2, category, "SignatureVal : " + "(" + signerInfo.signature.bytes.length + " bytes) " 
					+ ByteUtils.toHex(signerInfo.signature.bytes));
				if(signerInfo.customUnsignedAttributes != null)
					logLine(logWriter, 2, category, "UnsignedAttrs:  (" + signerInfo.customUnsignedAttributes.getBytes().length + " bytes) " 
						+ ByteUtils.toHex(signerInfo.customUnsignedAttributes.getBytes()));
				logLine(logWriter, 2, category, "-----END SignerInfo " + i + "-----");
			}	
		}
	}
	
	/**
	 * Verifies one signer info by index and returns a result holding the hash, the hash and
	 * signature algorithm names, capabilities, signing time and signer certificate. Every failure,
	 * including a ParseException, leaves as a VerifyException; ParseException codes are kept, and
	 * other exceptions become 10196.
	 */
	private VerifyResult verifySignerInfo(
		Pkcs7Parser sigParser, 
		int index, 
		VerifyCallback resultCallback, byte[] md5Digest,
		byte[] sha1Digest,
		byte[] sha256Digest,
		byte[] sha384Digest,
		byte[] sha512Digest,
		byte[] sha224Digest)
	{
		try
		{
		VerifyResult result = new VerifyResult();
		
		SignedData signedData =
			(SignedData) sigParser.contentInfo.content.value;
		DigestAlgorithmId digestAlg = 
			(DigestAlgorithmId) signedData.digestAlgorithms.get(0);
		CmsSignerInfo signerInfo = 
			(CmsSignerInfo) signedData.signerInfos.get(index);

		// The signer info's digest algorithm must equal the message's single declared digest
		// algorithm.
		if(!signerInfo.digestAlgorithm.algorithm.oid.equals(digestAlg.algorithm.oid))
			throw new VerifyException(10220, "Mismatch in message digest algorithm information.");

		result.signatureAlgorithm = AlgorithmNames.signatureName(signerInfo.signatureAlgorithm.algorithm.oid);
		
		boolean isPss = false;
        
		// Stays -1 unless the algorithm is RSASSA-PSS; in that case it comes from the PSS
		// parameters and is passed to SignatureVerifier.
		int saltLength = -1;
		if(signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_RSASSA_PSS*/"1.2.840.113549.1.1.10"))
		{
		    PssParameters pssParams =
		        (PssParameters) signerInfo.signatureAlgorithm.parameters;
        	isPss = true;
        	saltLength = pssParams.saltLength.value;
		}
		else if( requirePss )
		{
			throw new ParseException(10192, 
				"S/MIME message was not signed with RSASSA-PSS.");
		}

		// Algorithm & parameters
		if(!signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_rsaEncryption*/"1.2.840.113549.1.1.1") 
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_md5WithRSA*/"1.2.840.113549.1.1.4")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_sha1WithRSA*/"1.2.840.113549.1.1.5")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_sha256WithRSA*/"1.2.840.113549.1.1.11")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_sha384WithRSA*/"1.2.840.113549.1.1.12")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_sha512WithRSA*/"1.2.840.113549.1.1.13")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_sha224WithRSA*/"1.2.840.113549.1.1.14")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_ecPublicKey*/"1.2.840.10045.2.1")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals(/*OID_ecdsaWithSHA1*/"1.2.840.10045.4.1")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals( /*OID_ecdsaWithSHA224*/"1.2.840.10045.4.3.1")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals( /*OID_ecdsaWithSHA256*/"1.2.840.10045.4.3.2")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals( /*OID_ecdsaWithSHA384*/"1.2.840.10045.4.3.3")
		   && !signerInfo.signatureAlgorithm.algorithm.oid.equals( /*OID_ecdsaWithSHA512*/"1.2.840.10045.4.3.4")
		   && !isPss )
		{
			throw new VerifyException(10220, "Message digest was encrypted with unknown algorithm: " + signerInfo.signatureAlgorithm.algorithm.oid);
		}
			
		// Get serial number and issuer of signer
		String serialNumber = ByteUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.toByteArray()).toUpperCase();	
		byte[] 		signatureValue = signerInfo.signature.bytes;
		String issuer = signerInfo.issuerAndSerialNumber.issuer.getName();
		byte[]		subjectKeyId = signerInfo.subjectKeyIdentifier.bytes;

		ParseException[] exceptions = new ParseException[1];
		exceptions[0] = null;
		
		// Lookup order: the caller's signerCerts come first, including a store lookup through a
		// "*" entry. The message's own certificates are searched only when signerCerts is empty.
		logLine(logWriter, 1, "VERIFY", "Attempting to find a matching certificate in SignerCerts. SignerCerts count: " + signerCerts.size());
		CertificateInfo cert= 
			findSigner(issuer, serialNumber, subjectKeyId, signerCerts, true, logWriter, exceptions);
		
		if (cert == null && signerCerts.size() == 0)
		{
			logLine(logWriter, 1, "VERIFY", "Attempting to find a matching certificate in signature (" + CertUtils.normalizeName(issuer) + ")");
			cert= findSigner(issuer, serialNumber, subjectKeyId, messageCerts,
					false, logWriter, exceptions);
		}

		// The callback hears about the signer before any validity check. It gets a copy of the
		// certificate encoding, or NULL_DIGEST when no certificate has been found yet.
		if(resultCallback != null)
		{
			byte[] certData = ByteUtils.cloneBytes(cert == null ? Constants.NULL_DIGEST 
				: cert.getEncoded());
			resultCallback.onSigner( issuer, serialNumber, ByteUtils.toHex(subjectKeyId).toUpperCase(), certData );
		}
		
		// A last search of signerCerts. If it also fails, the error reflects what was tried: a
		// store failure first, then a mismatch with supplied certificates, then a failed search of
		// message certificates, then no certificate anywhere.
		if(cert == null)
		{
			logLine(logWriter, 1, "VERIFY", "Could not find certificate in signature, check SignerCerts again");

			cert = findSigner(issuer, serialNumber, subjectKeyId, signerCerts, true, logWriter, exceptions);
						
			if(cert == null)
			{
				if(exceptions[0] != null)
					throw exceptions[0];
				else if(signerCerts != null && signerCerts.size() > 0)
					throw new VerifyException(10201, "The certificate specified does not match the signature. The expected certificate's serial number is: " + serialNumber + ".");
				else if(messageCerts != null && messageCerts.size() != 0)
					throw new VerifyException(10201, "Could not find a certificate matching the signature. The expected certificate's serial number is: " + serialNumber + ".");
				else
					throw new VerifyException(10198, "A certificate was not provided, and was not included in the signed message. The expected certificate's serial number is: " + serialNumber + ".");
			}
		}
			
		logLine(logWriter, 1, "VERIFY", "Matched Issuer      : " + CertUtils.normalizeName(issuer));
		logLine(logWriter, 1, "VERIFY", "Matched SerialNumber: " + ByteUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.toByteArray()));

		// If present, check signing certificate or signing certificateV2 
		// attribute. If present and doesn't match, throw ParseException.
		checkSigningCertAttrs(signerInfo, cert);
		
		// Certificates listed after the signer's certificate are kept as extra certificates
		extraCerts = new Vector();
		// For example, message certificates [A, S, B, C] with signer serial S give extraCerts [B,
		// C]. Only serial numbers are compared, and certificates before the signer are dropped.
		boolean afterSigner = false;
		for(int i=0; i<messageCerts.size(); i++)
		{
			CertificateInfo other = (CertificateInfo) messageCerts.get(i);
			if(afterSigner)
				extraCerts.add(other);
			else if(other.getSerialNumber().equals(cert.getSerialNumber()))
				afterSigner = true;
		}	
		
		// Verify chain of trust on certs.
		if( verifyChain )
		{
			String[] warnings = new String[1];
			String[] errors = new String[1];
			// The extra certificates are joined as Base64 lines separated by CRLF to form the
			// chain. A failing chain throws with code 280, and chain warnings go to the callback
			// under the same code.
			String chain = "";
			for( int j = 0; j < extraCerts.size(); j++) 
			{
				chain += ByteUtils.toBase64(
					((CertificateInfo)extraCerts.get(j)).getEncoded()) 
					+ "\r\n";
			}
					
			int chainResult = CertUtils.verifyChain( cert, chain, 
				"", "", 0, warnings, errors );
		
			if( resultCallback != null && !ByteUtils.isNullOrEmpty( warnings[0] ) )
			{			
				resultCallback.onWarning( 280, warnings[0] );
			}
			
			if( chainResult != 0 )
			{
				throw new ParseException(280, errors[0]);
			}
		}
		
		
		
		// check signature
		String hashName = AlgorithmNames.shortHashName(digestAlg.algorithm.oid);

		// Grab proper hash value as we set the requested digests.
		if(hashName.equals("md5"))
		{
			result.hashAlgorithm = "md5";
			result.hash = md5Digest;
		}
		else if(hashName.equals("sha1"))
		{
			result.hashAlgorithm = "sha1";
			result.hash = sha1Digest;
		}
		else if(hashName.equals("sha256"))
		{
			result.hashAlgorithm = "sha-256";
			result.hash = sha256Digest;
		}
		else if(hashName.equals(
			"sha384"))
		{
			result.hashAlgorithm = "sha-384";
			result.hash = sha384Digest;
		}
		else if(hashName.equals("sha512"))
		{
			result.hashAlgorithm = "sha-512";
			result.hash = sha512Digest;
		}
		else if(hashName.equals("sha224"))
		{
			result.hashAlgorithm = "sha-224";
			result.hash = sha224Digest;
		}
		else
			throw new VerifyException(10196, "Unsupported hash algorithm: " + digestAlg.algorithm.oid);
		
			
		byte[] computedHash = ByteUtils.copy(result.hash);
		
		logLine(logWriter, 2, "VERIFY", "Computed hash: " + ByteUtils.toHex(computedHash));
		
		byte[] signedHash = null;
		
		// Without signed attributes, the signature covers the content digest directly. With them,
		// it covers the digest of the attribute encoding, and the content digest must instead
		// match the messageDigest attribute.
		if(!signerInfo.signedAttributes.present)
		{
			signedHash = computedHash;
		}
		else
		{
			byte[] attrBytes = signerInfo.signedAttributes.getBytes();
			// The leading byte of the encoded attributes is overwritten with 49 before they are
			// hashed with the message's digest algorithm, so the hash covers that altered form
			// rather than the bytes as stored.
			attrBytes[0] = 49;
			signedHash = decryptSignature(attrBytes, digestAlg.algorithm.oid);

			boolean digestFound = false;
			for(int i=0; i<signerInfo.signedAttributes.size(); i++)
			{
				if(((CmsAttribute) signerInfo.signedAttributes.get(i)).type.oid.equals(
					/*OID_messageDigest*/"1.2.840.113549.1.9.4"))
				{
					AsnNodeSet values = 
						((CmsAttribute) signerInfo.signedAttributes.get(i)).values;
					// The messageDigest attribute must have exactly one value, and its octet
					// string must equal the computed hash byte for byte.
					if(values.size() != 1)
						throw new VerifyException(10196, "Could not find Message Digest in authenticatedAttributes.");
					AsnNode value = 
						values.get(0);
					
					// Decode the octet string and compare it with the computed digest.
					Asn1OctetString octets = new Asn1OctetString();
					octets.decode(value.getBytes(), 0);	

					if(!bytesEqual(octets.value, computedHash)) 
					{
						throw new VerifyException(10196, "Message digest mismatch in signature.");
					}
					digestFound = true;
				}
				else if(((CmsAttribute) signerInfo.signedAttributes.get(i)).type.oid.equals(
					/*OID_smimeCapabilities*/"1.2.840.113549.1.9.15"))
				{
					AsnNodeSet values = ((CmsAttribute) signerInfo.signedAttributes.get(i)).values;
					if(values.size() >= 1)
					{
						// Set to the distinct names collectIssuers derives from the first value,
						// separated by commas.
						result.capabilities = collectIssuers(values.get(0).value);
					}
				}
				else // does smime attribute contain signing time?
				if(((CmsAttribute) signerInfo.signedAttributes.get(i)).
						type.oid.equals(
						/*OID_pkcs9_signingTime*/"1.2.840.113549.1.9.5"))
				{
					AsnNodeSet values = 
						((CmsAttribute) signerInfo.signedAttributes.get(i)).values;
					if(values.size() >= 1)
					{
						AsnNode value = 
							values.get(0);
						Asn1Time time = new Asn1Time();
						time.decode(value.getBytes());
						// A signing time that cannot be formatted only produces a warning with
						// code 10192 and a log line; verification goes on with signingTime
						// unchanged.
						try
						{ 
							result.signingTime = time.format();
						}
						catch(ParseException pe)
						{
							if(resultCallback != null)
								resultCallback.onWarning( 10192, pe.getMessage() );
							
							logLine( logWriter, 1, "VERIFY", pe.getMessage() );
						}
					}
					
				}
			}

			// Signed attributes without a messageDigest attribute are rejected, because nothing
			// would then tie the content to the signature.
			if( !digestFound )
			{
				throw new VerifyException(10196, "Unable to find message digest in signature.");
			}
		}

		cert.prepare();
		cert.getIssuer();
		
		// Verification runs first with the last argument true and, if that fails, once more with
		// false; either success accepts the signature.
		boolean valid = SignatureVerifier.verify(cert, 
			signatureValue, signedHash,
			hashName, isPss, saltLength, true);
		
		if(!valid)
			valid = SignatureVerifier.verify(cert, 
				signatureValue, signedHash, 
				hashName, isPss, saltLength, false);
				
		if(!valid)
		{
			throw new VerifyException(10196, "Signature is not valid.");
		}

		// The signer is recorded only after the signature has checked out.
		result.signer = cert;
		
		logLine(logWriter, 2, "VERIFY", "Matched SignerInfo index: " + index);
		return result;	
		}
		catch(Exception ve)
		{
			if(ve instanceof ParseException)
			{
				ParseException ve2 = (ParseException) ve;
				throw new VerifyException(ve2, ve2.getCode(), ve2.getMessage());
			}
			else
			{
				throw new VerifyException(ve, 10196, ParseException.describe(ve));
			}
		}
	}
	
	/**
	 * Builds CertificateInfo objects from both certificate forms, in message order. An entry
	 * holding neither form is skipped, with a warning when a callback is set.
	 */
	private Vector extractCerts(SignedData signedData)  
	{
		Vector certs = new Vector();
		// Add certs in message 
		for(int i=0; i < signedData.certificates.size(); i++)
		{
			ExtendedCertificateOrCertificate aCert = 
				(ExtendedCertificateOrCertificate) signedData.certificates.get(i);

			if(aCert.sequenceChoice != null)
			{
				byte[] encoded = aCert.sequenceChoice.getBytes();
				CertificateInfo cert = new CertificateInfo(encoded);
				certs.add(cert);
				
			}
			else if(aCert.extendedChoice != null)
			{	
				byte[] encoded = aCert.extendedChoice.firstField.certificate.encoded;
				CertificateInfo cert = new CertificateInfo(encoded);
				certs.add(cert);
			}
			else if(callback != null)
			{
				callback.onWarning( 10196, "Signed content contained an empty certificate." );
			}
			
		}
		return certs;
	}
	
	//
	// Finds the signer's certificate in the given list of certificates.
	//
	private CertificateInfo findSigner(String issuer, String serialNumber, 
						  byte[] subjectKeyIdentifier, Vector signerCerts,
						  boolean isSignerCert, LogWriter logWriter, ParseException[] exceptions)
	{
		// A null or empty list yields null without touching exceptions.
		if ((signerCerts == null)||(signerCerts.size() == 0))
		{
			return null;
		}
		
		CertificateInfo theCert = null;
		
		String normalizedIssuer =  CertUtils.normalizeName(issuer);
		
		int i = 0;
		for ( i = 0; i < signerCerts.size(); i++)
		{
			CertificateInfo aCert = (CertificateInfo) signerCerts.get(i);
			
			if ((logWriter != null)&&(logWriter.getLevel() >= 2)&&(logWriter.isEnabled()))
			{
				AdditionalData longMessage = new AdditionalData();
				longMessage.format("SignerCert issuer: %s, serialNumber: %s\r\n", CertUtils.normalizeName(aCert.getIssuer()), aCert.getSerialNumber());
				longMessage.format("SignerInfo issuer: %s, serialNumber: %s", CertUtils.normalizeName(normalizedIssuer), serialNumber);
				logLine(logWriter, 2, "VERIFY", longMessage.getText());
			}
			
			String strCurrentSerialNumber = aCert.getSerialNumber();
			// The serial hex is padded to an even number of digits before fromHex. For example,
			// "ABC" becomes "0ABC", so both sides convert to whole bytes before serialsEqual
			// compares them.
			String strNewSerialNumber = strCurrentSerialNumber.length() % 2 == 1 ? "0" + strCurrentSerialNumber : strCurrentSerialNumber;
			
			// A certificate matches on normalized issuer plus serial, or on a non-empty subject
			// key identifier alone; the first match wins.
			if ((aCert != null)&&(((CertUtils.normalizeName(aCert.getIssuer()).equals(normalizedIssuer))&&CertUtils.serialsEqual(ByteUtils.fromHex(serialNumber), ByteUtils.fromHex(strNewSerialNumber)))||
					((subjectKeyIdentifier != null)&&(subjectKeyIdentifier.length > 0)&&bytesEqual(aCert.getSubjectKeyIdentifier(), subjectKeyIdentifier))))
			{
				theCert = aCert;
				break;
			}
		}
		
		// Only for signer lists: the first entry whose selector is "*" is asked to load the
		// certificate from a store. A failure there sets exceptions[0] and ends the search, so
		// later "*" entries are never tried.
		if ((isSignerCert)&&(theCert == null))
		{
			for(i = 0; i < signerCerts.size(); i++)
			{
				CertificateInfo aCert = (CertificateInfo) signerCerts.get(i);
				
				if ((aCert != null)&&(aCert.getSelector().equals("*")))
				{
					try
					{
						
						aCert.loadFromStore(normalizedIssuer, serialNumber);
						theCert = aCert;
						break;
					}
					catch (Exception e)
					{
						exceptions[0] = new VerifyException(10201, "The certificate was not found in the specified store. The expected certificate's serial number is: " + serialNumber + ".");
						theCert = null;
						break;
					}
				}
			}
		}
		
		return theCert;
	}
	
	//
	// Check signing certificate attribute of signerInfo
	// against certificate. Throw exception if not matched.
	//
	private static void checkSigningCertAttrs(CmsSignerInfo signerInfo, CertificateInfo cert)  
		throws ParseException
	{
		// Nothing is checked without signed attributes. Each signing-certificate attribute
		// present, of either version, must match cert, or a ParseException with code 10196 is
		// thrown.
		if( signerInfo == null 
			|| cert == null 
			|| !signerInfo.signedAttributes.present ) {
				
			return;
		}
		
		
		for( int i = 0; i < signerInfo.signedAttributes.size(); i++) 
		{
			CmsAttribute attribute = 
				(CmsAttribute) signerInfo.signedAttributes.get(i);
			if( attribute.type.oid.equals( 
				/*OID_SigningCertificateV2*/"1.2.840.113549.1.9.16.2.47") ) 
			{
				if( !checkSigningCertV2( attribute, cert ) ) 
				{
					throw new ParseException(10196, 
						"Bad SigningCertificateV2 attribute.");
				}
			}
			else if( attribute.type.oid.equals( 
				/*OID_SigningCertificate*/"1.2.840.113549.1.9.16.2.12") ) 
			{
				if( !checkSigningCert( attribute, cert ) )
				{
					throw new ParseException(10196, 
						"Bad SigningCertificate attribute.");
				}
			}
		}
	}
	
	/**
	 * Only the first value and its first certificate ID are checked, and an empty value set or an
	 * empty ID list counts as a mismatch. The hash algorithm comes from the ID itself.
	 */
	private static boolean checkSigningCertV2(CmsAttribute attribute, CertificateInfo cert) 
		throws ParseException
	{
		AsnNodeSet values = attribute.values;
		if( values.size() == 0 )
		{
			return false;
		}
		
		EssSigningCertificateV2 signingCert = 
			new EssSigningCertificateV2();
		AsnNode value = 
			values.get(0);
		signingCert.decode( new Asn1Reader( value.getBytes() ) );
		
		if( signingCert.certs.size() == 0 )
		{
			return false;
		}
		
		EssCertIdV2 essCertId = 
			signingCert.certs.get(0);
		return matchCert( cert, essCertId.issuerSerial,
			essCertId.hashAlgorithm.oid, essCertId.certHash );
	}
	
	/**
	 * Same as the version 2 check, but the hash is compared using the SHA-1 OID, since the version
	 * 1 ID carries no algorithm.
	 */
	private static boolean checkSigningCert(CmsAttribute attribute, CertificateInfo cert)
		throws ParseException
	{
		AsnNodeSet values = attribute.values;
		if( values.size() == 0 )
		{
			return false;
		}
		
		EssSigningCertificate signingCert = 
			new EssSigningCertificate();
		AsnNode value = 
			values.get(0);
		signingCert.decode( new Asn1Reader( value.getBytes() ) );
		
		if( signingCert.certs.size() == 0 )
		{
			return false;
		}
		
		EssCertId essCertId = 
			signingCert.certs.get(0);
		return matchCert( cert, essCertId.issuerSerial,
			/*OID_sha1*/"1.3.14.3.2.26", essCertId.certHash );
	}
	
	/**
	 * Determine if the cert matches the cert id.
	 *
	 */
	private static boolean matchCert(CertificateInfo cert, IssuerSerial issuerSerial,
		String hashAlgorithm, byte[] certHash) 
		throws ParseException
	{
		// When issuerSerial is present, the serial must match and the issuer must be non-empty and
		// equal as an X.500 name. In every case, the certificate's encoding hashed with
		// hashAlgorithm must equal certHash.
		byte[] encoded = cert.getEncoded();
		if( issuerSerial != null )
		{
			TbsCertificate parsed = new TbsCertificate( cert );
			
			if( !parsed.serialNumber.equals( issuerSerial.serialNumber ) )
			{
				return false;
			}
			if( issuerSerial.getIssuer().length == 0 )
			{
				return false;
			}
			
			javax.security.auth.x500.X500Principal directoryName =
				new javax.security.auth.x500.X500Principal( issuerSerial.getIssuer() );
			if( !directoryName.equals( parsed.issuer ) ) 
			{
				return false;
			}
			
		}
		
		return bytesEqual( decryptSignature( encoded, hashAlgorithm ), certHash );
	}
	
	/**
	 * Walks a run of concatenated TLV elements whose tag has bit 0x10 set, reads the first value
	 * inside each and maps it to a name through CertUtils.describe. The distinct names are joined
	 * with commas in first-seen order; for example, elements naming X, Y, X give "X,Y". The walk
	 * stops at the first element with another tag, or whose stated length runs past the data.
	 */
	private static String collectIssuers(byte[] data)  
	{
		String list = "";
		Vector names=new Vector();
		
		while (data.length > 0)
		{
			TlvReader reader=new TlvReader(data);
			reader.readHeader();
			
			if ((reader.getTag() & 0x10) == 16)
			{
				if (reader.getHeaderLength()+reader.getLength() > data.length)
				{
					break;
				}
				
				byte[] element = new byte[reader.getHeaderLength()+reader.getLength()];
				// data becomes whatever follows the element, so the loop ends when the input is
				// used up.
				byte[] rest=new byte[data.length-element.length];
				
				System.arraycopy(data, 0, element, 0, element.length);
				System.arraycopy(data, element.length,
					rest, 0, rest.length);
				data=rest;
				
				reader=new TlvReader(element);
				reader.enter();
				
				String name = CertUtils.describe(reader.readValue());
				
				int found = 0;
				
				for (int i = 0; i < names.size(); i++)
				{			
					if (names.get(i).equals(name))
					{
						found = 1;
						break;
					}
				}
				
				if (found == 0)
				{
					names.add(name);
				}
			}
			else
			{				
				break;
			}
		}

		for (int i = 0; i < names.size(); i++)
		{
			if (i == 0)
			{
				list += names.get(i);
			}
			else
			{
				list+= "," + names.get(i);
			}
		}
		
		return list;
	}
	
/**
* Save all updated content for the digest to work with.
*/
	@Override
	public void write( byte[] data, int offset, int length )
	{
		// If buffer won't hold it, just concat it all together and send.

		if( (contentLength + length) >= contentBuffer.length ) 
		{
			byte[] combined =
				new byte[ contentLength + length ];	
				
			System.arraycopy( contentBuffer, 0, combined,
				0, contentLength );
			System.arraycopy( data, offset, combined,
				contentLength, length );
			
			updateDigests( combined, 0, combined.length );
			
			if( logWriter != null 
				&& logWriter.getLevel() >= 3 )
			{
				logLine(logWriter, 3, "VERIFY", "Encapsulated content : " + ByteUtils.toHex(combined));
			}
			
			target.write(combined, 0, combined.length, false);
			contentLength = 0;
		}
		else
		{
			System.arraycopy(data, offset, contentBuffer,
				contentLength, length);
			contentLength += length;
		}
	}
	
/**
* Get the micalg and boundary parameters from the content type.
*/
	private void parseContentType(String contentType, 
		String[] micalg, String[] boundaryName) throws ParseException
	{
		// Only Content-Type headers with parameters after a ';' are read. The first micalg and
		// boundary values found are kept, and scanning stops once both are non-empty.
		boundaryName[0] = "";
		micalg[0] = "";
		
		Vector headers = new Vector();
		HeaderParser.parse(headers, contentType);
		
		for (int i = 0; i < headers.size(); i++) 
		{
			HeaderField header = (HeaderField) headers.elementAt(i);						
			if(header.getName().equalsIgnoreCase( "Content-Type" ))
			{
				if((micalg[0].length() <= 0) || (boundaryName[0].length() <= 0))
				{
					String value = header.getValue();
					int separator = value.indexOf(';');
					if( separator > 0 )
					{
						Vector parameters = HeaderParameters.parse(
							value.substring( separator + 1 ).trim());
						
						if( micalg[0].length() <= 0 )
							micalg[0] = HeaderParameters.get( parameters, "micalg" );
						
						if( boundaryName[0].length() <= 0 ) 
							boundaryName[0] = HeaderParameters.get( parameters, "boundary" );
					}
				}
					
				if( (micalg[0].length() > 0) && (boundaryName[0].length() > 0) )
					break;
			}
		}
	}

/**
* Compare 2 byte arrays
*/
	public static boolean bytesEqual( byte[] first, byte[] second )
	{
		// Two nulls compare equal; a single null never does.
		if( first == null && second == null )
		{
			return true;
		}
		if( first == null || second == null )
		{
			return false;
		}
		if( first.length != second.length )
		{
			return false;
		}
	
		for(int i = 0; i < first.length; i++)
		{
			if(first[i] != second[i])
				return false;
		}
	
		return true;
	}
	
/**
* Hashes data with the digest algorithm given by its OID.
*/
	private static byte[] decryptSignature(byte[] data, String algorithmOid) 
		throws ParseException
	{		
		return PlatformDigest.digest(AlgorithmNames.hashName(algorithmOid), data);
	}	
	
/**
* Returns the detached signature as binary data. If any of the first 5000 bytes
* falls outside the characters used by Base64 text (whitespace allowed), the
* data is taken as binary; otherwise it is Base64 decoded.
*/
	private static byte[] encodeSignature(byte[] data) 
		throws ParseException
	{
		// Assume Base64
		boolean isBinary = false;
		// Only the first 5000 bytes are checked, so a long signature is classified by how it
		// starts.
		int limit = 5000;
		if(data.length < limit)
			limit = data.length;
		for(int i = 0; i < limit; i++) 
		{
			// Java bytes are signed, so any byte with the high bit set is negative and counts as
			// binary. So do values below 43 other than space, CR, LF and tab, and values above
			// 'z'.
			if(((data[i] < 43) 
				&& (data[i] != 0x20 /* space */) 
				&& (data[i] != 0xd) 
				&& (data[i] != 0xa) 
				&& (data[i] != 9)) 
				|| (data[i] > 'z'))
			{
				isBinary = true;
				break;	
			}
		}
		
		if( isBinary ) 
		{
			return ByteUtils.copy(data);
		}
		else
		{
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
			return java.util.Base64.getMimeDecoder().decode(data);
		}
	}
	
/*
* Write some data through all existing digest engines.
*/
	private void updateDigests(byte[] data)
	{
		updateDigests(data, 0, data.length);
	}
	
	/**
	 * Every created engine gets the same bytes, so whichever hash the signer info names later is
	 * ready. Any engine error becomes a ParseException with code 10220.
	 */
	private void updateDigests(byte[] data, int offset, int length)
	{
		try
		{
			if(md5Engine != null)
				md5Engine.update( data, offset, length, data, 0 );
			if(sha1Engine != null)
				sha1Engine.update( data, offset, length, data, 0 );
			if(sha256Engine != null)
				sha256Engine.update( data, offset, length, data, 0 );
			if(sha384Engine != null)
				sha384Engine.update( data, offset, length, data, 0 );
			if(sha512Engine != null)
				sha512Engine.update( data, offset, length, data, 0 );
			if(sha224Engine != null)
				sha224Engine.update( data, offset, length, data, 0 );
		}
		catch(Exception e)
		{
			throw new ParseException(10220, "Unable to calculate message digest.");

		}
	}
	
/**
* Finalize the input engine and return its digest.
*/
	private byte[] finalizeDigest( DigestEngine engine )
	{
		// Finishing with an empty array adds no data; the digest is then read from the engine.
		if(engine == null)
			return null;
		
		// Finalize digest.
		try
		{
			engine.finish( new byte[0], 0, 0 );
		}
		catch(Exception e)
		{
			throw new ParseException(10220, "Unable to calculate message digest.");
		}
		
		return Primitives.digestOf(engine);
	}
	
/**
* Normalizes the line breaks of the signed content before it is digested.
*/
	private static byte[] canonicalizeCrlf( byte[] content )
	{
		// Null and empty input are returned as they are.
		if( content == null || content.length <= 0 )
		{
			return content;
		}
		
		ByteAccumulator buffer = new ByteAccumulator();
		buffer.load(content);
		
		// replace bare line breaks
		buffer.replaceAll( Constants.BARE_LINE_BREAK, Constants.LINE_BREAK );
		
		// replace CR + CR + LF
		byte[] doubledCr = new byte[3];
		doubledCr[0] = /*cr*/13;
		doubledCr[1] = /*cr*/13;
		doubledCr[2] = /*lf*/10;
		buffer.replaceAll(doubledCr, Constants.LINE_BREAK);

		return buffer.toBytes();
	}

	/**
	 * Writes only when a log is set, enabled and at or above the requested level; every log call
	 * in this class goes through this guard.
	 */
	private static void logLine(LogWriter logWriter, int level, String category, String message)
	{
		if(logWriter != null && logWriter.getLevel() >= level 
			&& logWriter.isEnabled())
		{
			logWriter.write(level, message, category);
		}
	}
	

}
