/*
 * Declares string constants only: lower-case key names for settings, services and operations, plus
 * a few fixed strings such as file extensions, the prefix "data:" and name suffixes. The class has
 * no state or methods, so callers refer to the constants directly, and changing a value changes
 * the key that every such caller reads or writes.
 */
package SyviTra;

/**
* Key names and fixed strings used to look up configuration values.
*/
public class ScriptEngineKeys
{
	/**
	 * Values are short lower-case names, mostly with underscores; the two cache size and table
	 * keys use abbreviated forms.
	 */
	public static final String baseUrl = "base_url";
	public static final String binDir = "bin_dir";
	public static final String cacheSize = "csize";
	public static final String cacheTable = "ctable";
	public static final String cacheInfo = "cache_info";
	public static final String genGuid = "gen_guid";
	public static final String fileName = "filename";
	public static final String columnNames = "columnnames";
	public static final String exNonRss = "ex_non_rss";
    public static final String preventErrorDetails = "prevent_error_details";

	public static final String addParen = "addparen";
	public static final String fmtOptions = "fmtoptions";
	public static final String globalNameScope = "global_name_scope";
	public static final String globalProfile = "global_profile";
	/**
	 * Each proxy setting is a separate key sharing the "proxy_" prefix.
	 */
	public static final String httpMethod = "http_method";
	public static final String proxyPassword = "proxy_password";
	public static final String proxyPort = "proxy_port";
	public static final String proxyServer = "proxy_server";
	public static final String proxyType = "proxy_type";
	public static final String proxyUser = "proxy_user";
	public static final String proxyAuthScheme = "proxy_authscheme";
	public static final String proxySsl = "proxy_ssl";
	public static final String proxyAuto = "proxy_auto";
	
	/**
	 * Three related keys told apart only by suffix.
	 */
	public static final String infoKey = "info";
	public static final String infoConKey = "infocon";
	public static final String infoXmlKey = "infoxml";
	
	public static final String localNameScope = "local_name_scope";
	public static final String mainTypeFinder = "main_type_finder";
	public static final String outputFormat = "output_format";
	public static final String outputType = "output_type";
	public static final String pathStack = "path_stack";
	public static final String producingOperation = "producing_operation";
	public static final String queryString = "query_string";
	public static final String rawResponseBytes = "raw_response_bytes";
	public static final String rootDir = "root_dir";
	public static final String scriptName = "script_name";
	public static final String serialNumber = "serial_number";
	public static final String servedFromCache = "served_from_cache";
	public static final String setContentType = "set_content_type";
	/**
	 * Service keys use a dotted ".service" form, unlike the underscore keys around them.
	 */
	public static final String fileService = "file.service";
	public static final String languageService = "language.service";
	public static final String httpService = "http.service";
	public static final String logService = "log.service";
	
	public static final String useNativeJavaCaller = "use_native_java_caller";
	public static final String platform = "platform";
	public static final String googleAppEngine="google_app_engine";
	
	public static final String sslEnabledProtocols = "ssl_enabled_protocols";
	public static final String useManagedSecurityApi = "use_managed_security_api";
	
	public static final String parseQueryStringForPost = "parse_querystring_for_post_request";
	
	/**
	 * Operation keys are a name plus "operation" with no separator.
	 */
	public static final String logOperation = "logoperation";
	public static final String accessOperation = "accessoperation";
	public static final String authenticateOperation = "authenticateoperation";
	public static final String authorizeOperation = "authorizeoperation";
	public static final String webStartOperation = "webstartoperation";
	public static final String webEndOperation = "webendoperation";
	public static final String mapPathOperation = "mappathoperation";
	public static final String getScriptOperation = "getscriptoperation";
	public static final String settingsOperation = "settingsoperation";
 
	public static final String edmKeyAttribute = "edm_key_attribute";
	public static final String edmKeyValues = "edm_key_values";

	/**
	 * JSON variants add "_json" to the matching base key.
	 */
	public static final String odataKey = "odata";
	public static final String odataActionKey = "odata_action";
    public static final String odataActionJsonKey = "odata_action_json";
	public static final String dsMetadataKey = "dsmetadata";
	public static final String dsDefaultKey = "dsdefault";
	public static final String odataJsonKey = "odata_json";
	public static final String jsonKey = "json";
	public static final String dsDefaultJsonKey = "dsdefault_json";
	public static final String phoneKey = "phone";
	public static final String phoneInfoKey = "phoneinfo";
	public static final String nullKey = "null";
    public static final String scriptInfoKey = "script_info";

	/**
	 * Extensions include their leading dot, so they can be appended to a base name or tested with
	 * endsWith directly.
	 */
	public static final String rsdExtension = ".rsd";
	public static final String rscExtension = ".rsc";

	/**
	 * Ends with its colon, so it can be compared against the start of a value as is.
	 */
	public static final String dataPrefix = "data:";
	public static final String builtInDbName = "RSSBusDB";
	public static final String formatAsEntryName = "FormatAsEntry";
	public static final String hashSemanticKey = "hash-semantic";
	public static final String licenseKey = "license";	
    public static final String licenseErrorKey = "license-error";
	/**
	 * Starts with an underscore so it can be appended straight to a name.
	 */
	public static final String masterSuffix = "_master";
    public static final String contentKey = "content";

	public static final String sharePointKey = "sharepoint";
	public static final String swaggerKey = "swagger";
	public static final String oasKey = "oas";

	public static final String odataSkipKey = "odata_skip";
	public static final String restSkipKey = "rest_skip";
}
