/*
 * Validates and defaults the OAuth connection settings, then obtains an access token and publishes
 * the results on the request. Request properties are first copied into the config, so the
 * enumerated checks cover them too. Each bad value throws InvalidParameterException, and empty
 * values get defaults. After AuthFlow is initialized, a TokenRequest is built, filled from the
 * request's attributes and config, and either loaded from a cached token or fetched. Its token,
 * secret and response parameters become request outputs before proceed is called.
 */
package SyviTra;

import java.util.Enumeration;

public class OAuthAuthenticator implements RequestAction
{
    public OAuthAuthenticator()
    {
    }

	@Override
	public String getName()
	{
		// Returns an empty string for the action name.
		return "";
	}

	@Override
    public void execute(OAuthRequest oauthRequest) throws ConfigException
	{
	    ConnectionConfig config = oauthRequest.getConfiguration();
	    
	    // Runs before every check below, so values supplied on the request are validated and
	    // defaulted like configured ones.
	    StringUtils.applyProperties(oauthRequest.getProperties(), config, false);

	    OAuthSupport.prepare(oauthRequest, config);
	    
        // An empty version, or 1.0 or 2.0 in any case, passes. No default is written for it.
        if (StringUtils.isEmpty(config.getProperty("OAuthVersion")) || (StringUtils.equalsIgnoreCase(config.getProperty("OAuthVersion"), "1.0") || StringUtils.equalsIgnoreCase(config.getProperty("OAuthVersion"), "2.0")) ) {
        } else {
          throw new InvalidParameterException("OAuthVersion should be set to one of these values: 1.0,2.0");
        }

        // Empty defaults to HMAC-SHA1; otherwise HMAC-SHA1, HMAC-SHA256, RSA-SHA1 or PLAINTEXT is
        // accepted in any case.
        if (StringUtils.isEmpty(config.getProperty("SignMethod"))) {
          config.setProperty("SignMethod", "HMAC-SHA1");
        } else {
        	if (StringUtils.isEmpty(config.getProperty("SignMethod")) || (StringUtils.equalsIgnoreCase(config.getProperty("SignMethod"), "HMAC-SHA1") || 
        			StringUtils.equalsIgnoreCase(config.getProperty("SignMethod"), "HMAC-SHA256") ||
        			StringUtils.equalsIgnoreCase(config.getProperty("SignMethod"), "RSA-SHA1") ||
        			StringUtils.equalsIgnoreCase(config.getProperty("SignMethod"), "PLAINTEXT"))) {
        	} else {
        		throw new InvalidParameterException("SignMethod should be set to one of these values: HMAC-SHA1,PLAINTEXT");
        	}
        }

        // An empty GrantType passes this check; it is defaulted to CODE further down.
        if ((StringUtils.isEmpty(config.getProperty("GrantType")) || 
        		StringUtils.equalsIgnoreCase(config.getProperty("GrantType"), "CODE") || 
            StringUtils.equalsIgnoreCase(config.getProperty("GrantType"), "PASSWORD") || 
            StringUtils.equalsIgnoreCase(config.getProperty("GrantType"), "CLIENT") || 
            StringUtils.equalsIgnoreCase(config.getProperty("GrantType"), "REFRESH") ||
            StringUtils.equalsIgnoreCase(config.getProperty("GrantType"), "SAML_1"))) {
        } else {
          throw new InvalidParameterException("GrantType should be set to one of these values: CODE,PASSWORD,CLIENT,REFRESH, SAML_1");
        }

        // Only emptiness is checked, so any non-empty timeout value passes through unchanged.
        if (StringUtils.isEmpty(config.getProperty("timeout"))) {
            config.setProperty("timeout", "60");
        }

        // Empty defaults to FALSE; otherwise only TRUE or FALSE, in any case, is accepted.
        if (StringUtils.isEmpty(config.getProperty("proxy_auto"))) {
          config.setProperty("proxy_auto", "FALSE");
        }
        else {
          if (StringUtils.isEmpty(config.getProperty("proxy_auto")) || 
        		  ((StringUtils.equalsIgnoreCase(config.getProperty("proxy_auto"), "TRUE") || 
                  StringUtils.equalsIgnoreCase(config.getProperty("proxy_auto"), "FALSE"))) )
          {
          }
          else {
            throw new InvalidParameterException("proxy_auto should be set to one of these values: TRUE,FALSE");
          }
        }


        // Empty defaults to BASIC; otherwise BASIC, DIGEST, NONE, NTLM or NEGOTIATE is accepted in
        // any case.
        if (StringUtils.isEmpty(config.getProperty("proxy_authscheme"))) {
          config.setProperty("proxy_authscheme", "BASIC");
        }
        else if ( (StringUtils.isEmpty(config.getProperty("proxy_authscheme")) || 
        		    StringUtils.equalsIgnoreCase(config.getProperty("proxy_authscheme"), "BASIC") || 
        		    StringUtils.equalsIgnoreCase(config.getProperty("proxy_authscheme"), "DIGEST") ||
                    StringUtils.equalsIgnoreCase(config.getProperty("proxy_authscheme"), "NONE") ||
                    StringUtils.equalsIgnoreCase(config.getProperty("proxy_authscheme"), "NTLM")) ||
              StringUtils.equalsIgnoreCase(config.getProperty("proxy_authscheme"), "NEGOTIATE")) {
        } else {
          throw new InvalidParameterException("proxy_authscheme should be set to one of these values: BASIC,DIGEST,NONE,NTLM,NEGOTIATE");
        }

        // Empty defaults to AUTO; otherwise AUTO, ALWAYS, NEVER or TUNNEL is accepted in any case.
        if (StringUtils.isEmpty(config.getProperty("proxy_ssltype"))) {
          config.setProperty("proxy_ssltype", "AUTO");
        } else {
          if ((StringUtils.isEmpty(config.getProperty("proxy_ssltype")) || 
        		  StringUtils.equalsIgnoreCase(config.getProperty("proxy_ssltype"), "AUTO") ||
                  StringUtils.equalsIgnoreCase(config.getProperty("proxy_ssltype"), "ALWAYS") || 
                  StringUtils.equalsIgnoreCase(config.getProperty("proxy_ssltype"), "NEVER") ||
                  StringUtils.equalsIgnoreCase(config.getProperty("proxy_ssltype"), "TUNNEL")) ) {
        } else {
          throw new InvalidParameterException("proxy_ssltype should be set to one of these values: AUTO, ALWAYS, NEVER, TUNNEL");
        }
        }

        // Empty defaults to NONE; otherwise NONE, TUNNEL, SOCKS4 or SOCKS5 is accepted in any
        // case.
        if (StringUtils.isEmpty(config.getProperty("firewall_type"))) {
          config.setProperty("firewall_type", "NONE");
        } else {
          if (StringUtils.isEmpty(config.getProperty("firewall_type")) || 
        		  (StringUtils.equalsIgnoreCase(config.getProperty("firewall_type"), "NONE") || 
                  StringUtils.equalsIgnoreCase(config.getProperty("firewall_type"), "TUNNEL") || 
                  StringUtils.equalsIgnoreCase(config.getProperty("firewall_type"), "SOCKS4") ||
                  StringUtils.equalsIgnoreCase(config.getProperty("firewall_type"), "SOCKS5")) ) {
        } else {
          throw new InvalidParameterException("firewall_type should be set to one of these values: NONE,TUNNEL,SOCKS4,SOCKS5");
        }
        }
    	
        // Config names are matched without regard to case, so this is the GrantType checked above.
        if (StringUtils.isEmpty(config.getProperty("granttype")))
          config.setProperty("granttype", "CODE");
    	
    	// Runs after all defaults are written, so AuthFlow sees the completed config.
    	AuthFlow.initialize(config);
    	
        // Decided from the config before the token request exists. It later selects between
        // loading a cached token and requesting a new one.
        boolean useCachedToken = AuthFlow.shouldUseCachedToken(config);
    		// Without a token URL nothing is requested, and the else branch throws.
    		if (!StringUtils.isEmpty(config.getProperty("OAuthAccessTokenUrl"))) {
    			TokenRequest request = OAuthSupport.createTokenRequest(oauthRequest, config);
        
    			// Apply values from the request attributes if not already set
    			if (StringUtils.isEmpty(request.getAccessToken()) && !StringUtils.isEmpty(oauthRequest.getAttribute("authtoken"))) {
    				request.setAccessToken(oauthRequest.getAttribute("authtoken"));
    			}

    			if (StringUtils.isEmpty(request.getAccessTokenSecret()) && !StringUtils.isEmpty(oauthRequest.getAttribute("authkey"))) {
    				request.setAccessTokenSecret(oauthRequest.getAttribute("authkey"));
    			}

    			if (StringUtils.isEmpty(request.getVerifier()) && !StringUtils.isEmpty(oauthRequest.getAttribute("oauthverifier"))) {
    				request.setVerifier(oauthRequest.getAttribute("oauthverifier"));
    			}

    			request.load(oauthRequest);
    			OAuthSupport.applyConfig(request, config);

    			String GrantType = request.getGrantType();
    			// A client grant with neither user nor password switches the request to the
    			// useBasicAuthToGetToken scheme.
    			if ( GrantType.equalsIgnoreCase("client") && StringUtils.isEmpty(request.getUser()) && StringUtils.isEmpty(request.getPassword())) {
    				request.setAuthScheme("useBasicAuthToGetToken");
    			}

    			// Use the refresh token URL if configured
    			if (StringUtils.equalsIgnoreCase(GrantType, "refresh")) {
    				request.setTokenUrl(StringUtils.defaultIfEmpty(config.getProperty("OAuthRefreshTokenURL"), request.getTokenUrl()));
    			}

    			// AuthMode defaults to APP and is uppercased, so the equals checks below ignore
    			// case.
    			String AuthMode = StringUtils.defaultIfEmpty(oauthRequest.getAttribute("AuthMode"), "APP").toUpperCase();
    			// PKCE is never used for a refresh grant, even when UsePKCE is true.
    			boolean usePKCE = StringUtils.toBoolean(config.getProperty("UsePKCE"), false) && !StringUtils.equalsIgnoreCase(GrantType, "refresh");

    			if (usePKCE) {
    				// Enable PKCE in the token request
    				request.setUsePKCE(true);

    				String PKCEVerifier = config.getProperty("PKCEVerifier");
    				// In WEB mode a PKCE verifier is mandatory; in any other mode it is passed
    				// only if present.
    				if (AuthMode.equals("WEB")) {
    					if (StringUtils.isEmpty(PKCEVerifier))
    						throw new InvalidParameterException("PKCEVerifier is required when getting access tokens with UsePKCE=true");
    					request.setCodeVerifier(PKCEVerifier);
    				} else {
    					if (!StringUtils.isEmpty(PKCEVerifier))
    						request.setCodeVerifier(PKCEVerifier);
    				}
    			}

    			// With no cached token, the last argument is 0 when the mode is not APP or the
    			// grant is client, and 1 for APP mode with any other grant.
    			if (useCachedToken) {
    				AuthFlow.loadCachedToken(request, oauthRequest, true);
    			}
    			else
    				if (!AuthMode.equals("APP") || GrantType.equalsIgnoreCase("client")) {
        			AuthFlow.requestToken(request, oauthRequest, true, 0);
    				}
    			else
    				AuthFlow.requestToken(request, oauthRequest, true, 1);

    			// Empty token values are not written as outputs.
    			if (!StringUtils.isEmpty(request.getAccessToken())) {
    				oauthRequest.setOutput("OAuthAccessToken", request.getAccessToken());
    			}
    			if (!StringUtils.isEmpty(request.getAccessTokenSecret())) {
    				oauthRequest.setOutput("OAuthAccessTokenSecret", request.getAccessTokenSecret());
    			}

    			//parse any other response params
    			Enumeration keys = request.getResponseParams().keys();
    			// Keys match ignoring case: expires_in becomes ExpiresIn and refresh_token becomes
    			// OAuthRefreshToken. Any other key is kept only when the request collects extra
    			// parameters.
    			for (; keys.hasMoreElements();) { 
    				String key = (String)keys.nextElement();
    				if (key.equalsIgnoreCase("expires_in")) {
    					oauthRequest.setOutput("ExpiresIn", (String)request.getResponseParams().get(key));
    				} else if (key.equalsIgnoreCase("refresh_token")) {
    					oauthRequest.setOutput("OAuthRefreshToken", (String)request.getResponseParams().get(key));
    				} else if(OAuthSupport.collectsExtraParams(oauthRequest)) {
    					OAuthSupport.addExtraParam(oauthRequest, key, (String)request.getResponseParams().get(key));
    				}
    			}			
    		} else {
    			throw new InvalidParameterException("The attribute OAuthAccessTokenUrl is required by GetAccessToken.");
    		}
	        // Reached only when every check passed and no token call threw.
	        oauthRequest.proceed();
	        return;

	}
}
