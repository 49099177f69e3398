/*
 * Gathers the parameters for an authorization-code request to the Azure sign-in endpoint. Each
 * value comes from the request first, then from connection settings, then from a default, or else
 * an error is raised. Instances are built only through fromConnection.
 */
package SyviTra;

class OAuthParams {

  public final String responseType = "code";

  public final String responseMode = "query";

  public final String tenant;

  public final String authorizeUrl;

  public final String clientId;

  public final String callbackUrl;

  public final String scope;

  public final String state;

  private OAuthParams(String tenant, String authorizeUrl, String clientId, String callbackUrl,
      String scope, String state) {
    this.tenant = tenant;
    this.authorizeUrl = authorizeUrl;
    this.clientId = clientId;
    this.callbackUrl = callbackUrl;
    this.scope = scope;
    this.state = state;
  }

  public static OAuthParams fromConnection(OAuthRequest request)
      throws ConfigException {
    // The request's connection attribute must be a ProviderSession, or the cast throws.
    ProviderSession connectionSettings =
        (ProviderSession) request.getAttribute("connection");

    // Parse the tenant
    String tenant = connectionSettings.getProperty("AzureTenant");
    if (StringUtils.isBlank(tenant)) {
      tenant = connectionSettings.getProperty("AzureTenantId");
    }
    if (StringUtils.isBlank(tenant)) {
      throw ExceptionUtils.build(new ErrorBuilder("Azure Tenant Id must be specified."));
    }

    // The tenant is inserted into the authorize URL path as given, without encoding.
    String authorizeUrl = "https://login.microsoftonline.com/" + tenant + "/oauth2/authorize";

    // Parse the clientId from the request and the connection parameters
    String clientId = request.getParam("client_id");
    // The client id is looked up as request client_id, then OAuthClientId, then AzureClientId; a
    // blank result at the end is an error.
    if (StringUtils.isBlank(clientId)) {
      clientId = connectionSettings.getProperty("OAuthClientId");
    }
    if (StringUtils.isBlank(clientId)) {
      clientId = connectionSettings.getProperty("AzureClientId");
    }
    if (StringUtils.isBlank(clientId)) {
      throw ExceptionUtils.build(new ErrorBuilder("OAuth Client Id must be specified."));
    }

    // Parse the redirectUrl from the request and the connection parameters
    String callbackUrl = request.getParam("CallBackUrl");
    if (StringUtils.isBlank(callbackUrl)) {
      callbackUrl = connectionSettings.getProperty("CallbackURL");
    }
    if (StringUtils.isBlank(callbackUrl)) {
      throw ExceptionUtils.build(
          new ErrorBuilder("Callback Url(redirect_uri) must be specified."));
    }

    // Parse the scope from the request and the connection parameters
    String scope = request.getParam("scope");
    if (StringUtils.isBlank(scope)) {
      scope = connectionSettings.getProperty("scope");
    }
    // A fixed default scope is used when neither the request nor the settings give one.
    if (StringUtils.isBlank(scope)) {
      scope = "2ff814a6-3304-4ab8-85cb-cd0e6f879c1d/.default offline_access openid profile";
    }

    // Parse the state from the request
    String state = request.getParam("state");
    if (StringUtils.isBlank(state)) {
      // Random 8-character state when the request gives none; randomString must return at least 8
      // characters.
      state = StringUtils.randomString().substring(0, 8);
    }

    // For this app value, state is overwritten with the encoded original callback, and the
    // callback is replaced by a fixed service URL.
    if (StringUtils.equalsIgnoreCase(request.getParam("CDataApp"), "CloudHub")) {
      // Carry the encoded callback url in the state
      state = StringUtils.encode(callbackUrl);
      // Override the callback url to CloudHub's OAuth service
      callbackUrl = "https://oauth.vendor.example/oauth/";
    }

    return new OAuthParams(tenant, authorizeUrl, clientId, callbackUrl, scope, state);
  }
}
