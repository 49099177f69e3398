package SyviTra;

/**
 * Names of the typed connection settings that the library reads through ProviderSession.
 */
public final class QuoteKey {
	private QuoteKey() {
	}

	public static final String MaxKeyColumnSize = "MaxKeyColumnSize";
	public static final String SourceDatetimeStringFormat = "SourceDatetimeStringFormat";
	public static final String UseRSBTime = "UseRSBTime";
	public static final String SupportLocalDateTime = "SupportLocalDateTime";
	public static final String SupportPreparedQuerySchema = "SupportPreparedQuerySchema";
	public static final String SupportSchemaOnlyQuery = "SupportSchemaOnlyQuery";
	public static final String SupportsAccessMultipleIdSelect = "SupportsAccessMultipleIdSelect";
	public static final String IdentifierOpenQuote = "IdentifierOpenQuote";
	public static final String IdentifierCloseQuote = "IdentifierCloseQuote";
	public static final String AllowDateLiterals = "AllowDateLiterals";
	public static final String SupportTransaction = "SupportTransaction";
	public static final String IgnoreCallParamValidationErrors = "IgnoreCallParamValidationErrors";
	public static final String SourceResolvesBatchSize = "SourceResolvesBatchSize";
	public static final String ArrayValueFormat = "ArrayValueFormat";
	public static final String SupportsMultipleCatalogs = "SupportsMultipleCatalogs";
	public static final String SupportsMultipleSchemas = "SupportsMultipleSchemas";
	public static final String SupportsOnlyCatalogOrSchema = "SupportsOnlyCatalogOrSchema";
	public static final String AllowScalarFunctions = "AllowScalarFunctions";
	public static final String UseICoreConnectionInProvider = "UseICoreConnectionInProvider";
	public static final String EnableScriptManagerValidation = "EnableScriptManagerValidation";
	public static final String DisableEngineOptimization = "DisableEngineOptimization";
	public static final String RSBKnownOperations = "RSBKnownOperations";
	public static final String SupportsNegativePrecisionScale = "SupportsNegativePrecisionScale";
}
