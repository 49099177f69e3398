package SyviTra;

import java.util.Vector;

public class JsonResponseWriter extends BaseResponseWriter {
	public static final String JSON_CONTENT_TYPE = "application/json;charset=utf-8";

	protected StringBuffer output = new StringBuffer();
	private boolean excludeNonRss = false;
	private Vector columnNames;
	private String separator = "";

	/**
	 * Output the field values.
	 * 
	 * @param rs
	 *            result set
	 * @exception ConfigException
	 *                exception encountered during conversion
	 */
	private void writeFields(ItemQuery rs) throws ConfigException {
		if (hasColumnList) {
			columnNames = getColumnList();
		} else {
			columnNames = rs.getAttributeNames("*");
		}
		boolean first = true;
		for (int i = 0; i < columnNames.size(); i++) {
			String colName = (String) columnNames.elementAt(i);
			ColumnNameParts col = CommonUtils.parseColumnInfo(colName);
			if (col == null)
				continue;
			if ((col.prefix == null || !col.prefix.equals("rss")) && excludeNonRss) {
				// skip fields outside the rss namespace
				continue;
			}
			if (requestedColumns.size() > 0) {
				if (!requestedColumns.containsKey(col.name)
						&& !requestedColumns.containsKey("*")) {
					continue;
				}
			}
			if (!first)
				output.append(",");
			else
				first = false;

			// get the caption
			String caption = getCaption(col.name);
			// use the column name if caption does not exist
			caption = StringUtils.defaultIfEmpty(caption, colName);
			output.append("\"" + escapeJson(caption) + "\":");

			Vector v = rs.getValues(colName, true);
			if (v == null) {
				// output NULL
				output.append("null");
			} else if (v.size() == 1) {
				// output the single value
				output.append("\"" + escapeJson((String) v.elementAt(0)) + "\"");
			} else {
				// output array
				output.append("[");
				for (int j = 0; j < v.size(); j++) {
					if (j != 0)
						output.append(",");
					output.append("\"" + escapeJson((String) v.elementAt(j))
							+ "\"");
				}
				output.append("]");
			}
		}
	}

	/**
	 * Write a single record to the destination.
	 * 
	 * @param context
	 *            the request context.
	 * @param rs
	 *            result set
	 * @exception ConfigException
	 *                exception encountered during conversion
	 */
	@Override
	public void writeRecord(RsbContext context, ItemQuery rs)
			throws ConfigException {
		// begin record
		output.append(separator + "{");

		writeFields(rs);

		// end record
		output.append("}");
		separator = ",\n";

		// output the string to the destination
		flushOutput(context);
	}

	/**
	 * After writing out all records.
	 * 
	 * @param context
	 *            the request context.
	 * @exception ConfigException
	 *                exception encountered during processing
	 */
	@Override
	public void writeRecordEnd(RsbContext context) throws ConfigException {
		if (CommonUtils.hasOption("addparen", context.options))
			output.append("]})");
		else
			output.append("]}");
		flushOutput(context);
	}

	/**
	 * Outputs the string to the destination.
	 * 
	 * @param context
	 *            the request context.
	 * @exception ConfigException
	 *                exception encountered during processing
	 */
	protected void flushOutput(RsbContext context) throws ConfigException {
		try {
			// convert the temporary buffer to bytes.
			byte bts[] = TextEncoder.getBytes(output.toString());
			// output the bytes to the destination.
			if (context.outputStream != null) {
				context.outputStream.write(bts);
				context.outputStream.flush();
			}

			// clear the buffer
			output.setLength(0);
		} catch (Exception e) {
			throw new ConfigException(
					"rsb:json_repsonse",
					"Unable to write JSON to the response."
							+ "The write failed because of the following error."
							+ ExceptionFormatter.format(e));
		}
	}

	/**
	 * Write a single error to the destination.
	 * 
	 * @param context
	 *            the request context.
	 * @param exception
	 *            the error to write.
	 * @exception ConfigException
	 *                exception encountered during conversion
	 */
	@Override
	public void writeError(RsbContext context, ConfigException exception)
			throws ConfigException {
		// begin record
		output.append(separator + "{");

		output.append("\"" + escapeJson("rsb:ecode") + "\":\""
				+ escapeJson(exception.getCode()) + "\",");
		output.append("\"" + escapeJson("rsb:emessage") + "\":\""
				+ escapeJson(StringUtils.getMessage(exception)) + "\"");
		if (!StringUtils.isNullOrEmpty(exception.getDetails())) {
			output.append(",\"" + escapeJson("rsb:edetails") + "\":\""
					+ escapeJson(exception.getDetails()) + "\"");
		}

		// end record
		output.append("}");

		// output the string to the destination
		flushOutput(context);
	}

    /**
     * Escape certain JS characters
     * @param value value to escape as a Javascript string
     * @return String escaped
     */
    protected String escapeJson(String value)
    {
        char b;
        char c = 0;
        StringBuffer sb;
        char[] chars;

        if (value == null || value.length() == 0) {
            return "";
        }

        chars = value.toCharArray();
        sb = new StringBuffer();
        for (int i = 0; i < chars.length; i += 1) {
            b = c;
            c = chars[i];
            switch (c) {
            case '\\':
            case '"':
                sb.append('\\');
                sb.append(c);
                break;
            case '/':
                if (b == '<') {
                    sb.append('\\');
                }
                sb.append(c);
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                if (c < ' ' || (c >= '\u0080' && c < '\u00a0')
                        || (c >= '\u2000' && c < '\u2100')) {
                    String t = "000" + OptionUtils.toHex(TextEncoder.toBytes(c, 4));
                    sb.append("\\u" + t.substring(t.length() - 4));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

	/**
	 * Calls the base class method and, unless the "jsonp" option is set,
	 * outputs the prefix of the JSON response.
	 * 
	 * @param context
	 *            the request context.
	 * @exception ConfigException
	 *                exception occurs during the execution.
	 */
	@Override
	public void writeHeader(RsbContext context) throws ConfigException {
		if (StringUtils.toBoolean(
				context.getInputItem().getValue("jsonp"), false)) {
			super.writeHeader(context);
		} else {
			super.writeHeader(context);

			if (CommonUtils.hasOption("ex_non_rss", context.options)) {
				excludeNonRss = true;
			}

			// setup the default file name
			String defaultFileName = "rssbus.json";

			String fileName = context.getInputItem()
					.getValue("rss:title");
			if (fileName != null)
				defaultFileName = fileName.replaceAll("[\\r\\n]", "") + ".json";

			// if the "_HttpHeaders" option is set, set "Content-Disposition".
			if (context.getItem("_httpheaders") != null)
				context.getItem("_httpheaders").setValue(
						"Content-Disposition", "attachment; filename="
								+ defaultFileName);

			// output the JSON starter.
			String arrayName = context.getInputItem()
					.getValue("odata:jsonarrayname");
			if (StringUtils.isEmpty(arrayName))
				arrayName = "items";
			arrayName = escapeJson(arrayName);

			if (CommonUtils.hasOption("addparen", context.options))
				output.append("({\"" + arrayName + "\":[");
			else
				output.append("{\"" + arrayName + "\":[");
		}
	}

}
