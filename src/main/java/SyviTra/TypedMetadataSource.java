package SyviTra;

/**
 * A metadata source of a provider connection that reports column types through the type mapper it
 * is given (the ODBC connection hands it an OdbcTypeMapper once connected).
 */
interface TypedMetadataSource {
	void setTypeMapper(OdbcTypeMapper typeMapper);
}
