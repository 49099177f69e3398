package SyviTra;

import java.util.Vector;

/**
 * Parses an item of a json feed.
 */
public class FeedJsonParser
{




    private static String metadataKey = "__metadata";

    /**
     * Only leaf children are copied; names are lowercased unless the original casing is kept.
     */
    private void copyFeedProperties(ItemQuery destination,
                                    JsonNode source,
                                    ItemQuery nullqueries,
                                    boolean allOriginalCapitalization)

            throws ConfigException
    {
        String value = "";

        Vector children;
        JsonNode child;
        children = source.getChildren();
        for(int i=0; i<children.size(); i++)
        {
            child = (JsonNode)children.elementAt(i);
            String name = child.getName();

            //
            // Lowercase the node name unless the original casing is kept
            //
            if(!allOriginalCapitalization && !StringUtils.isEmpty(name))
            {
                // A null or empty name is left as it is and is not lowercased.
                name = name.toLowerCase();
            }


            //
            // Skip the metadata node and nodes that have children
            //
            if(name.equalsIgnoreCase(metadataKey) || (child.getDepth() >0))
            {
                continue;
            }
            else
            {
                value = child.getValue();
                // Values of the form /Date(ms)/ are converted before they are stored; quotes are
                // stripped as well.
                value = convertJsonDate(value);

                //
                // Map the odata annotations; other type annotations are skipped
                //
                if(name.equals("@odata.type"))
                {
                    name = "odata:type";
                }
                else if(name.equals("@odata.context"))
                {
                    name = "odata:context";
                }
                else if(name.endsWith("@odata.type"))
                {
                    // Per-property "@odata.type" annotations are dropped, while the top-level ones
                    // are renamed above.
                    continue;
                }


                if(name.contains("#"))
                {
                    name = CommonUtils.parseTarget(name).path;
                }
                destination.put(name, value);

                // Only plain property names whose raw value is the text "null" are recorded in
                // nullqueries.
                if(name.indexOf(":") < 0 &&
                   StringUtils.equalsNullSafe("null", child.getValue()))
                {
                    nullqueries.add("null:" + name, "true");
                }
            }
        }
    }








    /**
     * copies feed properties from the json input to the ItemQuery
     *
     * @param destination The output queryable object
     * @param source      The input buffer
     * @param nullqueries an ItemQuery to store
     */
    public void parseFeed(ItemQuery destination,
                          String source,
                          ItemQuery nullqueries) throws ConfigException
    {
        parseFeed(destination, source, nullqueries, false);
    }




    /**
     * copies feed properties from the json input to the ItemQuery
     *
     * @param destination           The output queryable object
     * @param source                The input buffer
     * @param nullqueries           an ItemQuery to store
     * @param maintainOriginalCasing should we keep the original casing of the property name or not?
     */
    public void parseFeed(ItemQuery destination,
                          String source,
                          ItemQuery nullqueries,
                          boolean maintainOriginalCasing) throws ConfigException
    {
        JsonNode feedNode = null;
        try
        {
            JsonReader parser = new JsonReader();

            parser.setLenient(true);
            parser.setInputData(source);
            // Lenient mode is set before the source is parsed.
            feedNode = parser.parse("/");


            String nodeName = feedNode.getName();
            // Only a root named "json" is copied; any other root silently copies nothing.
            if(nodeName.equalsIgnoreCase("json"))
            {
                copyFeedProperties(destination,
                                   feedNode,
                                   nullqueries,
                                   maintainOriginalCasing);
            }
        }
        catch(Exception e)
        {
            // Any failure, including from copying, is reported as this one error, and the original
            // cause is not kept.
            throw new ConfigException("rsb:feed_parser", "Examplesoft feed parser could not parse an item in the feed.");
        }
    }





    /**
     * This is the number of 100-ns ticks from year 1 to 1970-01-01, so a ms value times 10000 is
     * added to it. For example, 0 ms gives 1970-01-01.
     */
    private static final long epochTicks = 621355968000000000l;
    private static String dateMarker = "/Date(";

    /**
     * Converts a /Date(milliseconds)/ json value to a date string.
     *
     * @param dateString The json value to convert
     */
    private static String convertJsonDate(String dateString)
    {
        String retval = dateString;
        if(retval != null)
        {
            if(retval.length() > 1)
                retval = StringUtils.unquote(retval, true);
            int index = retval.indexOf(dateMarker);
            if(index > -1)
            {
                // This finds the first ')' in the whole string, not necessarily the one after the
                // marker.
                int idx2 = retval.indexOf(')');
                if(idx2 > index)
                {
                    String timeStr = retval.substring(index+dateMarker.length(), idx2);
                    long ticks = epochTicks;
                    try
                    {
                        ticks += Long.parseLong(timeStr)*10000l;
                    }
                    catch(Exception e)
                    {
                        // An invalid date keeps its text.
                        return retval;
                    }
                    retval = new CalendarDate(ticks - epochTicks).toString();
                }
            }
        }
        return retval;
    }
}
