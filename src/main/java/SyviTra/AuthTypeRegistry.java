/*
 * Builds a lookup of authentication providers keyed by normalized name. A caller gets an empty
 * registry from create(), chains any of the add*Providers methods to fill it, and can adjust
 * entries with register and unregister before reading the map. Each provider carries a name, a
 * boolean flag and a location string. Every built-in entry uses the OAuth settings location except
 * two registered by addAwsProviders, which use the credentials location.
 */
package SyviTra;

import java.util.HashMap;

public class AuthTypeRegistry {
    public static final String LOCATION_OAUTH_SETTINGS = "OAuthSettingsLocation";
    public static final String LOCATION_CREDENTIALS = "CredentialsLocation";
    public static final String LOCATION_NONE = "None";
    /**
     * Keys are StringUtils.normalize of the provider name, so register and unregister match names
     * the same way.
     */
    private HashMap<String, AuthProvider> providers;

    private AuthTypeRegistry() {
        this.providers = new HashMap<>();
    }

    public static AuthTypeRegistry create() {
        return new AuthTypeRegistry();
    }

    /**
     * Returns this so calls chain, e.g.
     * AuthTypeRegistry.create().addAzureProviders().addOAuthProviders() yields one registry
     * holding both groups.
     */
    public AuthTypeRegistry addAzureProviders() {
        this.register(new AuthProvider("AzureAD", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AzureADPKCE", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AzureMSI", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AzurePassword", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AzureServicePrincipal", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AzureServicePrincipalCert", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AzureADOpenID", true, "OAuthSettingsLocation"));
        return this;
    }

    public AuthTypeRegistry addGcpProviders() {
        this.register(new AuthProvider("GCPInstanceAccount", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("GCPServiceAccount", false, "OAuthSettingsLocation"));
        return this;
    }

    public AuthTypeRegistry addAwsProviders() {
        this.register(new AuthProvider("AWSAzureAD", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("AwsDataZoneIDC", false, "CredentialsLocation"));
        this.register(new AuthProvider("TemporaryCredentials", false, "CredentialsLocation"));
        return this;
    }

    public AuthTypeRegistry addOAuthProviders() {
        this.register(new AuthProvider("OAuth", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuth2", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthClient", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthImplicit", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthJWT", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthPassword", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthPKCE", true, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthSAML1", false, "OAuthSettingsLocation"));
        this.register(new AuthProvider("OAuthSAML2", false, "OAuthSettingsLocation"));
        return this;
    }

    /**
     * A provider whose normalized name is already present replaces the earlier entry, so calling
     * an add method twice still leaves one entry per name.
     */
    public void register(AuthProvider provider) {
        this.providers.put(StringUtils.normalize(provider.getName()), provider);
    }

    /**
     * Removing a name that was never registered leaves the map unchanged without error.
     */
    public void unregister(String name) {
        this.providers.remove(StringUtils.normalize(name));
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect later lookups.
     */
    public HashMap<String, AuthProvider> getProviders() {
        return this.providers;
    }
}
