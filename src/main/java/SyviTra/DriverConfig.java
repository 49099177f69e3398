/*
 * Holds the static description of a JDBC driver for Databricks: identity strings, lists of secret
 * and OAuth property names, supported operators and features, and the full metadata table of
 * connection properties. getConnectionPropertyTable packs 97 property records, 18 strings each,
 * into one flat array of 1746 entries and wraps it in a ConnectionPropertyTable on every call. The
 * name lists are fixed arrays returned as they are, except that getSecretProperties joins two of
 * them into a new array. Operators and features are built on the first call and then cached in
 * static fields. getProductInfo answers case-insensitive key lookups from literals, fields or
 * license and machine helpers. No call order is required, because every method starts from the
 * static initial values.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public class DriverConfig {
    /**
     * Step used by indexOfProperty when it walks propertyTable. With 5 it compares only the
     * entries at indices 0, 5, 10 and so on, so a name stored at any other index is never matched.
     */
    private static int stride = 5;
    public static int stateActive = 1;
    public static int stateDisabled = 4;
    /**
     * Zero-length as declared and not assigned anywhere in this class, so indexOfProperty returns
     * -1 for every name unless some caller first replaces this public array.
     */
    public static String[] propertyTable = new String[0];
    public static String buildNumber = "9655";
    public static String driverPackage = "cdata.jdbc.databricks";
    public static String productCode = "LKRNV";
    public static String datasourceName = "Databricks";
    public static String urlPrefix = "jdbc:databricks:";
    public static String helpUrl = "https://cdn.vendor.example/help/LKN/jdbc/default.htm";
    public static String vendorName = "ExampleVendor Corp.";
    public static String vendorWebsite = "www.vendor.example";
    public static String copyrightNotice = "All rights reserved.";
    public static Boolean initialized = false;
    public static String jarFileName = "cdata.jdbc.databricks.jar";
    public static String pythonMarker = "py";
    public static String[] pythonSuffixes = new String[] { "_py" };
    /**
     * Six names. Three of them (FirewallPassword, ProxyPassword, SSLClientCertPassword) match the
     * records marked PASSWORD in the connection-property table. OdaPassword, Password and PWD have
     * no record there, so this list and the table are maintained separately.
     */
    private static String[] passwordPropertyNames = new String[] {"FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD", "SSLClientCertPassword"};
    /**
     * Fifteen names. Eleven of them match the table records marked SENSITIVE. OAuthEncryptKey,
     * OEMKey, PLI and SSLCert have no record in the table, so adding a SENSITIVE record does not
     * update this array; it has to be edited by hand.
     */
    private static String[] sensitivePropertyNames = new String[] {"AWSAccessKey", "AWSSecretKey", "AzureAccessKey", "AzureClientSecret", "OAuthAccessToken", "OAuthClientSecret", "OAuthEncryptKey", "OAuthRefreshToken", "OAuthVerifier", "OEMKey", "PLI", "SSLCert", "SSLClientCert", "SSLServerCert", "Token"};
    /**
     * Four of these five names (OAuthAccessToken, OAuthRefreshToken, OAuthExpiresIn,
     * OAuthTokenTimestamp) are exactly the table records whose offset-8 flag is true.
     * OAuthRefreshContext has no table record.
     */
    private static String[] oauthPropertyNames = new String[] {"OAuthAccessToken", "OAuthExpiresIn", "OAuthRefreshContext", "OAuthRefreshToken", "OAuthTokenTimestamp"};
    /**
     * Empty but not null, so getExtraProperties hands callers a zero-length array they can loop
     * over without a null check.
     */
    private static String[] extraPropertyNames = new String[0];
    /**
     * Null until the first getSupportedOperators call fills it; after that the same array instance
     * is returned each time.
     */
    private static String[] operatorCache;
    /**
     * Null until the first getSupportedFeatures call assigns the literal list; later calls return
     * that cached string.
     */
    private static String featureCache;

    // Flat table: 18 consecutive entries describe one connection property.
    public static ConnectionPropertyTable getConnectionPropertyTable() {
        // A raw List collects the strings in record order. A new list and a new table are built on
        // each call; unlike operators and features, nothing is cached, so callers that need the
        // table often should keep the result.
        List list = new ArrayList();
        // Offsets within a record, as the values show: 0 display name, 1 description, 2 type
        // (String, Integer or Boolean), 3 comma-separated allowed values or empty, 4 default, 5
        // category label, 6 and 8 true/false flags, 7 empty in each record, 9 SENSITIVE, PASSWORD
        // or empty, 10 property key, 11 position number, 12 group number, 13 condition, 14 key
        // again, 15 requirement tag, 16 sample value, 17 true, false or empty. The record order
        // fixes each string's absolute index.
        list.add("Auth Scheme");
        list.add("Specifies the authentication scheme that the provider uses to connect to Databricks.");
        list.add("String");
        // The six scheme values listed here are the ones that other records' offset-13 conditions
        // test. For example, Token applies only under AuthScheme=PersonalAccessToken, and the
        // three service-principal records apply only under AzureServicePrincipal. Renaming a value
        // here requires the same edit in every condition that names it.
        list.add("PersonalAccessToken,OAuthU2M,OAuthM2M,AzureServicePrincipal,AzureAD,AzureMSI");
        // The default is the first of the allowed values, so a connection that sets no scheme
        // falls under the PersonalAccessToken condition.
        list.add("PersonalAccessToken");
        list.add("Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        // The key sits at offset 10. Record k therefore has its key at absolute index 18k+10: here
        // 10 for record 0, and 28 for the Server record that follows (18+10).
        list.add("AuthScheme");
        // Position 1 within group 1 (the next string). The Authentication records use positions 1,
        // 2, 7, 10, 11 and 20, which rise in record order without being consecutive.
        list.add("1");
        list.add("1");
        list.add("");
        list.add("AuthScheme");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        // Second record, starting at absolute index 18. Its offset-6 flag is true, as it is for
        // HTTPPath, Token, AzureTenant and Catalog, while most other records carry false there.
        list.add("Server");
        list.add("Specifies the host name of your Databricks workspace or SQL warehouse endpoint.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        list.add("true");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Server");
        list.add("2");
        list.add("1");
        list.add("");
        list.add("Server");
        list.add("RequiredBasic");
        // Offset 16 holds a sample host name. Only this record and HTTPPath carry a sample value;
        // every other record leaves this slot empty.
        list.add("acme.cloud.databricks.com");
        list.add("");
        list.add("Protocol Version");
        list.add("Specifies the protocol version used by the provider when authenticating and exchanging data with Databricks.");
        list.add("String");
        // Protocol versions are given as text from 1 to 8 and typed String, so the default 8 is
        // the last listed choice rather than a parsed number.
        list.add("1,2,3,4,5,6,7,8");
        list.add("8");
        list.add("Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProtocolVersion");
        list.add("7");
        list.add("1");
        list.add("");
        list.add("ProtocolVersion");
        list.add("");
        list.add("");
        list.add("");
        list.add("Database");
        list.add("Specifies the name of the database in Databricks that the provider uses for the connection.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Database");
        list.add("10");
        list.add("1");
        list.add("");
        list.add("Database");
        // This requirement tag reads UnRequiredBasic, while the Scope record uses UnrequiredBasic
        // and most others use RequiredBasic or leave the slot empty; any code that compares these
        // tags sees the spellings exactly as written.
        list.add("UnRequiredBasic");
        list.add("");
        list.add("");
        list.add("HTTP Path");
        list.add("Specifies the HTTP path for the compute resource in Databricks that the provider connects to.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        list.add("true");
        list.add("");
        list.add("false");
        list.add("");
        list.add("HTTPPath");
        list.add("11");
        list.add("1");
        list.add("");
        list.add("HTTPPath");
        list.add("RequiredBasic");
        // A sample compute path shown as offset 16; it is an example value, not the default, which
        // stays empty at offset 4.
        list.add("sql/protocolv1/o/123456789/1234-123456-1ab2cdef");
        list.add("");
        list.add("Token");
        list.add("Specifies the personal access token used by the provider to authenticate to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        list.add("true");
        list.add("");
        list.add("false");
        // SENSITIVE marks this record's value as secret; Token also appears in
        // sensitivePropertyNames, which getSecretProperties returns.
        list.add("SENSITIVE");
        list.add("Token");
        list.add("20");
        list.add("1");
        // The condition takes the form Name=Value. Token applies only when AuthScheme is
        // PersonalAccessToken; records with an empty condition carry no such restriction.
        list.add("AuthScheme=PersonalAccessToken");
        list.add("Token");
        list.add("RequiredBasic");
        list.add("");
        list.add("true");
        // The AWS records share category AWS Authentication and group number 3, with positions 5,
        // 6, 20 and 60. Both key records are marked SENSITIVE and end with true at offset 17.
        list.add("AWS Access Key");
        list.add("Specifies your AWS account access key. This value is accessible from your AWS security credentials page.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("AWS Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("AWSAccessKey");
        list.add("5");
        list.add("3");
        list.add("");
        list.add("AWSAccessKey");
        list.add("");
        list.add("");
        list.add("true");
        list.add("AWS Secret Key");
        list.add("Your AWS account secret key. This value is accessible from your AWS security credentials page.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("AWS Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("AWSSecretKey");
        list.add("6");
        list.add("3");
        list.add("");
        list.add("AWSSecretKey");
        list.add("");
        list.add("");
        list.add("true");
        list.add("AWS Region");
        list.add("The hosting region for your Amazon Web Services.");
        list.add("String");
        // Forty-three region codes written without spaces, comma-separated. The default at offset
        // 4 is one of them, so a consumer that checks the default against this list finds a match.
        list.add("OHIO,NORTHERNVIRGINIA,NORTHERNCALIFORNIA,OREGON,CAPETOWN,HONGKONG,TAIPEI,HYDERABAD,JAKARTA,MALAYSIA,MELBOURNE,MUMBAI,OSAKA,SEOUL,SINGAPORE,SYDNEY,THAILAND,TOKYO,CENTRAL,CALGARY,BEIJING,NINGXIA,FRANKFURT,IRELAND,LONDON,MILAN,PARIS,SPAIN,STOCKHOLM,ZURICH,TELAVIV,MEXICOCENTRAL,BAHRAIN,UAE,SAOPAULO,GOVCLOUDEAST,GOVCLOUDWEST,ISOLATEDUSEAST,ISOLATEDUSEASTB,ISOLATEDUSEASTF,ISOLATEDUSSOUTHF,ISOLATEDUSWEST,ISOLATEDEUWEST");
        list.add("NORTHERNVIRGINIA");
        list.add("AWS Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AWSRegion");
        list.add("20");
        list.add("3");
        list.add("");
        list.add("AWSRegion");
        list.add("");
        list.add("");
        list.add("");
        list.add("AWSS3 Bucket");
        list.add("Specifies the name of the AWS S3 bucket that the provider uses for staging or transferring data when connecting to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("AWS Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AWSS3Bucket");
        list.add("60");
        list.add("3");
        list.add("");
        list.add("AWSS3Bucket");
        list.add("");
        list.add("");
        list.add("");
        // The Azure records use group 4. AzureAccessKey is SENSITIVE, but its offset-17 value is
        // false, while the AWS key records hold true there.
        list.add("Azure Storage Account");
        list.add("The name of your Azure storage account.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Azure Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AzureStorageAccount");
        list.add("5");
        list.add("4");
        list.add("");
        list.add("AzureStorageAccount");
        list.add("");
        list.add("");
        list.add("");
        list.add("Azure Access Key");
        list.add("The storage key associated with your Azure account.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Azure Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("AzureAccessKey");
        list.add("10");
        list.add("4");
        list.add("");
        list.add("AzureAccessKey");
        list.add("");
        list.add("");
        list.add("false");
        list.add("Azure Tenant");
        list.add("Identifies the Databricks tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Azure Authentication");
        list.add("true");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AzureTenant");
        list.add("20");
        list.add("4");
        // Only AzureAD enables the tenant record. Its offset-6 flag is also true and its tag is
        // RequiredBasic, so it matters only under that scheme.
        list.add("AuthScheme=AzureAD");
        list.add("AzureTenant");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("Azure Blob Container");
        list.add("Specifies the name of the Azure Blob Storage container that the provider uses for staging or transferring data when connecting to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Azure Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AzureBlobContainer");
        list.add("35");
        list.add("4");
        list.add("");
        list.add("AzureBlobContainer");
        list.add("");
        list.add("");
        list.add("");
        list.add("Azure Tenant Id");
        list.add("Specifies the directory (tenant) ID of your Microsoft Entra ID that the provider uses to authenticate to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        // The category label contains the scheme name itself, and group number 6 groups the three
        // records that follow. Each of the three has the condition
        // AuthScheme=AzureServicePrincipal.
        list.add("AzureServicePrincipal Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AzureTenantId");
        list.add("11");
        list.add("6");
        list.add("AuthScheme=AzureServicePrincipal");
        list.add("AzureTenantId");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("Azure Client Id");
        list.add("Specifies the application (client) ID of the Microsoft Entra ID application that the provider uses to authenticate to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("AzureServicePrincipal Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AzureClientId");
        list.add("12");
        list.add("6");
        list.add("AuthScheme=AzureServicePrincipal");
        list.add("AzureClientId");
        list.add("RequiredBasic");
        list.add("");
        // Offset 17 of the Azure Client Id record is true; the next record, Azure Client Secret,
        // starts on the following line.
        list.add("true");
        list.add("Azure Client Secret");
        list.add("Specifies the client secret for the Microsoft Entra ID application that the provider uses to authenticate to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("AzureServicePrincipal Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("AzureClientSecret");
        list.add("13");
        list.add("6");
        list.add("AuthScheme=AzureServicePrincipal");
        list.add("AzureClientSecret");
        list.add("RequiredBasic");
        list.add("");
        list.add("true");
        list.add("Initiate OAuth");
        list.add("Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.");
        list.add("String");
        // Three modes, OFF by default. The OAuth group number is 10, and this record's own
        // condition limits it to AuthScheme=AzureAD.
        list.add("OFF,REFRESH,GETANDREFRESH");
        list.add("OFF");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("InitiateOAuth");
        list.add("1");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("InitiateOAuth");
        list.add("");
        list.add("");
        list.add("");
        list.add("OAuth Client Id");
        list.add("Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthClientId");
        list.add("3");
        list.add("10");
        // A condition value may list several choices separated by commas. Here the client id
        // applies under any of AzureAD, OAuthU2M or OAuthM2M.
        list.add("AuthScheme=AzureAD,OAuthU2M,OAuthM2M");
        list.add("OAuthClientId");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth Client Secret");
        list.add("Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("OAuthClientSecret");
        list.add("4");
        list.add("10");
        // The client secret lists AzureAD and OAuthM2M but not OAuthU2M, so under OAuthU2M only
        // the client id and callback URL records apply.
        list.add("AuthScheme=AzureAD,OAuthM2M");
        list.add("OAuthClientSecret");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth Access Token");
        list.add("Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        // The offset-8 flag is true here and in the refresh-token, expires-in and token-timestamp
        // records, which are exactly the oauthPropertyNames entries that have records.
        list.add("true");
        list.add("SENSITIVE");
        list.add("OAuthAccessToken");
        list.add("5");
        list.add("10");
        // This condition tests another property, InitiateOAuth, instead of AuthScheme.
        // InitiateOAuth itself applies only under AzureAD, so the access token depends on both
        // settings.
        list.add("InitiateOAuth=REFRESH,OFF");
        list.add("OAuthAccessToken");
        list.add("");
        list.add("");
        list.add("true");
        list.add("OAuth Settings Location");
        list.add("Specifies the location of the settings file where OAuth values are saved.");
        list.add("String");
        list.add("");
        // Doubled backslashes in the Java literal become single backslashes at run time. The
        // %APPDATA% text is stored as written; nothing in this class expands it.
        list.add("%APPDATA%\\ExampleVendor\\Databricks Data Provider\\OAuthSettings.txt");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthSettingsLocation");
        list.add("10");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("OAuthSettingsLocation");
        list.add("");
        list.add("");
        list.add("");
        list.add("Callback URL");
        list.add("Identifies the URL users return to after authenticating to Databricks via OAuth (Custom OAuth applications only).");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CallbackURL");
        list.add("15");
        list.add("10");
        // The callback URL applies under AzureAD and OAuthU2M but not OAuthM2M, which mirrors the
        // client-secret condition the other way round.
        list.add("AuthScheme=AzureAD,OAuthU2M");
        list.add("CallbackURL");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("Scope");
        list.add("Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Scope");
        list.add("16");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("Scope");
        // The tag is spelled UnrequiredBasic with a lowercase r, unlike UnRequiredBasic in the
        // Database record.
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth Verifier");
        list.add("Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("OAuthVerifier");
        list.add("30");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("OAuthVerifier");
        list.add("");
        list.add("");
        list.add("true");
        list.add("OAuth Refresh Token");
        list.add("Specifies the OAuth refresh token used to request a new access token after the original has expired.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("true");
        list.add("SENSITIVE");
        list.add("OAuthRefreshToken");
        list.add("36");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("OAuthRefreshToken");
        list.add("");
        list.add("");
        list.add("true");
        list.add("OAuth Expires In");
        list.add("Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("true");
        list.add("");
        list.add("OAuthExpiresIn");
        list.add("37");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("OAuthExpiresIn");
        list.add("");
        list.add("");
        list.add("true");
        list.add("OAuth Token Timestamp");
        list.add("Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("true");
        list.add("");
        list.add("OAuthTokenTimestamp");
        list.add("40");
        list.add("10");
        list.add("AuthScheme=AzureAD");
        list.add("OAuthTokenTimestamp");
        list.add("");
        list.add("");
        list.add("");
        list.add("OAuth Level");
        list.add("Specifies whether the provider performs OAuth authentication at the workspace level or at the account level in Databricks.");
        list.add("String");
        // Two levels, WorkspaceLevel by default, and only for the OAuthU2M and OAuthM2M schemes,
        // as the condition below shows.
        list.add("WorkspaceLevel,AccountLevel");
        list.add("WorkspaceLevel");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthLevel");
        list.add("70");
        list.add("10");
        list.add("AuthScheme=OAuthU2M,OAuthM2M");
        list.add("OAuthLevel");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("Databricks Account Id");
        list.add("Specifies the unique account ID for your Databricks account.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("DatabricksAccountId");
        list.add("71");
        list.add("10");
        // Chained condition: the account id applies only when OAuthLevel is AccountLevel, and
        // OAuthLevel itself applies only under OAuthU2M or OAuthM2M.
        list.add("OAuthLevel=AccountLevel");
        list.add("DatabricksAccountId");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        // The SSL records use group 20. Client cert and server cert are marked SENSITIVE, and the
        // client-cert password is marked PASSWORD.
        list.add("SSL Client Cert");
        list.add("Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("SSL");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("SSLClientCert");
        list.add("1");
        list.add("20");
        list.add("");
        list.add("SSLClientCert");
        list.add("");
        list.add("");
        list.add("");
        list.add("SSL Client Cert Type");
        list.add("Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.");
        list.add("String");
        // Eighteen store types, with USER as the default. The names mix FILE and BLOB forms.
        list.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB");
        list.add("USER");
        list.add("SSL");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("SSLClientCertType");
        list.add("2");
        list.add("20");
        list.add("");
        list.add("SSLClientCertType");
        list.add("");
        list.add("");
        list.add("");
        list.add("SSL Client Cert Password");
        list.add("Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("SSL");
        list.add("false");
        list.add("");
        list.add("false");
        // PASSWORD instead of SENSITIVE at offset 9; this name is also in passwordPropertyNames,
        // so getSecretProperties includes it among the last six entries.
        list.add("PASSWORD");
        list.add("SSLClientCertPassword");
        list.add("3");
        list.add("20");
        list.add("");
        list.add("SSLClientCertPassword");
        list.add("");
        list.add("");
        list.add("");
        list.add("SSL Client Cert Subject");
        list.add("Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.");
        list.add("String");
        list.add("");
        // The default * is a wildcard subject, which per the description selects the first
        // certificate in the store.
        list.add("*");
        list.add("SSL");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("SSLClientCertSubject");
        list.add("4");
        list.add("20");
        list.add("");
        list.add("SSLClientCertSubject");
        list.add("");
        list.add("");
        list.add("");
        list.add("SSL Server Cert");
        list.add("Specifies the certificate to be accepted from the server when connecting using TLS/SSL.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("SSL");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("SSLServerCert");
        list.add("11");
        list.add("20");
        list.add("");
        list.add("SSLServerCert");
        list.add("");
        list.add("");
        list.add("");
        // The Firewall records use group 25, with positions 1 to 5 in record order. The type
        // offers four values with NONE as the default.
        list.add("Firewall Type");
        list.add("Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.");
        list.add("String");
        list.add("NONE,TUNNEL,SOCKS4,SOCKS5");
        list.add("NONE");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallType");
        list.add("1");
        list.add("25");
        list.add("");
        list.add("FirewallType");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall Server");
        list.add("Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallServer");
        list.add("2");
        list.add("25");
        list.add("");
        list.add("FirewallServer");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall Port");
        list.add("Specifies the TCP port to be used for a proxy-based firewall.");
        // Integer-typed, with default 0. The port record is one of the few that are not typed
        // String.
        list.add("Integer");
        list.add("");
        list.add("0");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallPort");
        list.add("3");
        list.add("25");
        list.add("");
        list.add("FirewallPort");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall User");
        list.add("Identifies the user ID of the account authenticating to a proxy-based firewall.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallUser");
        list.add("4");
        list.add("25");
        list.add("");
        list.add("FirewallUser");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall Password");
        list.add("Specifies the password of the user account authenticating to a proxy-based firewall.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        // Marked PASSWORD; FirewallPassword is also listed in passwordPropertyNames.
        list.add("PASSWORD");
        list.add("FirewallPassword");
        list.add("5");
        list.add("25");
        list.add("");
        list.add("FirewallPassword");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Auto Detect");
        list.add("Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.");
        // Boolean records carry "False" or "True" as their default text. The Query Passthrough and
        // Readonly records further down write it in lowercase.
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyAutoDetect");
        list.add("1");
        list.add("26");
        list.add("");
        list.add("ProxyAutoDetect");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Server");
        list.add("Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyServer");
        list.add("2");
        list.add("26");
        list.add("");
        list.add("ProxyServer");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Port");
        list.add("Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.");
        list.add("Integer");
        list.add("");
        // The proxy port defaults to 80, while the firewall port defaults to 0.
        list.add("80");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyPort");
        list.add("3");
        list.add("26");
        list.add("");
        list.add("ProxyPort");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Auth Scheme");
        list.add("Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.");
        list.add("String");
        list.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM");
        list.add("BASIC");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyAuthScheme");
        list.add("4");
        list.add("26");
        list.add("");
        list.add("ProxyAuthScheme");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy User");
        list.add("Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyUser");
        list.add("5");
        list.add("26");
        list.add("");
        list.add("ProxyUser");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Password");
        list.add("Specifies the password of the user specified in the ProxyUser connection property.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("PASSWORD");
        list.add("ProxyPassword");
        list.add("6");
        list.add("26");
        list.add("");
        list.add("ProxyPassword");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy SSL Type");
        list.add("Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.");
        list.add("String");
        // Four SSL modes for the proxy, AUTO by default. The Proxy group is 26, and positions run
        // 1 to 7, then 10 for the exceptions record.
        list.add("AUTO,ALWAYS,NEVER,TUNNEL");
        list.add("AUTO");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxySSLType");
        list.add("7");
        list.add("26");
        list.add("");
        list.add("ProxySSLType");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Exceptions");
        list.add("Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyExceptions");
        list.add("10");
        list.add("26");
        list.add("");
        list.add("ProxyExceptions");
        list.add("");
        list.add("");
        list.add("");
        // The Logging records use group 30, with positions 1, 5, 6, 10 and 11.
        list.add("Logfile");
        list.add("Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Logfile");
        list.add("1");
        list.add("30");
        list.add("");
        list.add("Logfile");
        list.add("");
        list.add("");
        list.add("");
        list.add("Verbosity");
        list.add("Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.");
        // Typed String even though the default is a number, like DefaultColumnSize and
        // ConnectRetryWaitTime further down.
        list.add("String");
        list.add("");
        list.add("1");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Verbosity");
        list.add("5");
        list.add("30");
        list.add("");
        list.add("Verbosity");
        list.add("");
        list.add("");
        list.add("");
        list.add("Log Modules");
        list.add("Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("LogModules");
        list.add("6");
        list.add("30");
        list.add("");
        list.add("LogModules");
        list.add("");
        list.add("");
        list.add("");
        list.add("Max Log File Size");
        list.add("Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.");
        list.add("String");
        list.add("");
        // Typed String because the default carries a unit suffix, 100MB, which an Integer type
        // could not hold.
        list.add("100MB");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaxLogFileSize");
        list.add("10");
        list.add("30");
        list.add("");
        list.add("MaxLogFileSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Max Log File Count");
        list.add("Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.");
        list.add("Integer");
        list.add("");
        // Integer-typed with default -1; the same default appears on MaxRows.
        list.add("-1");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaxLogFileCount");
        list.add("11");
        list.add("30");
        list.add("");
        list.add("MaxLogFileCount");
        list.add("");
        list.add("");
        list.add("");
        list.add("Location");
        list.add("Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.");
        list.add("String");
        list.add("");
        // This default is the same text that getDefaultLocation returns, but the two are separate
        // literals, so changing one leaves the other unchanged.
        list.add("%APPDATA%\\ExampleVendor\\Databricks Data Provider\\Schema");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Location");
        list.add("1");
        list.add("35");
        list.add("");
        list.add("Location");
        list.add("");
        list.add("");
        list.add("");
        list.add("Browsable Schemas");
        list.add("Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("BrowsableSchemas");
        list.add("2");
        list.add("35");
        list.add("");
        list.add("BrowsableSchemas");
        list.add("");
        list.add("");
        list.add("");
        list.add("Tables");
        list.add("Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Tables");
        list.add("3");
        list.add("35");
        list.add("");
        list.add("Tables");
        list.add("");
        list.add("");
        list.add("");
        list.add("Views");
        list.add("Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Views");
        list.add("4");
        list.add("35");
        list.add("");
        list.add("Views");
        list.add("");
        list.add("");
        list.add("");
        // Catalog is the only record in the Schema group (35) whose offset-6 flag is true, and its
        // tag is RequiredBasic.
        list.add("Catalog");
        list.add("Specifies the default catalog that the provider uses when connecting to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("true");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Catalog");
        list.add("5");
        list.add("35");
        list.add("");
        list.add("Catalog");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("Primary Key Identifiers");
        list.add("Specifies primary keys for tables in the hive_metastore catalog.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PrimaryKeyIdentifiers");
        list.add("7");
        list.add("35");
        list.add("");
        list.add("PrimaryKeyIdentifiers");
        list.add("");
        list.add("");
        list.add("");
        // The Caching records use group 40, with positions 1, 3, 5, 10, 15, 16 and 20.
        list.add("Auto Cache");
        list.add("Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AutoCache");
        list.add("1");
        list.add("40");
        list.add("");
        list.add("AutoCache");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Driver");
        list.add("The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheDriver");
        list.add("3");
        list.add("40");
        list.add("");
        list.add("CacheDriver");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Connection");
        list.add("Specifies the connection string for the specified cache database.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheConnection");
        list.add("5");
        list.add("40");
        list.add("");
        list.add("CacheConnection");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Location");
        list.add("Specifies the path to the cache when caching to a file.");
        list.add("String");
        list.add("");
        list.add("%APPDATA%\\ExampleVendor\\Databricks Data Provider");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheLocation");
        list.add("10");
        list.add("40");
        list.add("");
        list.add("CacheLocation");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Tolerance");
        list.add("Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.");
        list.add("Integer");
        list.add("");
        list.add("600");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheTolerance");
        list.add("15");
        list.add("40");
        list.add("");
        list.add("CacheTolerance");
        list.add("");
        list.add("");
        list.add("");
        list.add("Offline");
        list.add("Gets the data from the specified cache database instead of live Databricks data.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Offline");
        list.add("16");
        list.add("40");
        list.add("");
        list.add("Offline");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Metadata");
        list.add("Determines whether the provider caches table metadata to a file-based cache database.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheMetadata");
        list.add("20");
        list.add("40");
        list.add("");
        list.add("CacheMetadata");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cloud Storage Type");
        list.add("Specifies which cloud storage service the provider uses for staging or transferring data.");
        list.add("String");
        // Some allowed values contain spaces, so only commas separate the choices. The default,
        // Unity Catalog volume, is the last one.
        list.add("DBFS,Azure Blob storage,AWS S3,Unity Catalog volume");
        list.add("Unity Catalog volume");
        // The Databricks category uses group 50, with positions 2, 3, 4, 5, 8, 10 and 11 across
        // its seven records.
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CloudStorageType");
        list.add("2");
        list.add("50");
        list.add("");
        list.add("CloudStorageType");
        list.add("");
        list.add("");
        list.add("");
        list.add("Store Table In Cloud");
        list.add("Specifies whether the Databricks server creates and stores new tables in external cloud storage instead of the Databricks File System (DBFS).");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("StoreTableInCloud");
        list.add("3");
        list.add("50");
        list.add("");
        list.add("StoreTableInCloud");
        list.add("");
        list.add("");
        list.add("");
        list.add("Query Table Details");
        list.add("Specifies whether the provider uses the DESCRIBE FORMATTED command in Databricks to retrieve detailed table metadata.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("QueryTableDetails");
        list.add("4");
        list.add("50");
        list.add("");
        list.add("QueryTableDetails");
        list.add("");
        list.add("");
        list.add("");
        list.add("Use Upload Api");
        list.add("Specifies whether the provider uses the Databricks Upload API to optimize Bulk INSERT operations.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseUploadApi");
        list.add("5");
        list.add("50");
        list.add("");
        list.add("UseUploadApi");
        list.add("");
        list.add("");
        list.add("");
        list.add("Support Multi Catalog");
        list.add("Specifies whether the provider enables multi-catalog support for Unity Catalog in Databricks.");
        list.add("Boolean");
        list.add("");
        list.add("True");
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("SupportMultiCatalog");
        list.add("8");
        list.add("50");
        list.add("");
        list.add("SupportMultiCatalog");
        list.add("");
        list.add("");
        list.add("");
        list.add("Query All Metadata");
        list.add("Specifies whether the provider retrieves metadata from all available catalogs and schemas in Databricks or only from those specified in the connection.");
        list.add("Boolean");
        list.add("");
        list.add("True");
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("QueryAllMetadata");
        list.add("10");
        list.add("50");
        list.add("");
        list.add("QueryAllMetadata");
        list.add("");
        list.add("");
        list.add("");
        list.add("Check SQL Warehouse Availability");
        list.add("Specifies whether the provider checks the availability of the SQL Warehouse in Databricks before establishing a connection.");
        list.add("Boolean");
        list.add("");
        list.add("True");
        list.add("Databricks");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CheckSQLWarehouseAvailability");
        list.add("11");
        list.add("50");
        list.add("");
        list.add("CheckSQLWarehouseAvailability");
        list.add("");
        list.add("");
        list.add("");
        list.add("Allow Prepared Statement");
        list.add("Specifies whether the provider prepares SQL statements before executing them to improve performance on repeated queries.");
        list.add("Boolean");
        list.add("");
        list.add("True");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AllowPreparedStatement");
        list.add("1");
        list.add("99");
        list.add("");
        list.add("AllowPreparedStatement");
        list.add("");
        list.add("");
        list.add("");
        list.add("Connect Retry Wait Time");
        list.add("Specifies the number of seconds the provider waits before retrying a connection request.");
        list.add("String");
        list.add("");
        list.add("-1");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ConnectRetryWaitTime");
        // The category label reads Miscellaneous, but the numbers, position 9 and group 50, put
        // this record between SupportMultiCatalog (8) and QueryAllMetadata (10) of the Databricks
        // group.
        list.add("9");
        list.add("50");
        list.add("");
        list.add("ConnectRetryWaitTime");
        list.add("");
        list.add("");
        list.add("");
        list.add("Application Name");
        list.add("Specifies the application name that the provider includes in the HTTP User-Agent header when connecting to Databricks.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ApplicationName");
        // From here on, the Miscellaneous records leave the position number empty and keep group
        // 99, so the only order among them is their order in this list.
        list.add("");
        list.add("99");
        list.add("");
        list.add("ApplicationName");
        list.add("");
        list.add("");
        list.add("");
        list.add("Async Query Timeout");
        list.add("Specifies the number of seconds the provider waits for asynchronous requests that retrieve large result sets before timing out.");
        list.add("Integer");
        list.add("");
        list.add("300");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AsyncQueryTimeout");
        list.add("");
        list.add("99");
        list.add("");
        list.add("AsyncQueryTimeout");
        list.add("");
        list.add("");
        list.add("");
        list.add("Batch Size");
        list.add("Specifies the maximum number of rows included in each batch submitted during batch operations.");
        list.add("Integer");
        list.add("");
        list.add("0");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("BatchSize");
        list.add("");
        list.add("99");
        list.add("");
        list.add("BatchSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Connection Life Time");
        list.add("Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.");
        list.add("Integer");
        list.add("");
        list.add("0");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ConnectionLifeTime");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ConnectionLifeTime");
        list.add("");
        list.add("");
        list.add("");
        list.add("Connect On Open");
        list.add("Specifies whether the provider establishes a connection to Databricks immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ConnectOnOpen");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ConnectOnOpen");
        list.add("");
        list.add("");
        list.add("");
        list.add("Default Column Size");
        list.add("Specifies the default length, in characters, of string fields when the provider cannot determine a size from metadata.");
        list.add("String");
        list.add("");
        list.add("1048576");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("DefaultColumnSize");
        // DefaultColumnSize leaves both the position and the group number empty; UserDefinedViews
        // is the other record that does so.
        list.add("");
        list.add("");
        list.add("");
        list.add("DefaultColumnSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Include System Schemas");
        list.add("Specifies whether to include the system catalog 'system' and system schema 'information_schema'.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("IncludeSystemSchemas");
        list.add("");
        list.add("99");
        list.add("");
        list.add("IncludeSystemSchemas");
        list.add("");
        list.add("");
        list.add("");
        list.add("Max Rows");
        list.add("Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.");
        list.add("Integer");
        list.add("");
        list.add("-1");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaxRows");
        list.add("");
        list.add("99");
        list.add("");
        list.add("MaxRows");
        list.add("");
        list.add("");
        list.add("");
        list.add("Other");
        list.add("Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Other");
        list.add("");
        list.add("99");
        list.add("");
        list.add("Other");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Idle Timeout");
        list.add("Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.");
        list.add("Integer");
        list.add("");
        list.add("60");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolIdleTimeout");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolIdleTimeout");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Max Size");
        list.add("Specifies the maximum number of connections allowed in the connection pool.");
        list.add("Integer");
        list.add("");
        list.add("100");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolMaxSize");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolMaxSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Min Size");
        list.add("Specifies the minimum number of connections to be maintained in the connection pool at all times.");
        list.add("Integer");
        list.add("");
        list.add("1");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolMinSize");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolMinSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Wait Time");
        list.add("Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.");
        list.add("Integer");
        list.add("");
        list.add("60");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolWaitTime");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolWaitTime");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pseudo Columns");
        list.add("Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PseudoColumns");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PseudoColumns");
        list.add("");
        list.add("");
        list.add("");
        list.add("Query Passthrough");
        list.add("This option passes the query to the Databricks server as is.");
        list.add("Boolean");
        list.add("");
        // The Boolean default here is lowercase false, unlike the False used by most Boolean
        // records; code that reads it sees the text as written.
        list.add("false");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("QueryPassthrough");
        list.add("");
        list.add("99");
        list.add("");
        list.add("QueryPassthrough");
        list.add("");
        list.add("");
        list.add("");
        list.add("Readonly");
        list.add("Toggles read-only access to Databricks from the provider.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Readonly");
        list.add("");
        list.add("99");
        list.add("");
        list.add("Readonly");
        list.add("");
        list.add("");
        list.add("");
        list.add("RTK");
        // Typed String with no default and no condition. The description explains when the runtime
        // key is needed.
        list.add("Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("RTK");
        list.add("");
        list.add("99");
        list.add("");
        list.add("RTK");
        list.add("");
        list.add("");
        list.add("");
        list.add("Server Configurations");
        list.add("Specifies configuration variables to override the default settings on the Databricks server.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ServerConfigurations");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ServerConfigurations");
        list.add("");
        list.add("");
        list.add("");
        list.add("Server Time Zone");
        list.add("Specifies how the provider interprets datetime values returned from Databricks.");
        list.add("String");
        // Two choices, UTC by default. This record and AuthScheme are among the few Miscellaneous
        // or Authentication records with a closed list of values.
        list.add("UTC,LOCAL");
        list.add("UTC");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ServerTimeZone");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ServerTimeZone");
        list.add("");
        list.add("");
        list.add("");
        list.add("Timeout");
        list.add("Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.");
        list.add("Integer");
        list.add("");
        list.add("60");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Timeout");
        list.add("");
        list.add("99");
        list.add("");
        list.add("Timeout");
        list.add("");
        list.add("");
        list.add("");
        list.add("Use Connection Pooling");
        list.add("Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseConnectionPooling");
        list.add("");
        list.add("99");
        list.add("");
        list.add("UseConnectionPooling");
        list.add("");
        list.add("");
        list.add("");
        list.add("User Defined Views");
        list.add("Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UserDefinedViews");
        list.add("");
        list.add("");
        list.add("");
        list.add("UserDefinedViews");
        list.add("");
        list.add("");
        list.add("");
        // toArray fills the pre-sized String array, so the cast on the raw list's result holds.
        // The table receives 97 records × 18 = 1746 entries in insertion order.
        return new ConnectionPropertyTable((String[])list.toArray(new String[list.size()]));
    }

    public static ConfigCursor resolveSetting(String str) {
        // Wraps the factory call; what a null or unknown setting name yields is decided entirely
        // by ConfigCursorFactory.create.
        return ConfigCursorFactory.create(str);
    }

    public static String[] getPasswordProperties() {
        // Returns the field's own array rather than a copy, so element writes by one caller are
        // seen by every later caller; the sensitive, OAuth and extra getters behave the same way.
        return passwordPropertyNames;
    }

    public static String[] getSensitiveProperties() {
        return sensitivePropertyNames;
    }

    public static int indexOfProperty(String str) {
        int ret = -1;
        // Visits indices 0, stride, 2×stride and so on. For a 12-entry table with stride 5, it
        // compares indices 0, 5 and 10. It returns the first matching index, comparing without
        // regard to case, or -1 when nothing matches or the table is empty.
        for (int i = 0; i < propertyTable.length; i+= stride) {
            if (StringUtils.equalsIgnoreCase(str, propertyTable[i])) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    public static String[] getSecretProperties() {
        // A new array sized to hold both lists, so callers get a fresh array they can change
        // without affecting the fields. With 15 sensitive and 6 password names, the result has 21
        // entries.
        String[] strArr = new String[sensitivePropertyNames.length + passwordPropertyNames.length];
        // Sensitive names fill indices 0 to 14 first, and the password names follow at 15 to 20;
        // callers that rely on position see this order.
        System.arraycopy(sensitivePropertyNames, 0, strArr, 0, sensitivePropertyNames.length);
        System.arraycopy(passwordPropertyNames, 0, strArr, sensitivePropertyNames.length, passwordPropertyNames.length);
        return strArr;
    }

    public static String[] getOAuthProperties() {
        return oauthPropertyNames;
    }

    public static String[] getExtraProperties() {
        return extraPropertyNames;
    }

    public static void enableFipsCompliance() {
        // The parser instance and any result of parse are discarded, so whatever effect this has
        // comes from PropertyStringParser itself while handling the fixed string.
        new PropertyStringParser().parse("UseFIPSCompliantAPI=true");
    }

    public static String getSupportedFeatures() {
        // Lazy initialisation: the first call stores the literal, and later calls return the same
        // string. Each feature name is followed by a comma, including the last one.
        if (featureCache == null) {
            featureCache = "aggs,count,countdistinct,having,orderby,limit,like,distinct,groupby,create,alter,case,drop,select,insert,update,delete,merge,bulkinsert,bulkupdate,bulkdelete,joins,naturaljoins,joinsfull,innerjoins,outerjoins,crossjoins,commajoins,leftjoins,rightjoins,subqueries,multiplecats,multipleschemas,";
        }
        return featureCache;
    }

    public static String[] getSupportedOperators() {
        List list;
        // Built only on the first call; later calls skip the list and return the cached array.
        if (operatorCache == null) {
            list = new ArrayList();
            list.add("=");
            list.add(">");
            list.add("<");
            list.add(">=");
            list.add("<=");
            list.add("<>");
            list.add("!=");
            list.add("LIKE");
            list.add("NOT LIKE");
            list.add("IN");
            list.add("NOT IN");
            list.add("AND");
            list.add("OR");
            list.add("+");
            list.add("-");
            list.add("/");
            list.add("*");
            // The text -(negate) names unary minus, which keeps it apart from the binary - added
            // above.
            list.add("-(negate)");
            list.add("EXISTS");
            list.add("IS NULL");
            list.add("IS NOT NULL");
            // toArray with a zero-length argument allocates a String array of the exact size, 21
            // operators, which is then cached.
            operatorCache = (String[])list.toArray(new String[0]);
        }
        return operatorCache;
    }

    public static String getProductInfo(String str) {
        // The keys are compared without regard to case, and the checks run in order, returning on
        // the first match. Calling equalsIgnoreCase on the literal means a null key simply matches
        // nothing and falls through to the final null.
        if ("Product".equalsIgnoreCase(str)) {
            return "ExampleVendor Python Driver for Databricks 2026";
        }
        if ("Edition".equalsIgnoreCase(str)) {
            return "JDBC";
        }
        if ("Version".equalsIgnoreCase(str)) {
            return "26.0.9655.0";
        }
        if ("Datasource".equalsIgnoreCase(str)) {
            return datasourceName;
        }
        if ("NodeId".equalsIgnoreCase(str)) {
            return MachineInfo.getNodeId();
        }
        if ("HelpURL".equalsIgnoreCase(str)) {
            return helpUrl;
        }
        if ("SKU".equalsIgnoreCase(str)) {
            return "LKN";
        }
        if ("Lang".equalsIgnoreCase(str)) {
            return "en";
        }
        if ("License".equalsIgnoreCase(str)) {
            return LicenseManager.getLicenseStatusText();
        }
        if ("Location".equalsIgnoreCase(str)) {
            // Path of the code source (the jar or class directory) that loaded this class, taken
            // from its protection domain's location.
            return DriverConfig.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        }
        if ("Environment".equalsIgnoreCase(str)) {
            // Reports the Java runtime version from the java.version system property, with null
            // passed as the fallback.
            return StringUtils.getSystemProperty("java.version", null);
        }
        if ("DataSyncVersion".equalsIgnoreCase(str)) {
            return "Standard";
        }
        if ("DataSyncCategory".equalsIgnoreCase(str)) {
            return "Source,Cloud Destination";
        }
        if ("AppCfg".equalsIgnoreCase(str)) {
            return "OAUTH_WEB";
        }
        if ("DefaultLocation".equalsIgnoreCase(str)) {
            return getDefaultLocation();
        }
        if ("EnterpriseHubVersion".equalsIgnoreCase(str)) {
            return "Standard";
        }
        if ("RealDB".equalsIgnoreCase(str)) {
            return "false";
        }
        if ("MarketingCategory".equalsIgnoreCase(str)) {
            return "database";
        }
        if ("WhiteLabel".equalsIgnoreCase(str)) {
            return "false";
        }
        if ("SNO".equalsIgnoreCase(str)) {
            // The stored key is read with all three array arguments null; any exception thrown
            // while reading is caught and turned into a null result instead of being propagated.
            try {
                return LicenseManager.readStoredKey((boolean[]) null, (boolean[]) null, (int[]) null);
            } catch (Exception e) {
                return null;
            }
        }
        // Keys not listed above, and a null key, give null, so callers must handle a missing
        // value.
        return null;
    }

    public static String getReserved(int i) {
        return null;
    }

    public static LicenseInfo getLicenseInfo() {
        // Delegates entirely to LicenseManager; this class adds nothing to the returned object.
        return LicenseManager.getLicenseInfo();
    }

    private static String getDefaultLocation() {
        // Matches the default string of the Location record in the connection-property table; the
        // two literals must be kept in step by hand.
        return "%APPDATA%\\ExampleVendor\\Databricks Data Provider\\Schema";
    }
}
