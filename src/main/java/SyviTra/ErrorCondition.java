package SyviTra;

/**
 * The AMQP error record (descriptor 0x1d): a condition symbol and a description.
 */
class ErrorCondition extends BaseSettingsRecord
{
	public ErrorCondition(String condition, String description)
	{
		setDescriptor(createDescriptor(0x1d));
		setField(symbolValue(condition), 0);
		setField(fromString(description), 1);
	}

	private ErrorCondition()
	{
	}

	/** The value as an error record, or null when it is not one. */
	public static ErrorCondition from(BaseSettingsRecord value)
	{
		if (value == null || value.getDescriptorCode() != 0x1d)
			return null;
		ErrorCondition error = new ErrorCondition();
		error.load(value);
		return error;
	}

	public String getCondition()
	{
		return getField(0).getString();
	}

	public String getDescription()
	{
		return getField(1).getString();
	}
}
