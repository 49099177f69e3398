package SyviTra;

/**
 * Handles the DXS/DXE envelope segments.
 */
class DxsSegmentHandler extends BaseWriter
{

    //
    // Public Implementation:
    //
    public DxsSegmentHandler()
    {
        // Segment IDs and schemas are built in the constructor, so parse and validate can rely on
        // both from the first call.
        initSegmentIds();
        initDefinitions();
    }



    @Override
    public int getSegmentIdLength() {
        // Segment IDs handled here are compared using a fixed length of 7 characters.
        return 7;
    }


    /**
     * Initialize the default delimiters.
     *
     * @param delimiters The DelimiterSet instance that should be populated with
     * valid delimiters.
     */
    @Override
    public void configure(DelimiterSet delimiters)
    {
        // These defaults apply when writing; parse builds its own set from the incoming header
        // instead.
        delimiters.setElementSeparator('*');
        delimiters.setSegmentTerminator('~');
        delimiters.setComponentSeparator('>');
        delimiters.setRepetitionSeparator('^');
        // A zero escape character means no escaping is used.
        delimiters.setReleaseChar((char)0);
    }


    /**
     * Reset the handler's state.
     */
    @Override
    public void reset()
    {
        // The segment parser holds its own state, so it is reset along with the base state.
        super.reset();
        parser.reset();
    }


    /**
     * Given an event, return the sender ID.
     *
     * @param event The event to interrogate for a sender ID.
     */
    @Override
    public String getSenderId(EdiEvent event)
    {
        //
        // DXS01
        //
        return event.getField(0);
    }


    /**
     * Given an event, return the recipient ID.
     *
     * @param event The event to interrogate for a recipient ID.
     */
    @Override
    public String getRecipientId(EdiEvent event)
    {
        // DXS carries no recipient, so an empty string is always returned.
        return "";
    }


    /**
     * Given an event, return the functional code.
     *
     * @param event The event to interrogate for a functional code.
     */
    @Override
    public String getFunctionalCode(EdiEvent event)
    {
        // Field 1 is DXS02, which validate requires to be "DX".
        return event.getField(1);
    }



    /**
     * Given an event, return the control number.
     *
     * @param event The event to interrogate for a control number.
     */
    @Override
    public String getControlNumber(EdiEvent event)
    {
        // Field 3 is DXS04.
        return event.getField(3);
    }


    /**
     * Validate a DXS event.
     *
     * @exception ParseException if the event does not pass validation.
     */
    @Override
    public void validate(EdiEvent event)
    {
        // Only DXS is checked; a DXE event passes with no validation.
        if("DXS".equals(event.getSegmentId()))
        {
            //
            // check for missing fields first...
            //
            if(event.getFieldCount() < 6)
            {
                 // Six fields are required, so the element reads at indexes 1 and 5 below cannot
                 // run past the end.
                 throw new ParseException(1102,
                                          "Invalid segment: Missing elements in DXS or DXS too short.");
            }

            //
            // Validate the length of each element...
            //
            for(int i=0; i < event.getFieldCount(); i++)
            {
                DataElement e             = event.getElement(i);
                CompositeDefinition comp  = (CompositeDefinition)e.getDefinition();
                if(comp != null)
                {
                    String value = e.getValue();
                    // Only the maximum length is enforced; the minimum appears in the message but
                    // a short value is not rejected.
                    if(value.length() > comp.getMaxLength())
                    {
                        String tmp =
                            "Value for field "
                            + comp.getFieldName()
                            + " has length"
                            + " ("
                            + value.length()
                            + ") outside of range ["
                            + comp.getMinLength()
                            + ","
                            + comp.getMaxLength()
                            + "].";
                        throw new ParseException(1099,
                                                 tmp);
                    }
                }
            }



            // A DXS02 value other than exactly "DX" is rejected, and the check is case-sensitive.
            if(!event.getElement(1).getValue().equals("DX"))
            {
                 throw new ParseException(1106,
                                          "DXS02 should be 'DX'.");
            }


            //
            // DXS06 should be P or T.
            //
            final String s = event.getElement(5).getValue();
            // Any DXS06 other than "P" or "T" is rejected, including an empty value.
            if(!s.equals("P") && !s.equals("T"))
            {
                 throw new ParseException(1107,
                                          "DXS06 should be 'P' or 'T'.");
            }
        }
    }


    /**
     * Returns true if the version in effect is 402 or later.
     */
    @Override
    public boolean isVersionSupported()
    {
        // A missing or empty version counts as unsupported, so parseInt is never called with empty
        // input.
        final String s            = this.getVersion();
        if(EdiStrings.isEmpty(s)) {
            return false;
        }



        //
        // Versions from 402 up are supported.
        //
        return (EdiStrings.parseInt(s) >= 402);
    }


    /**
     * Parse the DXS segment.
     */
    @Override
    public EdiEvent parse(IntPair charsRead,
                          String  header)
                   throws ParseException
    {
        // The header must begin with the tag, and the character right after it is taken as the
        // element separator.
        if(!header.startsWith("DXS"))
        {
            throw new ParseException(1003,
                                     "Did not find DXS segment");
        }



        // For example, with "DXS*..." the separator is '*'.
        final char          elementSeparator  = header.charAt(3);



        // A fresh set describes this header's delimiters; restore puts the handler back to its
        // previous set once parsing is done.
        DelimiterSet ds = new DelimiterSet();



        //
        // The last character of the header is the segment terminator.
        //
        final char segmentTerminator = header.charAt(header.length() - 1);



        //
        // Set the escape character.
        //
        ds.setReleaseChar(getEscapeChar());
        //
        // Set the separators.
        //
        ds.setElementSeparator(elementSeparator);
        ds.setSegmentTerminator(segmentTerminator);
        // DXS has no composites or repeats, so both of these separators are turned off.
        ds.setComponentSeparator((char)0);
        ds.setRepetitionSeparator((char)0);



        //
        // Set the schema to DXS for the moment and prepare for parsing...
        //
        final SchemaElement schema1 = segmentDefinition("DXS");


        // begin, setDelimiters and setSchema must all run before parse; finish must then run
        // before build.
        parser.begin();
        parser.setDelimiters(ds);
        parser.setSchema(schema1);



        //
        // Parse the segment.
        //
        parser.parse(charsRead, header);
        parser.finish();
        EdiEvent event = parser.build();



        //
        // If element 2 carries a version ending in "UCS", store
        // the version in the handler.
        //
        if(event.getFieldCount() >= 2)
        {
            // Element 2 is DXS03. For example, "4010UCS" gives "4010", and the trailing "0" is
            // then dropped to leave "401".
            final String payloadId = event.getElement(2).getValue();
            if(payloadId.endsWith("UCS"))
            {
                String version = payloadId.substring(0,payloadId.length() - 3);
                // Only a single trailing zero is removed.
                if(version.endsWith("0")) {
                    version = version.substring(0,version.length() - 1);
                }
                this.setVersionSuffix(version);
            }
        }
        // The delimiter set is restored only on success; if parsing throws, this line is never
        // reached.
        restore(ds);
        return event;
    }


    /**
     * Implement the function that returns the correct segment definition given
     * a segment ID.
     */
    @Override
    public SchemaElement segmentDefinition(String segmentId)
    {
        // Any other segment ID returns null, so callers must check for null before use.
        if("DXS".equals(segmentId))
           return dxsDefinition;
        else if("DXE".equals(segmentId))
           return dxeDefinition;
        return null;
    }

    /**
     * Returns the segment tag, which is empty here.
     */
    @Override
    public String getSegmentTag()
    {
        return "";
    }



    @Override
    public void prepare(EdiEvent event)
    {
         // Every event prepared here is given the DXS schema, even one that will be written as
         // DXE.
         event.addSchema(segmentDefinition("DXS"));
    }


    @Override
    public void finish(EdiEvent event)
    {
    }


    /**
     * Swap the first two fields of the written event.
     *
     * @param event             The event to post-process.
     * @param currentWriteState The event being written.
     * @param groupIndex        The index passed on to the base class.
     */
    @Override
    public void postProcess(
        EdiEvent event,
        EdiEvent currentWriteState,
        int groupIndex)
    {
        super.postProcess(event, currentWriteState, groupIndex);



        //
        // Switch fields 0 and 1.
        //
        final String first = currentWriteState.getField(0);
        // The swap is done after the base post-processing, so whatever the base class wrote into
        // fields 0 and 1 ends up reversed.
        currentWriteState.setField(0, currentWriteState.getField(1));
        currentWriteState.setField(1, first);
    }


    /**
     * Write the segment header.
     *
     * @param node   The node representing the associated group node
     * or transaction set node.
     */
    @Override
    public void writeHeader(OutputContext node,
                               String        controlNumber,
                               EdiEvent      event)
    {
        if(node != null)
        {
            // A non-null node must be a GroupNodeBase or this cast fails; its field 0 is appended.
            final GroupNodeBase group = (GroupNodeBase)node;
            event.appendField(group.getField(0));
        }
        else
        {
            event.appendField("ST");
        }


        // The control number then overwrites field 0, so it replaces any value at that position.
        event.setField(0, controlNumber);
    }


    /**
     * Check the control number and determine if it exist or does not exist with
     * respect to the segment tag.  Throw error on failures.
     *
     * @param event The header or trailer EDI event.
     */
    @Override
    public void checkControlNumber(EdiEvent event)
    {
        if(isHeader(event.getSegmentId()))
        {
            // For the header, the control number is DXS04, stored at index 3.
            if(event.hasField(3) == false) {
               throw EdiStrings.missingFieldError(event.getLocation(),
                                            "Control Number");
            }
        }
        else if(isTrailer(event.getSegmentId()))
        {
            // For the trailer, the control number is DXE01, stored at index 0.
            if(event.hasField(0) == false) {
            throw EdiStrings.missingFieldError(event.getLocation(),
                                         "Control Number");
            }
        }
    }


    ////////////////////////////////////////////////////////
    //
    // Internal methods:
    //
    ////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////
    //
    // Populates the field definitions of a DXS or DXE segment.
    //
    ////////////////////////////////////////////////////////
    private void defineSegment(String tag, SchemaElement def)
    {
        def.setTag(tag);
        def.setName(tag);
        if(EdiStrings.equalsNullSafe(tag, "DXS"))
        {
            // The arguments are: tag, type code, minimum length, maximum length, optional flag and
            // description.
            addField(def, "DXS01", 3, 1, 10, false, "Communications ID");
            addField(def, "DXS02", 1, 2, 2, false, "Functional Identifier Code");
            addField(def, "DXS03", 3, 1, 12, false, "Version/Release/Industry Identifier Code");
            addField(def, "DXS04", 0, 1, 5, false, "Transmission Control Number");
            addField(def, "DXS05", 3, 1, 10, true, "Communications ID");
            addField(def, "DXS06", 1, 1, 1, true, "Test Indicator");
        }
        else if(EdiStrings.equalsNullSafe(tag, "DXE"))
        {
            addField(def, "DXE01", 4, 1, 5, false, "Transmission Control Number");
            addField(def, "DXE02", 4, 1, 6, false, "Number of Transaction Sets Included");
        }
    };


    private void addField(SchemaElement def,
                          String fieldtag, int type, int minimum, int maximum, boolean optional, String description)
    {
        def.addField(fieldtag, type, minimum, maximum, optional, description);
    }




    //
    // DataMembers
    //
    private SegmentParser     parser           = new SegmentParser();


    ////////////////////////////////////////////////////////
    //
    // Internal segment schemas:
    //
    ////////////////////////////////////////////////////////
    private SchemaElement dxsDefinition           = new SchemaElement();
    private SchemaElement dxeDefinition           = new SchemaElement();




    ////////////////////////////////////////////////////////
    //
    // Private utility methods:
    //
    ////////////////////////////////////////////////////////

    /**
     * Initialize the envelope segment identifiers.
     */
    private void initSegmentIds()
    {
        // The order of the positions matters to the base class; empty strings mark envelope levels
        // that this format does not use.
        segmentIds = new String[] {
            "DXS",
            "",
            "ST",
            "SE",
            "",
            "DXE",
        };
    }


    /**
     * Initialize the DXS and DXE segment definitions.
     */
    private void initDefinitions()
    {
        // init must run before defineSegment adds fields to each schema.
        dxsDefinition.init();
        dxeDefinition.init();
        defineSegment("DXS", dxsDefinition);
        defineSegment("DXE", dxeDefinition);
    }


}
