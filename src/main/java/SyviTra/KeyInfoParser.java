/*
 * Parses a signature KeyInfo element into text buffers and writes it back out as XML. parseKeyInfo
 * parses the markup, rejects PGPData, and copies the Id, key name, retrieval method attributes,
 * X509Data and KeyValue content, each X509Certificate text and the encoded transform algorithms
 * into the public fields. When a certificate handle is given, it then loads that handle from the
 * first certificate or the key value and sets valid. writeKeyInfo emits cachedKeyInfo when
 * present, and otherwise rebuilds the element from the fields. reset empties the parsed buffers,
 * the cache and the certificate list and clears valid; the constructor runs it once.
 */
package SyviTra;

class KeyInfoParser extends XmlSignatureBase
{
    public GrowableBuffer keyInfoId;
    
    public GrowableBuffer keyName;
    
    public GrowableBuffer keyValue;
    
    public GrowableBuffer x509Data;
    
    public GrowableBuffer retrievalType;
    
    public GrowableBuffer retrievalUri;
    
    /**
     * Comma-joined list of the encoded Algorithm attributes of the Transforms children.
     * writeKeyInfo splits it on commas again.
     */
    public GrowableBuffer transforms;
    
    /**
     * When non-empty, writeKeyInfo emits this text verbatim instead of building the element.
     * parseKeyInfo never fills it.
     */
    public GrowableBuffer cachedKeyInfo;
    
    /**
     * Extra markup appended after X509Data when the element is built.
     */
    public GrowableBuffer keyInfoExtra;    

    /**
     * Text of each X509Certificate node, in document order.
     */
    public StringList x509Certificates;
    
    /**
     * Set true only after a certificate handle accepts the decoded store, and set false by reset
     * and on each failure path.
     */
    public boolean valid;

    public KeyInfoParser()
    {
        this.keyInfoId = new GrowableBuffer();
        this.keyName = new GrowableBuffer();
        this.keyValue = new GrowableBuffer();
        this.x509Data = new GrowableBuffer();
        this.retrievalType = new GrowableBuffer();
        this.retrievalUri = new GrowableBuffer();
        this.transforms = new GrowableBuffer();
        this.cachedKeyInfo = new GrowableBuffer();
        this.keyInfoExtra = new GrowableBuffer();
        this.x509Certificates = new StringList();
        
        this.reset();
    }
    
    @Override
    public void reset()
    {
        this.keyInfoId.clear();
        this.keyName.clear();
        this.keyValue.clear();

        this.x509Data.clear();
        this.retrievalType.clear();
        this.retrievalUri.clear();
        this.transforms.clear();
        this.cachedKeyInfo.clear();        
        this.x509Certificates.clear();
        
        this.valid = false;
    }

    /**
     * xpath is a prefix: every path read below is that prefix plus a fixed suffix such as
     * /KeyInfo/KeyName.
     */
    public void parseKeyInfo(ErrorList errors, XmlDocument document, String mark, String xpath,
        CertificateHandle certificate, boolean throwExceptionIfInvalid)
    {
        this.debug("Parsing KeyInfo element:");
        this.debug(mark);
        document.setStrict(true);
        document.parse(mark);

        // A PGPData child is rejected with an ArgumentException before any field is read.
        if (document.hasNode(this.format("{0}{1}", xpath, "/KeyInfo/PGPData")))
        {
            throw new ArgumentException(602, "PGPData format is not supported.");
        }

        this.debug("Parsing KeyInfo attribute: /KeyInfo: Id");
        this.readAttribute(document, this.format("{0}{1}", xpath, "/KeyInfo"), "Id", this.keyInfoId);

        this.debug("Parsing KeyInfo text: /KeyInfo/KeyName");
        this.readText(document, this.format("{0}{1}", xpath, "/KeyInfo/KeyName"), this.keyName);

        this.debug("Parsing KeyInfo attribute: /KeyInfo/RetrievalMethod: URI");
        this.readAttribute(document, this.format("{0}{1}", xpath, "/KeyInfo/RetrievalMethod"), "URI", this.retrievalUri);

        this.debug("Parsing KeyInfo attribute: /KeyInfo/RetrievalMethod: Type");
        this.readAttribute(document, this.format("{0}{1}", xpath, "/KeyInfo/RetrievalMethod"), "Type", this.retrievalType);

        this.debug("Parsing KeyInfo content: /KeyInfo/X509Data");
        this.readContent(document, this.format("{0}{1}", xpath, "/KeyInfo/X509Data"), this.x509Data);

        this.debug("Parsing KeyInfo content: /KeyInfo/KeyValue");
        this.readContent(document, this.format("{0}{1}", xpath, "/KeyInfo/KeyValue"), this.keyValue);

        // Wraps the collected content in its own element so writeKeyInfo can append it as is.
        // Content C becomes <X509Data>C</X509Data>.
        if (this.x509Data.length() > 0)
        {
            this.x509Data.setText(formatValue("<X509Data>{0}</X509Data>", this.x509Data.getText()));
        }
        
        this.debug("Parsing KeyInfo: Resetting X509 Certificates Begin");
        this.x509Certificates.clear();
        this.debug("Parsing KeyInfo: Resetting X509 Certificates Finish");
        // Certificates are read by 1-based index ([1], [2] and so on) until an index has no node.
        // Three certificates therefore take four hasNode checks in the loop.
        if (document.hasNode(this.format("{0}{1}", xpath, "/KeyInfo/X509Data/X509Certificate")))
        {
            int i = 1;
            String nextMark = this.formatIndexed("{0}{1}[{2}]", xpath, "/KeyInfo/X509Data/X509Certificate", i);
            this.debug("Parsing KeyInfo/X509Data/X509Certificate: Parsing and Appending X509 Certificates Begin");
            while (document.hasNode(nextMark))
            {
                document.select(nextMark);
                this.x509Certificates.add(document.readText());
                i++;
                nextMark = this.formatIndexed("{0}{1}[{2}]", xpath, "/KeyInfo/X509Data/X509Certificate", i);
            }
            this.debug("Parsing KeyInfo/X509Data/X509Certificate: Parsing and Appending X509 Certificates Finish");
        }

        // -1 keeps the transform loop from running when there is no Transforms element, which
        // leaves transforms empty.
        int nodeCount = -1;
        if (document.hasNode(this.format("{0}{1}", xpath, "/KeyInfo/RetrievalMethod/Transforms")))
        {
            document.select(this.format("{0}{1}", xpath, "/KeyInfo/RetrievalMethod/Transforms"));
            nodeCount = document.getChildCount();
        }

        GrowableBuffer currentPath = new GrowableBuffer();
        currentPath.setText(this.format("{0}{1}", xpath, "/KeyInfo/RetrievalMethod/Transforms"));
        int initialLength = currentPath.length();
        this.transforms.clear();
        this.debug("Parsing KeyInfo/RetrievalMethod/Transforms: Parsing and Appending RetrievalMethodTransforms Begin");
        // Each pass trims the path back to the Transforms prefix and adds a 1-based child step, so
        // the second child is selected as the prefix plus /[2].
        for (int i = 0; i < nodeCount; i++)
        {
            currentPath.setLength(initialLength);
            currentPath.append(this.formatPosition("/[{0}]", i + 1));

            document.select(currentPath.getText());
            String algorithm = document.getAttribute("Algorithm");
            GrowableBuffer cnalgorithm = new GrowableBuffer();
            encode(algorithm, cnalgorithm);
            // The comma goes only between entries, so algorithms A and B give A,B.
            if (this.transforms.length() > 0)
            {
                this.transforms.append(",");
            }
            this.transforms.append(cnalgorithm.getText());
        }
        this.debug("Parsing KeyInfo/RetrievalMethod/Transforms: Parsing and Appending RetrievalMethodTransforms Finish");

        // Without a certificate handle, parsing ends here and valid keeps whatever value it had
        // before the call.
        if (certificate != null)
        {
            // If neither source is present, an error is recorded and valid cleared only when
            // throwExceptionIfInvalid is set. Otherwise the method returns without touching valid.
            if (this.x509Data.length() <= 0 && this.keyValue.length() <= 0)
            {
                if (throwExceptionIfInvalid)
                {
                    if (errors != null)
                    {
                        errors.addError(611, "Failed to parse certificate: KeyInfo does not contain X509Data or KeyValue.");
                    }

                    this.valid = false;
                    return;
                }
            }
            else
            {
                GrowableBuffer data = new GrowableBuffer();
                // X509Data takes priority over KeyValue as the certificate source; its first
                // certificate's Base64 text is decoded as the store.
                if (this.x509Data.length() > 0)
                {
                    this.debug("Parsing KeyInfo: Appending X509Data to Certificate Content");
                    // Falls back to the whole wrapped X509Data text when no X509Certificate node
                    // was found.
                    data.append(this.x509Certificates.count() > 0 ? this.x509Certificates.get(0) : this.x509Data.getText());
                }
                else
                {
                    this.debug("Parsing KeyInfo: Appending KeyValue to Certificate Content");
                    data.append(this.keyValue.getText());
                }

                // Any failure while decoding or loading the store is recorded under the same error
                // code and leaves valid false.
                try
                {
                    this.debug("Parsing KeyInfo: Setting Store to ParseCert");
                    certificate.setStore(Base64Codec.decode(data.getText()));
                    this.debug("Parsing KeyInfo: Setting StoreType to ParseCert");
                    certificate.setStoreType(17);
                    this.debug("Parsing KeyInfo: Setting Subject to ParseCert");
                    certificate.setSubject("*");
                }
                catch (Exception exception)
                {
                    if (errors != null)
                    {
                        errors.addError(611, "Failed to parse certificate: " + ParseException.getMessageText(exception));
                    }

                    this.valid = false;
                    return;
                }

                this.valid = true;
            }
        }
    }

    /**
     * Appends to strResult. With saveToCache true the cache is emptied after it is written, so the
     * next call builds the element from the fields.
     */
    public void writeKeyInfo(GrowableBuffer strResult, boolean saveToCache)
    {
        if (this.cachedKeyInfo.length() > 0)
        {
            strResult.append(this.cachedKeyInfo.getText());

            if (saveToCache)
            {
                this.cachedKeyInfo.clear();
            }
        }
        else
        {
            GrowableBuffer openTag = new GrowableBuffer();
            GrowableBuffer closeTag = new GrowableBuffer();
            GrowableBuffer content = new GrowableBuffer();

            if (this.keyInfoId.length() > 0)
            {
                content.append(this.format("<KeyInfo xmlns=\"{0}\" Id=\"{1}\">", "http://www.w3.org/2000/09/xmldsig#",
                    this.keyInfoId.getText()));
            }
            else
            {
                openTag.append(formatValue("<KeyInfo xmlns=\"{0}\">", "http://www.w3.org/2000/09/xmldsig#"));
            }

            if (this.keyName.length() > 0)
            {
                content.append(formatValue("<KeyName>{0}</KeyName>", this.keyName.getText()));
            }

            if (this.keyValue.length() > 0)
            {
                content.append(formatValue("<KeyValue>{0}</KeyValue>", this.keyValue.getText()));
            }

            // RetrievalMethod is written if any of its three parts is set, and it is self-closed
            // when there are no transforms.
            if (this.retrievalUri.length() > 0 || this.retrievalType.length() > 0 || this.transforms.length() > 0)
            {
                content.append("<RetrievalMethod");

                if (this.retrievalUri.length() > 0)
                {
                    content.append(formatValue(" URI=\"{0}\"", this.retrievalUri.getText()));
                }

                if (this.retrievalType.length() > 0)
                {
                    content.append(formatValue(" Type=\"{0}\"", this.retrievalType.getText()));
                }

                if (this.transforms.length() > 0)
                {
                    content.append(">");
                    StringList algorithms = new StringList();
                    // The stored list is split back on commas, and each algorithm becomes an empty
                    // Transform element inside one Transforms wrapper.
                    split(this.transforms.getText(), ",", algorithms);

                    if (algorithms.count() > 0)
                    {
                        content.append("<Transforms>");

                        for (int i = 0; i < algorithms.count(); i++)
                        {
                            GrowableBuffer cnalgorithm = new GrowableBuffer();
                            cnalgorithm.append(algorithms.get(i));
                            content.append(formatValue("<Transform Algorithm=\"{0}\"></Transform>", cnalgorithm.getText()));
                        }

                        content.append("</Transforms>");
                    }

                    content.append("</RetrievalMethod>");
                }
                else
                {
                    content.append("/>");
                }
            }

            if (this.x509Data.length() > 0)
            {
                content.append(this.x509Data.getText());
            }

            if (this.keyInfoExtra.length() > 0)
            {
                content.append(this.keyInfoExtra.getText());
            }

            closeTag.append("</KeyInfo>");

            // When no branch above added anything to content, strResult is left unchanged.
            if (content.length() > 0)
            {
                strResult.append(openTag.getText());
                strResult.append(content.getText());
                strResult.append(closeTag.getText());
            }
        }
    }
}
