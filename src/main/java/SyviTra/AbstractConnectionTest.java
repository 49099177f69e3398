package SyviTra;

/**
 * Rejects every TestConnectionBehavior value by default; subclasses override the reject method of
 * each behavior they support.
 */
public abstract class AbstractConnectionTest implements RequestAction
{
    public static final String CONNECTION_BEHAVIOR_PROPERTY = "TestConnectionBehavior";
    public static final String AUTHENTICATE_BEHAVIOR = "AUTHENTICATE";
    public static final String LIST_OR_READ_FILES_BEHAVIOR = "LIST_OR_READ_FILES";
    public static final String READ_FILE_BEHAVIOR = "READ_FILE";
    public static final String LIST_FILES_BEHAVIOR = "LIST_FILES";
    public static final String NO_OPERATION_BEHAVIOR = "NO_OPERATION";

    private static final String INVALID_VALUE_MESSAGE = "Invalid value provided for connection property {0}. Possible values: [{1}]";
    private static final String NOT_SUPPORTED_MESSAGE = "{0} is not supported.";

    /* Attributes: */
    protected OAuthRequest context;
    protected ProviderSession connection;

    /**
     * Executes the test.
     *
     */
    @Override
    public void execute(OAuthRequest context) throws ConfigException
    {
        // Initialize the connection context.
        this.context = context;

        // Get the connection object from the context.
        connection = (ProviderSession)context.getAttribute("connection");

        // Get the behavior value.
        String behaviorValue = StringUtils.defaultIfEmpty(
            connection.getProperty(CONNECTION_BEHAVIOR_PROPERTY), LIST_OR_READ_FILES_BEHAVIOR);

        // Normalize the behavior value.
        String printableValue = StringUtils.normalize(behaviorValue).toUpperCase(java.util.Locale.ROOT);

        // Branch on the value if it is one of the possible values.
        if (StringUtils.contains(getBehaviorValues(), printableValue))
        {
            // Only values that passed the membership check reach this switch; anything else,
            // including a value listed in getBehaviorValues but not matched by a case, falls
            // through to the invalid-value error below.
            switch (printableValue)
            {
                case AUTHENTICATE_BEHAVIOR:
                    rejectAuthenticate();
                    return;
                case LIST_OR_READ_FILES_BEHAVIOR:
                    rejectListOrReadFiles();
                    return;
                case LIST_FILES_BEHAVIOR:
                    rejectListFiles();
                    return;
                case READ_FILE_BEHAVIOR:
                    rejectReadFile();
                    return;
                case NO_OPERATION_BEHAVIOR:
                    rejectNoOperation();
                    return;
            }
        }

        // The behavior value is not valid.
        throw ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage(INVALID_VALUE_MESSAGE, CONNECTION_BEHAVIOR_PROPERTY, StringUtils.join(
                ", ", getBehaviorValues())).withCode(327683).build());
    }

    /**
     * Returns the name of the test.
     *
     */
    @Override
    public String getName()
    {
        // An empty name, left for subclasses to override.
        return "";
    }

    /**
     * Gets the possible values from TestConnectionBehavior.
     *
     */
    protected String[] getBehaviorValues()
    {
        // Also the list printed in the invalid-value message, so its order is the order users see.
        return new String[] { LIST_OR_READ_FILES_BEHAVIOR, READ_FILE_BEHAVIOR, LIST_FILES_BEHAVIOR,
            NO_OPERATION_BEHAVIOR, AUTHENTICATE_BEHAVIOR };
    }

    /**
     * Throws a "not supported" error for list or read files functionality.
     * 
     */
    protected void rejectListOrReadFiles() throws ConfigException
    {
        throw ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage(NOT_SUPPORTED_MESSAGE, LIST_OR_READ_FILES_BEHAVIOR).build());
    }

    /**
     * Throws a "not supported" error for list files functionality.
     * 
     */
    protected void rejectListFiles() throws ConfigException
    {
        throw ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage(NOT_SUPPORTED_MESSAGE, LIST_FILES_BEHAVIOR).build());
    }

    /**
     * Throws a "not supported" error for read file functionality.
     * 
     */
    protected void rejectReadFile() throws ConfigException
    {
        throw ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage(NOT_SUPPORTED_MESSAGE, READ_FILE_BEHAVIOR).build());
    }

    /**
     * Throws a "not supported" error for no operation functionality.
     * 
     */
    protected void rejectNoOperation() throws ConfigException
    {
        throw ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage(NOT_SUPPORTED_MESSAGE, NO_OPERATION_BEHAVIOR).build());
    }
    /**
     * Throws a "not supported" error for authentication functionality.
     * 
     */
    protected void rejectAuthenticate() throws ConfigException
    {
        throw ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage(NOT_SUPPORTED_MESSAGE, AUTHENTICATE_BEHAVIOR).build());
    }

    /**
     * Creates an exception that represents a URI that does not point to an existing item of the given type.
     */
    protected static ChainedException notExistingUriError(String path, String type, ChainedException ex)
    {
        // With no cause the suffix is empty, so the message ends right after the closing bracket.
        String message = ex == null ? "" : " Original exception: " + ex.getMessage();
        // With no cause the fixed code 524290 is used; otherwise the cause's own code is kept.
        int code = ex == null ? 524290 : ex.getErrorCode();
        return ErrorFactory.withCause(ex, new ErrorBuilder.Builder()
            .withFormattedMessage("The URI must point to an existing {0}. Provided URI: [{1}].{2}", 
                type, path, message)
            .withCode(code).build());
    }

    /**
     * Creates an exception that represents a URI that does not point to a file.
     */
    protected static ChainedException fileUriError(String path, ChainedException ex)
    {
        String message = ex == null ? "" : " Original exception: " + ex.getMessage();
        return ErrorFactory.withCause(ex, new ErrorBuilder.Builder()
            .withFormattedMessage("The URI must point to a file. Provided URI: [{0}].{1}", path, message)
            .withCode(524293).build());
    }

    /**
     * Creates an exception that represents a URI that does not point to a directory.
     */
    protected static ChainedException directoryUriError(String path, ChainedException ex)
    {
        String message = ex == null ? "" : " Original exception: " + ex.getMessage();
        return ErrorFactory.withCause(ex, new ErrorBuilder.Builder()
            .withFormattedMessage("The URI must point to a directory. Provided URI: [{0}].{1}", path, message)
            .withCode(524292).build());
    }

    /**
     * Unlike the other URI errors this one chains no cause and sets no code.
     */
    protected static ChainedException nonEmptyDirectoryUriError(String path)
    {
        return ExceptionUtils.build(new ErrorBuilder.Builder()
            .withFormattedMessage("The URI must point to a non-empty directory. Provided URI: [{0}].", path).build());
    }
}
