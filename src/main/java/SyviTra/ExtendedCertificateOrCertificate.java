/*
 * Decodes and encodes an ASN.1 choice between a sequence, an extended form and a certificate form.
 * The first tag byte selects the form. Decoding is incremental: `decode` can be called again with
 * more input, and it keeps the selected choice between calls. It copies the choice's content
 * bounds and completion flag, and it appends every consumed byte to `buffer`. Once complete,
 * `getBytes` returns exactly those raw bytes.
 */
package SyviTra;

class ExtendedCertificateOrCertificate extends AsnNode
{
    public ExtendedCertificateOrCertificate()
    {
        buffer = new ByteAccumulator(0);
    }


    @Override
    public void encode(BinaryWriter          writer) throws ParseException
    {
        // At least one of the three choices must be set.
        if(sequenceChoice == null && extendedChoice == null && certificateChoice == null)
        {
            // Encoding prefers the sequence, then the extended form, then the certificate, so only
            // the first non-null choice is written.
            throw new ParseException(226,
                                     "None of the choices were specified in ExtendedCertificateOrCertificate.");
        }

        if(sequenceChoice != null)
           sequenceChoice.encode(writer);

        else if(extendedChoice != null)
            extendedChoice.encode(writer);

        else if(certificateChoice != null)
            certificateChoice.encode(writer);
    }


    @Override
    public int decode(byte[] inBytes, int offset)
    {
        // A completed node consumes nothing more; the offset comes back unchanged.
        if(complete)
        {
            return offset;
        }

        int originalOffset = offset;

        if(sequenceChoice != null &&
           sequenceChoice.complete)
        {
            sequenceChoice = null;
        }

        if(extendedChoice != null &&
           extendedChoice.complete)
        {
            extendedChoice = null;
        }

        // The choice is picked only once; later calls skip this block and keep feeding the same
        // choice.
        if(!choiceSelected)
        {
            // Check to see whether we are at the end of the buffer
            if(offset >= inBytes.length)
            {
                // At end of input nothing is consumed yet, so this writes zero bytes and waits for
                // the next call.
                buffer.write(inBytes, originalOffset, offset - originalOffset);
                return offset;
            }

            // 160 is 0xA0, a context-specific constructed tag [0]; the new encoder is given that
            // tag explicitly.
            if(peekTag(inBytes, offset) == 160)
            {
                extendedChoice = new SequenceEncoder();
                extendedChoice.tag = 160;
                choiceSelected = true;
            }
            else if(peekTag(inBytes, offset) == 48)
            {
                sequenceChoice = new SequenceChoice();
                choiceSelected = true;
            }
            else if(peekTag(inBytes, offset) == 161)
            {
                certificateChoice = new CertificateChoice();
                choiceSelected = true;
            }
            else
            {
                throw new ParseException(222,
                                         "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
            }
        }

        if(extendedChoice != null)
        {
            offset = extendedChoice.decode(inBytes, offset);
            contentStart = extendedChoice.contentStart;
            contentEnd = extendedChoice.contentEnd;
            complete = extendedChoice.complete;
        }
        else if(sequenceChoice != null)
        {
            offset = sequenceChoice.decode(inBytes, offset);
            contentStart = sequenceChoice.contentStart;
            contentEnd = sequenceChoice.contentEnd;
            complete = sequenceChoice.complete;
        }
        else if(certificateChoice != null)
        {
            offset = certificateChoice.decode(inBytes, offset);
            contentStart = certificateChoice.contentStart;
            contentEnd = certificateChoice.contentEnd;
            complete = certificateChoice.complete;
        }

        // Only the bytes consumed in this call are appended; for example, a decode from offset 10
        // to 25 adds 15 bytes.
        buffer.write(inBytes, originalOffset, offset - originalOffset);

        return offset;
    }


    @Override
    public byte[] getBytes()
    {
        //
        // Once decoding is complete, return the bytes that were read.
        //
        if(complete && buffer.size() > 0)
        {
            // The buffered bytes are used only when decoding finished and consumed input;
            // otherwise the base class supplies the bytes.
            return buffer.toByteArray();
        }
        else
        {
            return super.getBytes();
        }
    }


    SequenceChoice       sequenceChoice = null;
    SequenceEncoder      extendedChoice = null;
    CertificateChoice    certificateChoice = null;
    ByteAccumulator      buffer;


    //member properties
    private boolean      choiceSelected = false;
}
