/*
 * Produces a signed S/MIME message as an InputStream. The output is either a multipart body
 * holding the content followed by a PKCS#7 signature part, or, in signature-only mode, just the
 * signature. Reads are served from a byte buffer that fillBuffer refills by advancing a small
 * state machine. It passes the content through from a DigestingStream and, once that stream is
 * exhausted, signs the source's digest. The static signData builds a CMS SignedData with one
 * SignerInfo per certificate, using buildSignerInfo for attributes and signature, wrapCert and
 * addCertChain for the certificate set, and hashAlgorithmFor and computeDigest to map between
 * algorithm numbers, OIDs and digest names.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SmimeSigningStream extends InputStream
{
   /**
    * Supplies the content bytes and, once they have all been read, the digest that gets signed.
    */
   private DigestingStream  source = null;
   private int            hashAlgorithmId = 0;    // 1:SHA1, 2:MD5, 3:SHA224, 4:SHA256, 5:SHA384, 6:SHA512
   /**
    * Chooses raw binary signature bytes over base64, both in the signature part's headers and body
    * and in signature-only output.
    */
   private boolean           detached;
   private boolean           includeContent;
   private boolean           includeSigningTime;
   private boolean           includeCertChain;
   /**
    * Passed to signData as useBase64, where it decides whether each signer's chain certificates
    * are added to the certificate set.
    */
   private boolean               base64Output = true;
   private boolean              includeSigningCert = false;
   /**
    * Set by setIncludeCertChain and passed as signData's last argument, isGostEncryption, which
    * adds an ESS signing-certificate-v2 attribute to each SignerInfo.
    */
   private boolean              certChainFlag = false;
   private int              signerIdType = 0;   // 0 => ISSUERSERIAL, 1 => SUBJECTKEYID
   private String           contentOid = "1.2.840.113549.1.7.1";    // id-data by default

   private boolean     headerWritten = false;
   /**
    * Bytes of the current output chunk; bufferPos walks them up to bufferLen, and fillBuffer
    * replaces all three once they are used up.
    */
   private int         bufferLen = 0;
   private byte[]      buffer = null;
   private int         bufferPos = 0;
   private String      boundary = "";
   private int         state = 0;  // 0: boundary begin, 1: content, 3: signature, 4: done, 5: signature only
   private Vector      certificates = new Vector();
   private String         signerAttributes = "";
   private LogListener               listener = null;

   //-------------------------------------------------------------------------------------------------------------------


   /**
    * Signer constructor. Must be constructed from a Vector that contains the signing certificates.
    * Can contain more than one certificate.
    */
   SmimeSigningStream (DigestingStream   inputStream,
                       String                     boundary,
                       boolean                    detached,
                       boolean                    includeContent,
                       boolean                    includeSigningTime,
                       boolean                    base64,
                       int                        algorithm,
                       Vector                     certificates,
                       boolean                    includeCertChain,
                       boolean                    includeSigningCert,
                       int                        signerIdType)

   {
      this.source        = inputStream;
      // Stores the delimiter with its leading dashes, so the closing delimiter is this value plus
      // a further "--".
      this.boundary      = "--" + boundary;
      this.detached      = detached;
      this.includeContent     = includeContent;
      this.includeSigningTime = includeSigningTime;
      this.base64Output       = base64;
      this.hashAlgorithmId    = algorithm;
      this.certificates       = certificates;
      this.includeCertChain   = includeCertChain;
      this.includeSigningCert = includeSigningCert;
      this.signerIdType       = signerIdType;
   }


   /**
    * When set, only the signature is produced, without the multipart content.
    */
   public void setDetached(boolean detached)
   {
      // Switches between the whole multipart output (state 0) and signature only (state 5);
      // because it overwrites the state, a call made after reading has begun restarts the sequence
      // from that state.
      this.headerWritten = detached;
      if (this.headerWritten)this.state = 5;       // Signature only
      else                             this.state = 0;       // Whole multipart message
   }


   public void setContentOid(String oid) { this.contentOid = oid; }


   /**
    * Read by buildSignerInfo only when it builds the signed attributes itself, which from sign
    * happens when includeContent or the flag from setIncludeCertChain is set.
    */
   public void setSignerAttributes(String attrs) { this.signerAttributes = attrs; }


   public void setIncludeCertChain(boolean includeCertChain) { this.certChainFlag = includeCertChain; }


   //-------------------------------------------------------------------------------------------------------------------
   //
   // InputStream
   //
   //-------------------------------------------------------------------------------------------------------------------


   @Override
   public int read() throws IOException
   {
      // Check buffer first

      if (bufferPos >= bufferLen)             // Fill buffer
      {
         // A refill that yields no bytes means the state machine has finished; state 4 has no case
         // in fillBuffer, so it leaves bufferLen at 0.
         fillBuffer();

         if (bufferLen == 0)return -1;       // Stream ends
      }

      // Masks to 0..255 so that a 0xFF byte is not mistaken for the -1 end marker.
      return (buffer[bufferPos++] & 0xFF);
   }


   @Override
   public int read(byte[] b) throws IOException { return read(b, 0, b.length); }


   @Override
   public int read(byte[] b, int off, int len) throws IOException
   {
      int   bytesRead, offset, bytes;


      offset = off;
      bytesRead = 0;

      // Keeps refilling across chunks until len bytes are copied, so one call can span the
      // boundary line, the content and the signature part; a len of 0 returns 0 without reading.
      while (bytesRead < len)
      {
         if (bufferPos >= bufferLen)fillBuffer();
         // Returns fewer bytes than requested at end of data; -1 when nothing was read.
         if (bufferLen <= 0)return (bytesRead > 0 ? bytesRead : -1);

         if ((bytes = Math.min(len - bytesRead, bufferLen - bufferPos)) > 0)
         {
            // Copy from buffer

            System.arraycopy(buffer, bufferPos, b, offset + bytesRead, bytes);
            bytesRead += bytes;
            bufferPos += bytes;
         }
      }

      return bytesRead;
   }


   @Override
   public int  available() throws IOException { int bytes = (bufferLen - bufferPos) + source.available(); return (bytes > 0 ? bytes : 0); }


   @Override
   public void close()     throws IOException { source.close(); }


   //-------------------------------------------------------------------------------------------------------------------


   private void fillBuffer() throws IOException
   {
      // Resetting both to 0 first means any state without a case, such as 4, leaves an empty
      // buffer and so ends the stream.
      bufferPos = bufferLen = 0;
      switch (state)
      {
         case 0: // 1. Write BOUNDARY Begin

            // Emits the opening delimiter line before any content.
            buffer    = Base64Codec.toBytes(boundary + "\r\n");
            bufferLen = buffer.length;
            state = 1;
            break;


         case 1: // 2. Write content
            buffer    = new byte[64*1024];
            // Each call passes through up to 64 KiB of content as read; a read returning 0 or -1
            // moves to state 3 and falls through to build the signature part in the same call.
            bufferLen = source.read(buffer);
            if (bufferLen > 0)break;
            state = 3;

         case 3: // SIGNATURE STREAM

            ByteAccumulator   writer;
            byte[]  data, signature;


            writer = new ByteAccumulator();
            // Opens the signature part with a line end, the delimiter and its headers; the
            // transfer-encoding header follows the detached flag and matches the encoding used for
            // the signature bytes below.
            writer.append(BaseSigner.LINE_END);
            writer.append(boundary);
            writer.append(BaseSigner.LINE_END);
            writer.append("Content-Type: application/pkcs7-signature;  \tname=\"smime.p7s\"\r\n");
            writer.append("Content-Disposition: attachment; filename=\"smime.p7s\"\r\n");
            if (detached)writer.append("Content-Transfer-Encoding: binary\r\n\r\n");
            else             writer.append("Content-Transfer-Encoding: base64\r\n\r\n");


            // Sign

            if (hashAlgorithmId != 0)data = source.getDigest();
            else                            data = null;
            // The digest is taken only after the content is exhausted, so it covers everything
            // that was passed through.
            signature = sign(data);
            writer.append(detached ? signature : Base64Codec.encode(signature, 0, signature.length, true));
            writer.append(BaseSigner.PART_END);
            // Closes the multipart body with the delimiter plus "--"; state 4 then ends the stream
            // on the next refill.
            writer.append(boundary + "--");
            writer.append(BaseSigner.LINE_END);
            buffer    = writer.toByteArray();
            bufferLen = buffer.length;
            state     = 4;
            logProgress(listener, 1, "Signing complete", "INFO");
            break;


         case 5: // SIGNATURE ONLY

            data = new byte[64*1024];
            while (source.read(data) > 0);               // Read all data
            signature = sign(source.getDigest());        // Sign the digest of the content

            buffer    = detached ? signature : Base64Codec.encode(signature, 0, signature.length, true);
            bufferLen = buffer.length;
            state     = 4;
            logProgress(listener, 1, "Signing complete", "INFO");
            break;
      }
   }


   //-------------------------------------------------------------------------------------------------------------------


   /**
    * Signs the data.
    */
   public byte[] sign(byte[] data)
                     throws ArgumentException
   {
      // Arguments go by position. includeContent reaches buildSignerInfo as signingTime, and
      // includeSigningTime decides whether certificates are embedded. base64Output decides whether
      // chain certificates are added, includeSigningCert becomes requirePss, and certChainFlag
      // becomes isGostEncryption. No external attribute sets are passed, so buildSignerInfo builds
      // its own.
      return signData(data, certificates, hashAlgorithmId, includeContent, includeSigningTime, base64Output,
            includeCertChain, includeSigningCert, signerIdType, contentOid, listener, signerAttributes, null, null, certChainFlag);
   }


   /**
    * Signs the data and returns the encoded CMS SignedData content info.
    *
    * @param data                    The data to be signed.
    * @param signerCertStore         The collection of signer certificates.
    * @param signerHashAlgorithmId   The hash algorithm of the signature.
    * @param encapsulateContent      Builds signed attributes, including the signing time.
    * @param signingTime             Includes the signer certificates.
    * @param useBase64               Includes the certificate chain of each signer.
    * @param includeSigningCert      Uses RSASSA-PSS for RSA keys.
    * @param keyIdentifier           The type of the signer's certificate identification in the SignerInfo:
    * {@code 0}-IssuerAndSerialNumber,
    *         {@code 1}-SubjectKeyIdentifier, if certificate contains the extension Subject Key Identifier.
    * @param contentType             The OID of the content type.
    * @param signerAttributes        Comma separated S/MIME capabilities, each an OID optionally followed by '-' and an integer.
    * @param signedAttrs             Signed attributes, or null to build them internally.
    * @param unsignedAttrs           Unsigned attributes, or null.
    * @param isGostEncryption        Adds the ESS signing-certificate-v2 attribute.
    *
    *
    * @return     The byte array with the resulting CMS structure.
    *
    *
    * @throws    ArgumentException If the signature cannot be prepared.
    *
    */
   public static byte[] signData(byte[]    data,
                                        Vector         signerCertStore,
                                        int            signerHashAlgorithmId,
                                        boolean                   encapsulateContent,
                                        boolean                   signingTime,
                                        boolean                   useBase64,
                                        boolean                   includeCertChain,
                                        boolean                   includeSigningCert,
                                        int                       keyIdentifier,
                                        String            contentType,
                                        LogListener               listener,
                                        String            signerAttributes,
                                        CmsAttributeSet            signedAttrs,
                                        CmsAttributeSet             unsignedAttrs,
                                        boolean                   isGostEncryption
                                       )                               throws ArgumentException
   {
      try
      {
         CmsSignerInfo                       signer;
         CertificateStructure                   signerIdentifier;
         CertificateSet                certs;
         SigningCertificate                   cert;
         AlgorithmId                           signingAlgorithmIdentifier;
         SignedData                signedData   = new SignedData();
         CmsContentInfo                contentInfo;


         // Set digest algorithm
         signingAlgorithmIdentifier = hashAlgorithmFor(signerHashAlgorithmId);
         // A single digest algorithm is recorded because every SignerInfo below is built with the
         // same identifier.
         signedData.version.value = 1;
         signedData.digestAlgorithms.add(signingAlgorithmIdentifier);
         logProgress(listener, 1, "Using signature hash algorithm: " + signingAlgorithmIdentifier.algorithm.oid + " (" + ByteUtils.oidToName(signingAlgorithmIdentifier.algorithm.oid) + ")", "SIGN");



         // 1. Set contentInfo data, the content itself is not encapsulated

         signedData.encapContentInfo.contentType.oid = contentType;
         // The content value is created but marked absent, which gives a detached signature whose
         // content travels separately, as in the multipart output.
         signedData.encapContentInfo.content.value = new ContentValue();
         signedData.encapContentInfo.content.setPresent(false);


         // Certificates are present only when requested

         signedData.certificates.setPresent(signingTime);


         // Sign for each certificate

         certs = new CertificateSet();
         // Each certificate in the store yields one SignerInfo over the same data; an empty store
         // produces SignedData with no signers.
         for (int i = 0; i < signerCertStore.size(); i++)
         {
            cert = (SigningCertificate)signerCertStore.get(i);
            logProgress(listener, 1, "Signing with certificate \"" + NameFormatter.format(cert.getIssuer()) + "\"", "SIGN");

            signerIdentifier = wrapCert(cert);
            signer = buildSignerInfo(data, signingAlgorithmIdentifier, encapsulateContent, signerIdentifier, cert, includeCertChain, includeSigningCert, keyIdentifier, signerAttributes, signedAttrs, unsignedAttrs, isGostEncryption);

            signedData.signerInfos.add(signer);
            // useBase64 is passed as addCertChain's includeCertChain, so it decides whether chain
            // certificates beyond the signer's own are added.
            if (signingTime == true)addCertChain(certs, cert, signerIdentifier, useBase64);
         }
         // The collected set replaces the certificates field only when signingTime is true;
         // otherwise the field stays as set above, marked absent.
         if (signingTime == true)signedData.certificates = certs;             // Add all certificates at once


         // Logging certificates & signers

         CmsVerifier.logCertificates(listener, "SIGN", signedData);
         CmsVerifier.logSignerInfos(listener, "SIGN", signedData);

         // 3. Return

         contentInfo = new CmsContentInfo();
         // Wraps the SignedData in a ContentInfo of type signedData, and that outer structure is
         // what gets encoded and returned.
         contentInfo.contentType.oid = "1.2.840.113549.1.7.2";
         contentInfo.content.value = signedData;
         return contentInfo.encode();
      }
      catch (Exception e)
      {
         // Any failure other than ArgumentException is wrapped with code 10220, so callers see one
         // exception type.
         if (e instanceof ArgumentException)throw (ArgumentException) e;
         else                                   throw new ArgumentException(e, 10220, "Unable to prepare signature: " + ArgumentException.describe(e));
      }
   }


   /**
    * Signed attributes come from one of three sources: a caller-supplied set, a set built here
    * when signingTime or isGostEncryption is true, or none. In the first two cases the value
    * actually signed is the digest of the attributes encoded as a SET, not the data passed in. In
    * the third case data itself is signed.
    */
   public static CmsSignerInfo buildSignerInfo(
                                           byte[]                          data,
                                           AlgorithmId                             digestAlgorithmIdentifier,
                                           boolean                                      signingTime,
                                           CertificateStructure                  issuerSerial,
                                           SigningCertificate                      signer,
                                           boolean                                      includeCertChain,
                                           boolean                                      requirePss,
                                           int                                          issuerSerialChoice,    // 0-Serial 1-KeyIdentifier (from SubjectKeyId)
                                           String                               signerAttributes,      // pkcs9
                                           CmsAttributeSet                               signedAttrs,
                                           CmsAttributeSet                                unsignedAttrs,
                                           boolean                                      isGostEncryption
                                          )
   {
      CmsSignerInfo                signerInfo = new CmsSignerInfo();
      byte[]                                  signature, signatureAttrs;


      if (signedAttrs != null)
      {
         // Calculate digest by external signed attributes
         if(!signedAttrs.contains("1.2.840.113549.1.9.3"))
         {
            signedAttrs.getOrCreate("1.2.840.113549.1.9.3").setObjectId("1.2.840.113549.1.7.1");
            signedAttrs.update();
         }

         if(!signedAttrs.contains("1.2.840.113549.1.9.4"))
         {
            // The messageDigest value is data as passed in, which signData's callers supply as the
            // content digest.
            signedAttrs.getOrCreate("1.2.840.113549.1.9.4").setOctetString(data);
            signedAttrs.update();
         }

         // The ESS signing-certificate-v2 attribute is added only when neither the v1 nor the v2
         // signing-certificate attribute is already present.
         if (isGostEncryption && !hasSigningCertAttr(signedAttrs))
            signedAttrs.add("1.2.840.113549.1.9.16.2.47", buildEssCertId(signer, digestAlgorithmIdentifier.algorithm.oid));

         // The tag is set to [0] before addAll and to SET (0x31) after it, because the signature
         // covers the attributes encoded as a SET; this leaves the caller's set tagged 0x31.
         signerInfo.customSignedAttributes = new CmsAttributeSet();
         signedAttrs.tag = 0xA0;                                      // Context tag [0]
         signerInfo.customSignedAttributes.addAll(signedAttrs);

         signedAttrs.tag = 0x31;                                      // SET tag for digest calculation
         data = computeDigest(signedAttrs.encode(), digestAlgorithmIdentifier.algorithm.oid);
      }

      if (unsignedAttrs != null)
      {
         signerInfo.customUnsignedAttributes = new CmsAttributeSet();
         // Unsigned attributes are copied under context tag [1] and are not part of any digest.
         unsignedAttrs.tag = 0xA1;                                         // Context tag [1]
         signerInfo.customUnsignedAttributes.addAll(unsignedAttrs);
      }

      // Reached only without external signed attributes. With signingTime alone this adds
      // contentType, signingTime and messageDigest. With isGostEncryption alone it adds
      // contentType, messageDigest and the signing-certificate-v2 attribute.
      if (signedAttrs == null && (signingTime || isGostEncryption))
      {
         // Build internal attributes and calculate digest
         signerInfo.signedAttributes.setPresent(true);

         CmsAttribute attr;
         attr = new CmsAttribute();                  // Content type
         attr.type.oid = "1.2.840.113549.1.9.3";
         Asn1ObjectId octetstring = new Asn1ObjectId();
         octetstring.oid = "1.2.840.113549.1.7.1";
         attr.values.add(octetstring);
         signerInfo.signedAttributes.add(attr);

         if (signingTime == true)
         {
            attr = new CmsAttribute();                  // Time signed
            attr.type.oid = "1.2.840.113549.1.9.5";
            Asn1Time time = new Asn1Time();
            // The signing time is the clock at the moment of signing, so two signatures of the
            // same data differ.
            time.setToCurrentTime();
            attr.values.add(time);
            signerInfo.signedAttributes.add(attr);
         }

         attr = new CmsAttribute();                  // Digest
         attr.type.oid = "1.2.840.113549.1.9.4";
         Asn1OctetString digest = new Asn1OctetString();
         digest.bytes = data;
         attr.values.add(digest);
         signerInfo.signedAttributes.add(attr);

         if (isGostEncryption)
            signerInfo.signedAttributes.add(buildSigningCertV2Attr(signer, digestAlgorithmIdentifier.algorithm.oid));

         // Add S/MIME capabilities
         if (!Base64Codec.isEmpty(signerAttributes))
         {
            String[]                   attributes = Base64Codec.split(signerAttributes, ",");    // Capabilities are separated by commas
            CmsAttribute     caps = new CmsAttribute();
            SmimeCapabilities caplist = new SmimeCapabilities();
            for (int i = 0; i < attributes.length; i++)
            {
               // For example "1.2.3-128" gives capability 1.2.3 with integer parameter 128, while
               // "1.2.3" or "1.2.3-" marks the parameter absent; a non-numeric parameter makes
               // parseInt throw NumberFormatException, which signData wraps.
               String[]                split = Base64Codec.split(attributes[i], "-");    // Capability id and optional integer parameter are separated by a dash
               SmimeCapability  cap = new SmimeCapability();
               cap.capabilityId.oid = split[0];                                                //attribute id
               if (split.length > 1 && !Base64Codec.isEmpty(split[1]))
               {
                  Asn1Integer integer  = new Asn1Integer();
                  integer.value = Integer.parseInt(split[1]);
                  cap.parameters = integer;
               }
               else
               {
                  cap.parameters.setPresent(false);
               }

               caplist.add(cap);
            }

            caps.type.oid = "1.2.840.113549.1.9.15";   //capabilities
            caps.values.add(caplist);
            signerInfo.signedAttributes.add(caps);
         }

         signatureAttrs = signerInfo.signedAttributes.encode();          // First byte changed to 0x31 (SET) for digest calculation
         signatureAttrs[0] = 0x31;
         // From here on the value handed to SignatureEngine.sign is this digest of the attributes
         // rather than the content digest.
         data = computeDigest(signatureAttrs, digestAlgorithmIdentifier.algorithm.oid);
      }

      try
      {
         // The digest OID is turned into a name with ByteUtils.oidToName for the signing call;
         // only an ArgumentException from it is rewrapped, with code 10220.
         signature = SignatureEngine.sign(signer, data, ByteUtils.oidToName(digestAlgorithmIdentifier.algorithm.oid), requirePss, includeCertChain, 1);
      }
      catch (ArgumentException e) {  throw new ArgumentException(e, 10220, "Unable to sign data");  }

      // Choice 0 identifies the signer by issuer and serial number with version 1. Choice 1 uses
      // the subject key identifier with version 3 and throws ArgumentException 10198 when the
      // certificate lacks that extension.
      if (issuerSerialChoice == 0)
      {
         signerInfo.version.value = 1;
         signerInfo.issuerAndSerialNumber.issuer = issuerSerial.tbsCertificate.issuer;
         signerInfo.issuerAndSerialNumber.serialNumber = issuerSerial.tbsCertificate.serialNumber;
      } else if (issuerSerialChoice == 1)
      {
         byte[]  keyIdentifier = signer.getSubjectKeyIdentifier();
         if (keyIdentifier == null || keyIdentifier.length == 0)throw new ArgumentException(10198, "Certificate not contain SubjectKeyIdentifier extension");
         signerInfo.version.value = 3;
         signerInfo.subjectKeyIdentifier.bytes = keyIdentifier;
      }

      signerInfo.digestAlgorithm = digestAlgorithmIdentifier;
      // Key type 3 selects the ECDSA identifier even when requirePss is set. Otherwise requirePss
      // selects RSASSA-PSS, with parameters built from the digest OID given twice and -1; without
      // it plain RSA is used.
      if (signer.getKeyType() == 3)
      {
         signerInfo.signatureAlgorithm.algorithm.oid = "1.2.840.10045.2.1";    //encryption algorithm ECDSA
      } else if (requirePss)
      {
         signerInfo.signatureAlgorithm.algorithm.oid = "1.2.840.113549.1.1.10";
         PssParameters pssParams = new PssParameters(digestAlgorithmIdentifier.algorithm.oid, digestAlgorithmIdentifier.algorithm.oid,-1);
         signerInfo.signatureAlgorithm.parameters = pssParams;

      } else
      {
         signerInfo.signatureAlgorithm.algorithm.oid = "1.2.840.113549.1.1.1";                          //RSA
      }

      signerInfo.signature.bytes = signature;
      return signerInfo;
   }


   /**
    * True when either the ESS signing-certificate (v1) or signing-certificate-v2 attribute OID is
    * present.
    */
   private static boolean hasSigningCertAttr(CmsAttributeSet attributes)
   { return attributes.contains("1.2.840.113549.1.9.16.2.12") || attributes.contains("1.2.840.113549.1.9.16.2.47"); }


   private static CmsAttribute buildSigningCertV2Attr(SigningCertificate signer, String digestAlgorithmOid)
   {
      CmsAttribute         attr = new CmsAttribute();      //v2
      attr.type.oid = "1.2.840.113549.1.9.16.2.47";
      EssSigningCertificateV2 signingCertificateV2  = new EssSigningCertificateV2();
      // Wraps the same encoded ESSCertIDv2 list that buildEssCertId returns for the external-set
      // path.
      signingCertificateV2.setEncoded(buildEssCertId(signer, digestAlgorithmOid));
      attr.values.add(signingCertificateV2);
      return attr;
   }


   private static byte[] buildEssCertId(SigningCertificate signer, String digestAlgorithmOid)
   {
      // An empty digest OID falls back to SHA-256.
      String                            digestOid = Base64Codec.isEmpty(digestAlgorithmOid) ? "2.16.840.1.101.3.4.2.1" : digestAlgorithmOid;
      byte[]                              cert = signer.getEncoded();
      CertificateStructure                              issuerAndSerialNumber;
      IssuerSerial                            issuerSerial;
      EssCertIdList                         signingCertIdV2List = new EssCertIdList();
      EssCertIdV2                             esscertIdV2 = new EssCertIdV2();
      BinaryWriter          adapter;

      issuerAndSerialNumber = new CertificateStructure();
      // The certificate is decoded so its issuer, serial number and issuer unique id can be copied
      // into the IssuerSerial.
      issuerAndSerialNumber.decode(new Asn1Reader(cert));
      issuerSerial = new IssuerSerial();
      issuerSerial.serialNumber = issuerAndSerialNumber.tbsCertificate.serialNumber;
      issuerSerial.issuerUniqueId = issuerAndSerialNumber.tbsCertificate.issuerUniqueId;
      issuerSerial.setIssuer(issuerAndSerialNumber.tbsCertificate.issuer.getEncoded());

      esscertIdV2.hashAlgorithm.oid = digestOid;
      // The hash covers the certificate's full encoding and uses the same algorithm that is
      // recorded in hashAlgorithm.
      esscertIdV2.certHash = PlatformDigest.digest(ByteUtils.oidToName(digestOid), cert);
      esscertIdV2.issuerSerial = issuerSerial;
      signingCertIdV2List.items.add(esscertIdV2);
      adapter = new BinaryWriter();
      signingCertIdV2List.writeTo(adapter);
      return adapter.toByteArray();
   }


   public static AlgorithmId hashAlgorithmFor(int signerHashAlgorithmId)
   {
      // Maps the numeric ids from the hashAlgorithmId field comment to digest OIDs, so 4 gives
      // SHA-256's 2.16.840.1.101.3.4.2.1; any other value, including 0, throws ArgumentException
      // 10194.
      AlgorithmId                      rv = new AlgorithmId();
      if (signerHashAlgorithmId == 1)
         rv.algorithm.oid =  "1.3.14.3.2.26" ;
      else if (signerHashAlgorithmId == 2)
         rv.algorithm.oid =  "1.2.840.113549.2.5" ;
      else if (signerHashAlgorithmId == 4)
         rv.algorithm.oid =  "2.16.840.1.101.3.4.2.1" ;
      else if (signerHashAlgorithmId == 5)
         rv.algorithm.oid =  "2.16.840.1.101.3.4.2.2" ;
      else if (signerHashAlgorithmId == 6)
         rv.algorithm.oid =  "2.16.840.1.101.3.4.2.3" ;
      else if (signerHashAlgorithmId == 3)
         rv.algorithm.oid =  "2.16.840.1.101.3.4.2.4" ;
      else
         throw new ArgumentException(10194, "Unrecognized hash algorithm.");

      return rv;
   }


   public static CertificateStructure wrapCert(SigningCertificate signer)
   {
      CertificateStructure rv = new CertificateStructure();
      try
      {
         // The certificate is decoded from its own encoding, and any failure becomes
         // ArgumentException 10280 naming the issuer and serial number.
         rv.encoded = signer.getEncoded();
         rv.decode(rv.encoded);

      } catch (Exception e)
      {
         throw new ArgumentException(10280, "Unable to parse certificate."
               + '(' + "Issuer=" + signer.getIssuer() + ", " + "SerialNum=" + signer.getSerialNumber() +')');
      }
      return rv;
   }


   public static void addCertChain(
                                          CertificateSet certs,
                                          SigningCertificate                  cert,
                                          CertificateStructure             signerCert,
                                          boolean                                  includeCertChain)
   {
      ExtendedCertificateOrCertificate            signerCertChain;
      SigningCertificate[]                chain = null;


      // The signer's certificate always goes in first, taken from the already decoded structure.
      signerCertChain = new ExtendedCertificateOrCertificate();
      signerCertChain.sequenceChoice = signerCert;
      certs.add(signerCertChain);

      // add all possible cert chain links
      if (includeCertChain == true)chain = cert.getChain();
      // Chain entries are added from index 1 on, each decoded through wrapCert; when
      // includeCertChain is false or the chain is null, only the signer's certificate is added.
      if (chain != null)
         for (int i = 1; i < chain.length; i++)
         {
            signerCertChain = new ExtendedCertificateOrCertificate();
            signerCertChain.sequenceChoice = wrapCert(chain[i]);
            certs.add(signerCertChain);
         }
   }


   //-------------------------------------------------------------------------------------------------------------------


   private static byte[] computeDigest(byte[] data, String oid) throws ArgumentException
   {
      String s="";

      // Reverses hashAlgorithmFor, mapping each supported digest OID to the name passed to
      // PlatformDigest.digest; an unknown OID throws ArgumentException 10220.
      if (oid.equals("1.2.840.113549.2.5"))
         s = "md5";
      else if (oid.equals("1.3.14.3.2.26"))
         s = "sha1";
      else if (oid.equals("2.16.840.1.101.3.4.2.1"))
         s = "sha-256";
      else if (oid.equals("2.16.840.1.101.3.4.2.2"))
         s = "sha-384";
      else if (oid.equals("2.16.840.1.101.3.4.2.3"))
         s = "sha-512";
      else if (oid.equals("2.16.840.1.101.3.4.2.4"))
         s = "sha-224";
      else
         throw new ArgumentException(10220, "Unable to compute message digest.");

      return PlatformDigest.digest(s, data);
   }


   private static void logProgress(LogListener listener, int level, String data, String type)
   {
      // Logs only when a listener exists, logging is enabled and the listener's level is at least
      // the message level; every call in this class uses level 1.
      if (listener != null && listener.getLogLevel() >= level && listener.isLoggingEnabled())
      {
         listener.log(level, data, type);
      }
   }
}
