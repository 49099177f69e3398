package SyviTra;

/**
 * Runs a request and retries failures that count as retryable. Attempts are capped by
 * m_maxRetryCount, which stays 1 until setLog sets it to the configured retry count plus one.
 */
public class RetryingCommand implements CommandExecutor {
  private int m_backoff;
  protected ProviderSession log;
  private ConfigException m_lastError;
  private String m_name;
  private ConnectionConfig m_sourceConfig;
  private int m_tries;
  private int m_maxRetryCount;
  private int m_retryOnErrorRetryCount;

  public RetryingCommand(String name, ConnectionConfig sourceConfig) {
    this.m_sourceConfig = sourceConfig;
    this.m_name = name;
    this.m_tries = 0;
    this.m_retryOnErrorRetryCount = 0;
    this.m_maxRetryCount = 1;
  }

  @Override
  public void execute(CommandExecutor.Context context) throws Exception {
    boolean succeeded = false;
    ExecutionRequest request = (ExecutionRequest) context.getRequest();

    // m_tries is shared across calls. It is reset only on success, so a failed call leaves it at
    // the cap, and the next execute does not loop at all.
    while (this.m_tries < this.m_maxRetryCount) {
      ConfigException retryError = null;

      try {
        this.sendRequest(request);
        // On success the try count and backoff are reset, so the next call starts fresh.
        this.m_tries = 0;
        this.m_backoff = RetryPolicy.initialBackoff(this.log);
        succeeded = true;
        break;
      } catch (ConfigException error) {
        if (ExceptionUtils.isRetryable(error)) {
          retryError = error;
        } else {
          ConfigException cause = ExceptionUtils.findCause(error);
          // A direct resend is allowed at most twice per instance, because
          // m_retryOnErrorRetryCount is never reset. After that, only a retryable cause found in
          // the chain leads to another attempt.
          if (cause == null || this.m_retryOnErrorRetryCount >= 2) {
            retryError = ExceptionUtils.findRetryableCause(error);
            if (retryError == null) {
              throw error;
            }
          } else {
            // The cause allows a direct resend, at most twice
            if (ExceptionUtils.needsTableRefresh(cause)) {
              (new TableDataFetcher(this.log, null)).fetch(ProtocolAction.CALL_TABLE_DATA);
            }

            // This resend sits inside the catch block. If it throws, the exception leaves execute
            // without any retry, and if it succeeds the loop runs sendRequest again.
            this.sendRequest(request);
            ++this.m_retryOnErrorRetryCount;
          }
        }

        if (retryError != null) {
          // A positive server delay replaces the backoff. Otherwise the current backoff is used
          // and onRetryError doubles it, for example 1000, then 2000, then 4000 ms.
          int delay = ExceptionUtils.retryDelay(retryError);
          if (delay > 0) {
            this.m_backoff = delay;
          }

          try {
            Thread.sleep((long) this.m_backoff);
          } catch (InterruptedException interrupted) {
            // An interrupt is only logged, and the retry goes ahead without restoring the
            // interrupt flag.
            LogUtils.error(interrupted);
          }

          this.onRetryError(retryError);
        }
      }
    }

    // Leaving the loop without success means the try count reached the cap, so the last retryable
    // error is rethrown.
    if (!succeeded && this.m_lastError != null) {
      throw this.m_lastError;
    }
  }

  @Override
  public String getLabel() {
    return this.m_name;
  }

  public void setLog(ProviderSession log) {
    this.log = log;
    // The backoff and the attempt cap depend on the log settings, so this must be called before
    // execute for retries to happen.
    this.m_backoff = RetryPolicy.initialBackoff(this.log);
    this.m_maxRetryCount = RetryPolicy.retryCount(this.log) + 1;
  }

  private void sendRequest(ExecutionRequest request) throws ConfigException {
    // The payload must be either a callback or a statement string. Any other type fails as
    // unsupported.
    if (request.payload instanceof RequestAction) {
      this.sendRaw((RequestAction) request.payload, request);
    } else {
      if (!(request.payload instanceof String)) {
        throw ErrorFactory.create(LogCategory.RSB, "Unsupported operation.");
      }

      this.sendStatement((String) request.payload, request);
    }

  }

  private void sendRaw(RequestAction callback, ExecutionRequest request) throws ConfigException {
    request.session.authenticate(callback, this.m_sourceConfig, null);
  }

  private void sendStatement(String statement, ExecutionRequest request) throws ConfigException {
    ScriptResource template = request.resolver.resolveObject(statement);
    if (template == null) {
      throw ErrorFactory.create(LogCategory.RSB, "Unsupported operation.");
    } else {
      ConnectionConfig connection = request.session.getConfiguration();
      StringUtils.copySettings(this.m_sourceConfig, connection, false);
      // Direct-mode templates run on the session. Others are built into a query attached to the
      // RSB context.
      if (StringUtils.isEmpty(template.content)) {
        request.session.runFile(template.filePath);
      } else {
        ScriptParser builder = new ScriptParser(null);
        RsbContext rsbContext = ((EngineRequest) request.session).getContext();
        builder.load(template.directory, template.name, template.content, null, null);
        builder.run(rsbContext);
      }

    }
  }

  private void onRetryError(ConfigException error) {
    ++this.m_tries;
    // A negative delay means the server gave no delay, so the backoff grows exponentially.
    if (ExceptionUtils.retryDelay(error) < 0) {
      this.m_backoff *= 2;
    }

    this.m_lastError = error;
    if (this.log != null) {
      this.log.getLogger().log(2, LogCategory.INFO, Messages.format("Retrying the request attempt number [{0}] after finding error: {1}", this.m_tries, StringUtils.getMessage(error)));
    }

  }
}
