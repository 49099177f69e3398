/*
 * Runs the GSSAPI SASL exchange as a small state machine over stepState and phaseState.
 * getToken builds the first token through GssTokenBuilder unless skipInitialToken is set
 * (setStarted). Each evaluate moves the states on and leaves the next reply in token, which
 * getToken then returns. Without skipping, three challenges are needed: the first
 * creates the GSS context and answers with an empty token, the second produces the context's
 * reply, and the third completes the exchange. wrap and unwrap use that context once it exists.
 */
package SyviTra;

public class GssapiSaslClient
  implements SaslMechanism
{
  private static final int FLAG_2 = 2;
  private static final int FLAG_4 = 4;
  private static final int FLAG_8 = 8;
  private static final int FLAG_16 = 16;
  private static final int FLAG_32 = 32;
  private byte[] emptyToken = new byte[0];
  protected static final int NONE = 0;

  private GssTokenBuilder handler = null;
  private int verbosity = 2;
  private ActionLogger logger;
  private byte[] token;
  private byte[] serverData;
  private AuthState stepState;
  private AuthState phaseState;
  private boolean skipInitialToken;

  private GssSecurityContext gssContext = null;
  private String qop;
  private boolean useWrapping = false;
  private boolean reportAuthFailure;

  public GssapiSaslClient(ConnectionView options) {
    logger = options.getLogger();
    handler = new GssTokenBuilder(options);
    qop = OptionUtils.valueOrDefault(options.getProperty("saslQop"), "auth");

    stepState = AuthState.of((byte) 1);
    phaseState = AuthState.of((byte) 1);

    // Until a real token is built, token holds the mechanism name bytes, and getInitialResponse
    // returns those bytes when skipInitialToken is set before the first challenge.
    token = getMechanismName().getBytes();
    skipInitialToken = false;
    try {
      // A Verbosity value that cannot be parsed leaves the default of 2 rather than failing
      // construction.
      verbosity = StringUtils.toInt(options.getProperty("Verbosity"), 2);
    } catch (RuntimeException ex) {
      verbosity = 2;
    }

    if (verbosity >= 3) {
      StringBuilder sb = new StringBuilder();
      sb.append("QOP: ").append(qop).append(", Payload: ")
        .append(OptionUtils.toHex(token));
      log(sb.toString(), 3);
    }
  }

  public GssapiSaslClient(ConnectionView options, byte[] serverData) {
    verbosity = 2;
    logger = options.getLogger();
    handler = new GssTokenBuilder(options);
    // options must be a ProviderSession here, or the cast throws.
    verbosity = ((ProviderSession) options).getInt("Verbosity", 2);
    qop = OptionUtils.valueOrDefault(options.getProperty("saslQop"), "auth");
    stepState = AuthState.of((byte) 1);
    phaseState = AuthState.of((byte) 1);
    token = getMechanismName().getBytes();
    skipInitialToken = false;
    this.serverData = serverData;
    if (verbosity >= 3) {
      StringBuilder sb = new StringBuilder();
      sb.append("QOP: ").append(qop).append(", Payload: ")
        .append(OptionUtils.toHex(token));
      if (this.serverData != null) {
        sb.append(", Data: ").append(OptionUtils.toHex(this.serverData));
      }
      log(sb.toString(), 3);
    }
  }

  public void setUseWrapping(boolean val) {
    useWrapping = val;
  }

  public GssCredentials getContext() throws Exception {
    if (handler != null) {
      return handler.getCredentials();
    }
    return null;
  }

  public void setContext(GssCredentials value) {
    if (handler != null) {
      handler.setCredentials(value);
    }
  }

  public String getQop() {
    return qop;
  }

  @Override
  public void evaluate(byte[] challenge) throws Exception
  {
    switch (stepState.get()) {
    case 1:
      // When the initial token was skipped, the first challenge is answered by building that token
      // now.
      if (skipInitialToken) {
        token = buildToken();

        stepState.set((byte) 2);

        if (verbosity >= 3) {
          StringBuilder sb = new StringBuilder();
          sb.append("Evaluate SASL Start Token: ").append(OptionUtils.toHex(token));
          log(sb.toString(), 3);
        }

      }
      else
      {
        stepState.set((byte) 2);
        // Otherwise the first challenge is run again as step 2, so it feeds straight into context
        // creation.
        evaluate(challenge);
      }
      break;
    case 2:
      if (phaseState.get() == 2) {
        if (useWrapping) {
          token = GssNegotiator.respond(challenge, serverData, emptyToken, handler, handler.getCredentials().getSessionKey());
        }
        else
        {
          // Without a context, a log line is written and the exchange fails without advancing.
          if (gssContext != null)
            token = gssContext.evaluate(challenge, 0, challenge.length);
          else {
            log("Initialize GSSContext failed.", 2);
            throw new javax.security.sasl.SaslException("Initialize GSSContext failed.");
          }
        }
        stepState.set((byte) 5);
      } else {
        if (verbosity >= 3) {
          StringBuilder sb = new StringBuilder();
          sb.append("Evaluate SASL AP Response: ").append(OptionUtils.toHex(challenge));
          log(sb.toString(), 3);
        }

        // The first step-2 challenge creates the context and sends an empty reply; step stays 2,
        // and phase 2 routes the next challenge to the branch above.
        gssContext = GssNegotiator.createContext(challenge, handler, qop, verbosity, logger);
        token = new byte[0];
        stepState.set((byte) 2);
        phaseState.set((byte) 2);
      }
      break;
    case 5:
      phaseState.set((byte) 3);
      token = new byte[0];
      break;
    }
  }

  @Override
  public String getMechanismName()
  {
    return "GSSAPI";
  }

  @Override
  public boolean isComplete() {
    // Both conditions are needed: step 5 alone means the reply token is out, and phase 3 is set
    // only by the challenge after it.
    if ((stepState.get() == 5) && (phaseState.get() == 3)) {
      return true;
    }
    return false;
  }

  @Override
  public byte[] getToken() throws ConfigException
  {
    if ((!skipInitialToken) && (stepState.get() == 1)) {
      token = buildToken();
    }
    return token;
  }

  @Override
  public void setStarted(boolean skip) {
    skipInitialToken = skip;
  }

  @Override
  public byte[] unwrap(byte[] buffer, int offset, int length) throws Exception
  {
    // Before a context exists, data passes through unchanged and the same array is returned.
    if (gssContext != null) {
      return gssContext.unwrap(buffer, offset, length);
    }
    return buffer;
  }

  @Override
  public byte[] wrap(byte[] data, int start, int length) throws Exception {
    if (gssContext != null) {
      return gssContext.wrap(data, start, length);
    }
    return data;
  }

  @Override
  public Object getNegotiatedProperty(String name) {
    return gssContext != null && isComplete() && javax.security.sasl.Sasl.QOP.equals(name) ? gssContext.getQop() : null;
  }

  @Override
  public void setReportAuthFailure(boolean report) {
    reportAuthFailure = report;
  }

  @Override
  public boolean isReportAuthFailure() {
    return reportAuthFailure;
  }

  public byte[] getInitialToken() throws Exception
  {
    return buildToken();
  }

  public byte[] getSessionInfo() throws Exception {
    return handler.getSessionInfo();
  }

  private byte[] buildToken()
    throws ConfigException
  {
    try
    {
      handler.setChecksum(buildChecksumString());
      return handler.createToken();
    } catch (Exception e) {
      throw ExceptionUtils.wrap((Throwable) e);
    }
  }

  /**
   * Builds a 24-byte block with 4-byte numbers at offsets 0 and 20 and zeros elsewhere, encodes it
   * in Base64, and returns it as a GSSChecksum=... setting for the token builder.
   */
  private static String buildChecksumString() throws Exception {
    StringBuilder sb = new StringBuilder();

    byte[] checksum = new byte[24];

    BinaryUtils.writeNumber(16L, checksum, 0, 4);
    BinaryUtils.writeNumber(50L, checksum, 20, 4);

    sb.append("GSSChecksum").append("=").append(new String(Base64Codec.encode(checksum, 0, checksum.length, false)));

    return sb.toString();
  }

  private void log(String msg, int logLevel) {
    if (logger != null)
      logger.log(logLevel, LogCategory.AUTH, msg);
  }
}
