package SyviTra;

import java.util.Vector;

/**
 * A complete OCSP request.
 *
 *       OCSPRequest     ::=     SEQUENCE {
 *           tbsRequest                  TBSRequest,
 *           optionalSignature   [0]     EXPLICIT Signature OPTIONAL }
 *
 *       TBSRequest      ::=     SEQUENCE {
 *           version             [0]     EXPLICIT Version DEFAULT v1,
 *           requestorName       [1]     EXPLICIT GeneralName OPTIONAL,
 *           requestList                 SEQUENCE OF Request,
 *           requestExtensions   [2]     EXPLICIT Extensions OPTIONAL }
 *
 *       Signature       ::=     SEQUENCE {
 *           signatureAlgorithm      AlgorithmIdentifier,
 *           signature               BIT STRING,
 *           certs               [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL}
 */
public class OcspRequest
{
  private byte[] signerCert = Constants.EMPTY_BYTES;
  private Vector requestList = new Vector();
  private Vector nonceList = new Vector();
  /**
   * Request extensions; if a nonce extension is present, verifyResponse requires the response to
   * echo it.
   */
  private Vector<ExtensionData> extensions = new Vector<ExtensionData>();;

  private String hashAlgorithm = "sha1";
  private String requestorName = "";
  private CertificateInfo signer = null;

  /**
   * When not a name, this holds the 40-character hex SHA-1 of the responder key, which
   * verifyResponse relies on.
   */
  private String responderName = ""; //could be some hash-string or dirname
  private String responderId = "";
  private Vector<SingleResponse> responses = new Vector<SingleResponse>();
  private Vector<ExtensionData> responseExtensions = new Vector<ExtensionData>();

  public OcspRequest()
  {
  }

  public void setHashAlgorithm(String hashAlgorithm)
  {
    this.hashAlgorithm = hashAlgorithm;
  }

  public Vector<SingleResponse> getResponses()
  {
    return responses;
  }

  /**
   * Clears all response state so a failed parse leaves no data from an earlier response.
   */
  private void reset()
  {
    responderName = "";
    responderId = "";
    responses = new Vector<SingleResponse>();
    responseExtensions = new Vector<ExtensionData>();
  }

  /**
   * Sets the issuer's certificate associated with the current request.
   * <p/>
   * Issuer's certificate is used to generate the IDs of the certificates and to verify the response.
   *
   * @param signerCert der-encoded issuer's certificate.
   */
  public void setIssuerCert(byte[] signerCert)
  {
    this.signerCert = ByteUtils.copy(signerCert);
  }

  /**
   * Adds one certificate to the current request.
   *
   * @param cert der-encoded certificate that will be placed in the request.
   */
  public void addRequest(byte[] cert)
  {
    // Order matters: parseResponse matches the i-th response to the i-th added certificate.
    requestList.add(cert);
  }

  /**
   * Builds the DER request; the issuer certificate must be set before this, since each CertID is
   * derived from it.
   */
  public byte[] encode()
  {
    /*
    * OCSPRequest     ::=     SEQUENCE {
        *    tbsRequest                  TBSRequest,
        *    optionalSignature   [0]     EXPLICIT Signature OPTIONAL }
        *
        *TBSRequest      ::=     SEQUENCE {
        *    version             [0]     EXPLICIT Version DEFAULT v1,
        *    requestorName       [1]     EXPLICIT GeneralName OPTIONAL,
        *    requestList                 SEQUENCE OF Request,
        *    requestExtensions   [2]     EXPLICIT Extensions OPTIONAL }
        *
        * Signature       ::=     SEQUENCE {
        *    signatureAlgorithm      AlgorithmIdentifier,
        *    signature               BIT STRING,
        *    certs               [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL}
        */

    // TBSRequest ::= SEQUENCE
    BinaryWriter tbs = new BinaryWriter();
    tbs.beginSequence();

    // requestorName      [1]  EXPLICIT GeneralName OPTIONAL,
    if (!ByteUtils.isNullOrEmpty(requestorName))
    {
      tbs.beginSequence(0xa1);
      encodeRequestorName(tbs, requestorName);
      tbs.endSequence();
    }
    // Request ::= SEQUENCE
    tbs.beginSequence(); // sequence of requestList
    for (int i = 0; i < requestList.size(); i++)
    {
      tbs.beginSequence();
      // Each CertID uses the current hash algorithm together with the issuer's name and key.
      EncodedRecord req = createCertId(hashAlgorithm, signerCert, (byte[]) requestList.get(i));
      BinaryWriter writer = new BinaryWriter();
      req.writeTo(writer);
      tbs.write(writer.toByteArray());
      tbs.endSequence();
    }
    tbs.endSequence(); // sequence of requestList

    // requestExtensions      [2]     EXPLICIT Extensions OPTIONAL }
    if (extensions.size() > 0)
    {
      tbs.beginSequence(0xa2);
      encodeExtensions(tbs, extensions);
      tbs.endSequence(); // 0xa2
    }

    tbs.endSequence(); // TBSRequest

    // OCSPRequest
    BinaryWriter req = new BinaryWriter();
    req.beginSequence();

    // The TBS bytes are kept because the optional signature is computed over exactly these bytes.
    byte[] tbsRequest = tbs.toByteArray();
    req.write(tbsRequest);

    // optionalSignature   [0]     EXPLICIT Signature OPTIONAL
    if (signer != null)
    {
      req.beginSequence(0xa0); // signature
      encodeSignature(req, tbsRequest, signer);
      req.endSequence(); // signature
    }

    req.endSequence(); // OCSPRequest
    byte[] ocspRequest = req.toByteArray();

    return ocspRequest;
  }

  /**
   * Writes the requestor name ("type:value") as a GeneralName.
   */
  private static void encodeRequestorName(BinaryWriter writer, String requestorName)
  {
    if (ByteUtils.isNullOrEmpty(requestorName))
    {
      return;
    }

    // The requestor name must look like "type:value"; without a colon it is rejected.
    int pos = requestorName.indexOf(':');
    if (pos < 0)
    {
      throw new ParseException(202, "Bad format in RequestorName");
    }
    String type = requestorName.substring(0, pos).toLowerCase();
    String value = requestorName.substring(pos + 1);
    int typeValue = 0;

    GeneralNameValue val = new GeneralNameValue();
    val.value = value;
    // Types are matched by prefix, so "email", "emailaddress" and similar all map to tag 1.
    if (type.startsWith("email"))
    {
      typeValue = 1;
    } // EMAIL
    else if (type.startsWith("uri"))
    {
      typeValue = 6;
    } // URI
    else if (type.startsWith("dns"))
    {
      typeValue = 2;
    } // DNSNAME
    else if (type.startsWith("dirname"))
    {
      typeValue = 4;
      throw new ParseException(202, type + " not supported.");
    } // DIRNAME
    else if (type.startsWith("othername"))
    {
      throw new ParseException(202, type + " not supported.");
    }
    else if (type.startsWith("rid"))
    {
      typeValue = 8;
    } // REGISTERED_ID
    else if (type.startsWith("ip"))
    {
      typeValue = 7;
    } // IPADDRESS
    else
    {
      throw new ParseException(202, type + " not supported.");
    }

    // Context-specific implicit tag, e.g. a DNS name gives 0x82.
    val.setTag(0x80 | typeValue);
    writer.write(val.encode());
  }

  private static void encodeSignature(BinaryWriter writer, byte[] tbsRequest, CertificateInfo signer)
  {
    try
    {
      Sequence alg = new Sequence();
      alg.oid = "1.3.14.3.2.26";
      byte[] tbsRequestSignature = Signer.sign(signer, tbsRequest, "SHA1");

              /*
              Signature       ::=     SEQUENCE {
                  signatureAlgorithm      AlgorithmIdentifier,
                  signature               BIT STRING,
                  certs               [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL}
              */
      // Signature ::= SEQUENCE
      writer.beginSequence();
      {
        alg.writeTo(writer);
        // Tag 3 writes the signature as a BIT STRING.
        writer.writeBytes(3, tbsRequestSignature);

        // certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL
        writer.beginSequence(0xa0);
        {
          writer.beginSequence();
          {
            byte[] cert = signer.getEncoded();
            writer.write(cert);
          }
          writer.endSequence(); // SEQUENCE OF Certificate
        }
        writer.endSequence(); // certs [0]
      }
      writer.endSequence(); // Signature
    }
    catch (ParseException pe)
    {
      // ParseExceptions pass through unchanged; other failures are wrapped.
      throw pe;
    }
    catch (Exception ex)
    {
      throw new ParseException(ex);
    }
  }

  private static void encodeExtensions(BinaryWriter writer, Vector<ExtensionData> extensions)
  {
    if (extensions.size() == 0)
    {
      return;
    }

    ExtensionList exts = new ExtensionList();

    //Extensions :: SEQUENCE of
    //  Extension :: SEQUENCE
    //  {
    //    extnID    OBJECT IDENTIFIER,
    //    extnValue OCTET STRING
    //  }
    for (int i = 0; i < extensions.size(); i++)
    {
      ExtensionData ext = extensions.get(i);
      String oid = ext.oid;
      ExtensionEntry it = new ExtensionEntry();
      it.extnId.valueString = oid;
      it.extnValue.valueBytes =
        ext.value; // This is OCTET STRING, so we put directly to the OCTET STRING
      it.critical.valueBoolean = false;
      exts.add(it);
    }
    writer.write(exts.encode());
  }

  /**
   * CertID          ::=     SEQUENCE {
   * hashAlgorithm       AlgorithmIdentifier,
   * issuerNameHash      OCTET STRING, -- Hash of Issuer’s DN
   * issuerKeyHash       OCTET STRING, -- Hash of Issuers public key
   * serialNumber        CertificateSerialNumber }
   */
  private static EncodedRecord createCertId(String hashAlgorithm, byte[] signerCert, byte[] cert)
  {
    // Create CertID
    CertificateStructure issuerCert = new CertificateStructure(signerCert);
    CertificateStructure x509 = new CertificateStructure(cert);
    TbsCertificate issuerTbsCert = issuerCert.tbsCertificate;
    TbsCertificate x509TbsCert = x509.tbsCertificate;

    byte[] issuerNameHash;
    byte[] issuerKeyHash;
    try
    {
      // The name hash covers the issuer's encoded subject, and the key hash covers only the public
      // key's BIT STRING contents.
      issuerNameHash = PlatformDigest.hash(hashAlgorithm, issuerTbsCert.subject.getEncoded());
      issuerKeyHash = PlatformDigest.hash(hashAlgorithm, issuerTbsCert.subjectPublicKeyInfo.publicKey);
    }
    catch (ParseException pe)
    {
      throw pe;
    }
    catch (Exception ex)
    {
      throw new ParseException(ex);
    }
    EncodedRecord certIdBytes = new EncodedRecord();
    certIdBytes.header.oid = HashOids.toOid(hashAlgorithm);
    // The CertID keeps the key hash in salt, the name hash in nonce and the serial in payload;
    // sameCertId compares these same fields.
    certIdBytes.salt = issuerKeyHash;
    certIdBytes.nonce = issuerNameHash;
    certIdBytes.payload = x509TbsCert.serialNumber.toByteArray(); // serial number

    return certIdBytes;
  }

  public void parseResponse(byte[] responseBytes)
  {
    // Clears earlier results before decoding, so an exception leaves empty response state.
    reset();
    OcspResponse response = new OcspResponse();
    response.decode(new Asn1Reader(responseBytes));
    if (0 != response.status)
    {
      throw new ParseException(280, response.getStatusText());
    }
    if (null == response.responseBytes)
    {
      throw new ParseException(280, "ResponseTypes field is missed");
    }

    // Only the basic OCSP response type is accepted.
    if (!response.responseBytes.responseType.equals("1.3.6.1.5.5.7.48.1.1"))
    {
      throw new ParseException(280, "Unknown ResponseType: " + response.responseBytes.responseType);
    }

    try
    {
      verifyResponse(response.responseBytes.response);
      // Responses are matched by position, so their count must equal the request count.
      if (responses.size() != requestList.size())
      {
        throw new ParseException(280, "Invalid response");
      }
      for (int i = 0; i < responses.size(); i++)
      {
        SingleResponse ocspSingleResponse = responses.get(i);
        final byte[] addedCert = (byte[]) requestList.get(i);
        // Each expected CertID is rebuilt with the hash algorithm the responder used, which may
        // differ from the one in the request.
        EncodedRecord certId = createCertId(
          HashOids.toName(ocspSingleResponse.certId.header.oid),
          signerCert,
          addedCert
        );
        if (!sameCertId(ocspSingleResponse.certId, certId))
        {
          //response is not for the requested certificate
          throw new ParseException(280, "Invalid response");
        }
      }
    }
    catch (RuntimeException e)
    {
      reset();
      throw e;
    }
  }

  /**
   * Stores the data of the basic response and verifies its nonce and signature.
   */
  private void verifyResponse(BasicOcspResponse basicResp)
  {
    if (basicResp.tbsResponseData.responderName != null)
    {
      responderName = basicResp.tbsResponseData.responderName.toString();
    }
    else
    {
      responderName = ByteUtils.toHexString(basicResp.tbsResponseData.responderKeyHash);
    }
    responderId = basicResp.tbsResponseData.responderId;

    responses = basicResp.tbsResponseData.responses;
    responseExtensions = basicResp.tbsResponseData.responseExtensions;
    // Nonce checking applies only if the request carried a nonce extension.
    ExtensionData requestNonce = findExtension(this.extensions, "1.3.6.1.5.5.7.48.1.2");
    if (requestNonce != null)
    {
      //The response must carry the same nonce as the request
      ExtensionData responseNonce = findExtension(this.responseExtensions, "1.3.6.1.5.5.7.48.1.2");

      if (responseNonce == null || !ByteUtils.areEqual(requestNonce.value, responseNonce.value))
      {
        throw new ParseException(280, "Invalid response Nonce");
      }
    }

    byte[] signingCert = null;
    for (int i = 0; basicResp.certificates != null && i < basicResp.certificates.size(); i++)
    {
      try
      {
        CertificateStructure cert = basicResp.certificates.get(i);
        boolean found = false;
        // A 40-character name is taken to be a SHA-1 key hash in hex (20 bytes); anything else is
        // compared as a subject name.
        if (responderName.length() == 40)
        { //responderName is a key hash
          byte[] certHash = PlatformDigest.hash("SHA1", cert.tbsCertificate.subjectPublicKeyInfo.publicKey);
          String certHashStr = ByteUtils.toHexString(certHash);
          found = certHashStr.equals(responderName);
        }
        else
        { //responderName is subjectName
          String subjectName = basicResp.certificates.get(i).tbsCertificate.subject.toString();
          found = CertUtils.namesEqual(subjectName, responderName);
        }
        if (found)
        {
          BinaryWriter writer = new BinaryWriter();
          cert.writeTo(writer);
          signingCert = writer.toByteArray();
          break;
        }
      }
      catch (Exception ex)
      {
      }
    }
    // An embedded responder certificate must either be the issuer itself or be delegated by it.
    if (signingCert != null)
    {
      verifySigningCert(signingCert, signerCert);
    }
    else
    {
      //If the response does not include the signer certificate, then it is valid
      //if the Responder is a CA that issued the certificate we ask the status for.
      signingCert = signerCert;
    }
    // Only reachable when no embedded certificate matched and no issuer certificate was set.
    if (signingCert == null || signingCert.length == 0)
    {
      //if there is no certificate we cannot verify the signature
      throw new ParseException(280, "No certificate founded to verify the signature of the response");
    }

    CertificateInfo signerCert = new CertificateInfo(signingCert);
    boolean signatureValid = false;
    try
    {
      signatureValid = CertUtils.verifySignature(
        signerCert,
        basicResp.signatureAlgorithm,
        basicResp.tbsResponseBytes,
        basicResp.signature);
    }
    catch (ParseException pe)
    {
      throw pe;
    }
    catch (Exception ex)
    {
      throw new ParseException(280, "Invalid signature value");
    }

    if (!signatureValid)
    {
      throw new ParseException(280, "Invalid signature");
    }
  }

  /**
   * Accepts the issuer itself, or a certificate that has the OCSP-signing EKU and was issued and
   * signed by that issuer; any failure becomes a single generic error.
   */
  private static void verifySigningCert(byte[] loresponderCert, byte[] aboutCert)
  {
    try
    {
      CertificateInfo storedResponderCert = new CertificateInfo(loresponderCert);
      CertificateInfo certSignerCert = new CertificateInfo(aboutCert);
      if (ByteUtils.areEqual(loresponderCert, aboutCert))
      { //the issuer itself signed the response
        return; // it is fine
      }
      //Check EKU
      if (!storedResponderCert.getExtendedKeyUsages().contains("1.3.6.1.5.5.7.3.9"))
      { //EKU not set, the certificate cannot be used for signing responses
        throw new ParseException(280, "Untrusted certificate is used to sign the response");
      }
      //EKU is set and the certificate is issued by the same CA, then it is fine
      if (!CertUtils.namesEqual(storedResponderCert.getIssuer(), certSignerCert.getSubject()))
      {
        throw new ParseException(280, "Untrusted certificate is used to sign the response");
      }
      storedResponderCert.getX509().verify(certSignerCert.getX509().getPublicKey());
    }
    catch (Exception ex)
    {
      throw new ParseException(280, "Failed to verify the signing certificate");
    }
  }

  private ExtensionData findExtension(Vector<ExtensionData> extensions, String extId)
  {
    for (int i = 0; i < extensions.size(); i++)
    {
      if (extensions.get(i).oid.equals(extId))
      {
        return extensions.get(i);
      }
    }
    return null;
  }

  private static boolean sameCertId(EncodedRecord certId1, EncodedRecord certId2)
  {
    // Compares all four CertID parts: algorithm, name hash, key hash and serial.
    return certId1.header.oid.equals(certId2.header.oid)
      && ByteUtils.areEqual(certId1.nonce, certId2.nonce)
      && ByteUtils.areEqual(certId1.salt, certId2.salt)
      && ByteUtils.areEqual(certId1.payload, certId2.payload);
  }
}
