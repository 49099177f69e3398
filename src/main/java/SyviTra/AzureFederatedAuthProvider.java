/*
 * Gets an OAuth access token with a federated client assertion and stores it on the session.
 * execute merges the request's properties into its connection config and takes the client, tenant
 * and token-file settings from environment variables. It then posts a client-credentials form to
 * the authority's token endpoint for that tenant. The reply's access_token and expires_in go onto
 * the ProviderSession held in the request's "connection" attribute. Failures reading the file,
 * sending the request or parsing the token reply are rethrown through ErrorFactory.wrap.
 */
package SyviTra;

public class AzureFederatedAuthProvider implements RequestAction {
  /**
   * Fulfills the OAuth request.
   * @param oauthRequest containing the auth provider and connection object
   */
  @Override
  public void execute(OAuthRequest oauthRequest) throws ConfigException {
    ConnectionConfig connection = oauthRequest.getConfiguration();
    StringUtils.applyProperties(oauthRequest.getProperties(), connection, false);
    // A pool key is filled in only when the merged properties left it empty, so a key the caller
    // supplies wins.
    if (StringUtils.isEmpty(connection.getProperty("connectionpoolkey")))
      connection.setProperty("connectionpoolkey", "OAuthOputils");

    // The agent supplies the fallback log level below and receives the token values at the end of
    // execute.
    ProviderSession agent = (ProviderSession)oauthRequest.getAttribute("connection");

    // Set the log verbosity of the connection to match the log verbosity
    // of the agent
    OAuthHelper.syncVerbosity(connection, agent);
    // Used only when syncVerbosity left no verbosity; the agent logger's level is stored as text.
    if (StringUtils.isEmpty(connection.getProperty("verbosity")))
      connection.setProperty("verbosity", agent.getLogger().getLevel() + "");

    // Values come from the environment; an unset variable is null, and an unset authority host
    // is the public Azure login host. A token file that cannot be read is reported with code 196612.
    String clientId = System.getenv("AZURE_CLIENT_ID");
    String tenantId = System.getenv("AZURE_TENANT_ID");
    String filePath = System.getenv("AZURE_FEDERATED_TOKEN_FILE");
    String authority = System.getenv("AZURE_AUTHORITY_HOST");
    if (StringUtils.isEmpty(authority))
      authority = "https://login.microsoftonline.com/";
    
    String fileContent;
    try {
      // The whole file is read and decoded as UTF-8. An unset variable gives a null path, and
      // Paths.get(null) throws, which lands in the same catch.
      fileContent = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(filePath)), "utf-8");
    } catch (Exception e) {
      throw ErrorFactory.wrap(e,
          new ErrorBuilder.Builder()
          .withMessage("Failed to read the content of the AZURE_FEDERATED_TOKEN_FILE file!")
          .withCategory(LogCategory.OAUTH)
          .withCode(196612)
          .build());
    }
    String oauthUrl = authority + tenantId + "/oauth2/v2.0/token";
    HttpRequestBuilder httpOptions =
        new HttpRequestBuilder(connection, 
            OAuthHelper.getLogger(oauthRequest));
    httpOptions.setUrl(oauthUrl);
    httpOptions.setContentType("application/x-www-form-urlencoded");

    httpOptions.setHasBody(true);

    httpOptions.setMaskedFields("access_token,refresh_token");

    // Auth settings from the agent go onto the builder's config before the HttpCall is created
    // from that builder.
    HttpAuthConfigurer.configure(httpOptions.getConfig(), agent);

    HttpCall httpRequest = new HttpCall(httpOptions, true);
    httpRequest.setBody(buildAssertionBody(clientId, fileContent));
      
    // Issue the HTTP POST request.
    String content;
    try {
      content = new HttpExecutor().send(httpRequest, "POST");
    } catch (Exception e) {
      throw ErrorFactory.wrap(e, LogCategory.OAUTH);
    }

    JsonReader document = new JsonReader();
    document.setOptions("StringProcessingOptions=1");
    try {
      document.setInputData(content);
      document.parse();
      // The XPath is selected inside the try, so a reply that fails to parse is reported with the
      // token-specific message and code.
      document.setXPath("/json/access_token");
    } catch (Exception ioe) {
      throw ErrorFactory.wrap(ioe,
          new ErrorBuilder.Builder()
          .withMessage(
              "Failed to get Managed Identities OAuth Access Token!")
          .withCategory(LogCategory.OAUTH)
          .withCode(196612)
          .build());
    }
    // getText reads the node chosen by the preceding setXPath; the value goes through
    // StringUtils.protect before it is stored under a "_persist_" key.
    agent.setValue("_persist_oauthaccesstoken", StringUtils.protect(
        document.getText(), true));

    // This selection is outside the try, so an error here is not wrapped with the token message.
    document.setXPath("/json/expires_in");
    agent.setValue("_persist_oauthexpiresin",
        StringUtils.protect(document.getText(), true));
  }

  @Override
  public String getName() {
    return null;
  }

  /**
   * Fields are joined by '&' in a fixed order, ending in grant_type=client_credentials. Only the
   * assertion type and scope go through urlEncode; the client id and assertion are appended as
   * passed.
   */
  private String buildAssertionBody(String clientId, String assertion){
    StringBuilder body = new StringBuilder();
    body.append("client_id=").append(clientId);
    body.append("&client_assertion_type=").
    append(StringUtils.urlEncode("urn:ietf:params:oauth:client-assertion-type:jwt-bearer"));
    body.append("&client_assertion=").append(assertion);
    body.append("&scope=").
    append(StringUtils.urlEncode("https://database.windows.net//.default"));
    body.append("&grant_type=client_credentials");

    return body.toString();
  }
}
