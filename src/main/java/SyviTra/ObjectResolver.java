/*
 * Finds script objects by name and runs them in one script engine shared by a connection. execute
 * builds a request whose context carries the connection, data access, logger, statement text, a
 * query clone, parameters and HTTP-method metadata. resolveObject then looks the name up in the
 * script provider, the file system and the embedded schema scripts, in that order. executeObject
 * runs what was found inside that request. The engine and script manager are created lazily under
 * a shared lock. The last parsed inline script is kept so a run with identical source can reuse
 * it.
 */
package SyviTra;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

public class ObjectResolver {

  // lookup sources, combinable as bit flags
  public static final int LOOKUP_FILESYSTEM = 1;

  public static final int LOOKUP_EMBEDDED = 2;

  public static final int LOOKUP_PROVIDER = 4;

  /**
   * The default is the file system alone, while the one-argument resolveObject and listObjects
   * pass all three flags themselves.
   */
  public static final int LOOKUP_DEFAULT = LOOKUP_FILESYSTEM;

  /**
   * Guards lazy creation of the engine and the script manager, and every read or write of the
   * cached parser and its key.
   */
  private Object lock = new Object();

  /**
   * Created by the first execute and then shared by all requests; volatile so the unlocked null
   * check sees a fully published reference.
   */
  private volatile ScriptEngine engine;

  private ConnectionContext connectionContext;
  private ProviderSession settings;

  private DataAccess dataAccess;

  /**
   * Set once by getScriptManager from the chosen schema name; volatile for the same unlocked check
   * as the engine.
   */
  private volatile ScriptManager scriptManager;

  /**
   * Normalized settings location, filled on first use by getBasePath and then reused.
   */
  private String basePath;

  private ActionLogger logger;

  /**
   * Exact source text of the parser held in cachedScript; executeObject reuses that parser only
   * when the new content equals this string.
   */
  private String cachedSourceKey;

  /**
   * Holds at most one parsed script. It is taken out of the slot while it runs, so the same parser
   * is never handed to two callers at once.
   */
  private ScriptParser cachedScript;

  /**
   * Settings and logger are read once here; a null settings object leaves the logger null.
   */
  public ObjectResolver(ConnectionContext connectionContext, DataAccess dataAccess) {
    this.connectionContext = connectionContext;
    this.settings = connectionContext.getSettings();
    this.dataAccess = dataAccess;
    this.logger = settings == null ? null : settings.getLogger();
  }

  /*=======================================================================
  ||                             execute()                               ||
  =======================================================================*/
  public OAuthRequest execute(StatementInfo statement, ResultCollector callback) throws ConfigException {
    // The engine's first request goes to the caller that creates the engine and is then cleared,
    // so it is handed out at most once. Every other call gets a new request from createRequest.
    OAuthRequest result = null;
    // Double-checked lock: threads that wait while another creates the engine find it set inside
    // the lock, keep result null and fall through to createRequest.
    if (engine == null) {
      synchronized (lock) {
        if (engine == null) {
          this.engine = createEngine(settings);
          result = engine.getFirstRequest();
          engine.firstRequest = null;
        }
      }
    }
    if (result == null) {
      result = engine.createRequest();
    }

    // The cast assumes the engine's requests are EngineRequest instances, whose context holds the
    // variables the script reads.
    EngineRequest request = (EngineRequest)result;

    RsbContext ctx = request.getContext();

    // Assigning the field replaces any options already on the context, so every request runs with
    // provider and strict mode.
    ctx.options = "providermode,strictmode";

    // With UseICoreConnectionInProvider set, the script's 'connection' variable is the whole
    // connection context; otherwise it is only the settings.
    if (settings.getBoolean(QuoteKey.UseICoreConnectionInProvider, false)) {
      ctx.setVariable("connection", connectionContext);
    }
    else {
      ctx.setVariable("connection", settings);
    }

    ctx.setVariable("dataaccess", dataAccess);

    ActionLogger listener = settings == null ? null : settings.getLogger();

    ctx.setVariable("logger", listener);
    ctx.setVariable("apicalllimiter", this.settings.getApiCallLimiter());
    // Each request gets its own new StateStore, built with the same logger as the 'logger'
    // variable.
    ctx.setVariable("statestore", new StateStore(listener));

    if (statement != null) {
      ctx.setVariable("statement", statement.getStatementText());

      QueryRequest query = statement.getQuery();

      // The script receives a clone of the query's SQL, not the statement's own object. With no
      // query, 'query' is null and 'queryid' is an empty string.
      SqlStatement query2 = query == null ? null : (SqlStatement)query.getSql().clone();

      ctx.setVariable("query", query2);
      ctx.setVariable("parameters", statement.getParameters());
      ctx.setVariable("behavior", Integer.valueOf(statement.getBehavior()));
      ctx.setVariable("queryid", query == null ? "" : query.getQueryId());
      // The settings and the query values are also registered as context providers. The query
      // provider uses the same clone, parameters and behavior as the variables above.
      SettingsContextProvider provider = new SettingsContextProvider(getSettings());
      QueryContextProvider vp = new QueryContextProvider(query2, statement.getParameters(), statement.getBehavior());
      ContextProviders.register(ctx, new ContextProvider[] {provider, vp});
    }

    // A collector, when given, is attached to the context through a CollectorCallback wrapper;
    // describeObject relies on this to gather results.
    if (callback != null) {
      ctx.addCallback(new CollectorCallback(callback));
    }

    // With no statement or no metadata an empty table is used, so MetadataHelper.apply always
    // receives a table.
    Hashtable meta = statement == null ? null : statement.getMetadata();
    if (meta == null) {
      meta = new Hashtable();
    }

    // map the statement's method code to the HTTP method passed to the script
    if (statement != null) {
      // Codes outside 0 to 4 add no entry and leave any existing @x-http-method as it was; for
      // example, code 2 stores MERGE.
      switch (statement.getHttpMethod()) {
      case 0:
        meta.put("@x-http-method", "GET");
        break;
      case 1:
        meta.put("@x-http-method", "POST");
        break;
      case 2:
        meta.put("@x-http-method", "MERGE");
        break;
      case 3:
        meta.put("@x-http-method", "DELETE");
        break;
      case 4:
        meta.put("@x-http-method", "GETDELETED");
        break;
      }
    }
    MetadataHelper.apply(ctx, meta);

    // The returned request is meant for executeObject or executeRaf, which read its context again.
    return result;
  }

  public DataAccess getDataAccess() {
    return dataAccess;
  }

  public ProviderSession getSettings() {
    return settings;
  }

  /**
   * Runs its check only while no script manager exists yet. The schema name is chosen as in
   * getScriptManager: the fixed built-in name when multiple schemas are supported, otherwise the
   * default schema. An empty default schema, or one equal (ignoring case) to the
   * CustomizedDefaultSchemaName property, also falls back to the built-in name. It throws when
   * EnableScriptManagerValidation, on by default, is set and no manager is registered for that
   * name.
   */
  public void validateSchema() throws ConfigException {
    if (scriptManager == null) {
      String schemaName;
      if (settings.hasFlag(QuoteKey.SupportsMultipleSchemas)) {
        schemaName = "Databricks";
      } else {
        schemaName = getSettings().getDefaultSchema();
        if (StringUtils.isEmpty(schemaName)
            || StringUtils.equalsIgnoreCase(schemaName, getSettings().getProperty("CustomizedDefaultSchemaName"))) {
          schemaName = "Databricks";
        }
      }
      if (connectionContext.getBoolean(QuoteKey.EnableScriptManagerValidation, true) && !ScriptManager.isRegistered(schemaName))
        throw ErrorFactory.create(LogCategory.RSB,
            "Script manager is not registered for schema '{0}'. Please check whether the schema is valid.",
            new Object[] {schemaName});
    }
  }

  /**
   * The unlocked read returns an existing manager at once; the lock keeps racing threads from both
   * creating one while it is null. For example, a default schema of Sales leads to
   * forSchema("Sales"), and an empty one leads to the built-in name.
   */
  public ScriptManager getScriptManager() throws ConfigException {
    if (scriptManager != null) return scriptManager;
    synchronized (lock) {
      if (scriptManager == null) {
        String schemaName;
        if (settings.hasFlag(QuoteKey.SupportsMultipleSchemas)) {
          schemaName = "Databricks";
        } else {
          schemaName = getSettings().getDefaultSchema();
          if (StringUtils.isEmpty(schemaName)
              || StringUtils.equalsIgnoreCase(schemaName, getSettings().getProperty("CustomizedDefaultSchemaName"))) {
            schemaName = "Databricks";
          }
        }
        scriptManager = ScriptManager.forSchema(schemaName);
      }
      return scriptManager;
    }
  }

  /*=======================================================================
  ||                             resolveObject()                         ||
  =======================================================================*/
  public ScriptResource resolveObject(String objectName) throws ConfigException {
    // Searches every source, with the provider checked first, then the file system, then the
    // embedded scripts.
    return resolveObject(objectName, LOOKUP_FILESYSTEM | LOOKUP_EMBEDDED | LOOKUP_PROVIDER);
  }

  /*=======================================================================
  ||                             resolveObject()                         ||
  =======================================================================*/
  public ScriptResource resolveObject(String objectName, int mode) throws ConfigException {
    // A null or empty name returns null without logging anything.
    if (StringUtils.isEmpty(objectName)) return null;

    ScriptResource result = new ScriptResource();
    try {
      // The name is split into a file name and a directory. A bare name like 'a.rsd' uses the base
      // path, an absolute '/x/a.rsd' keeps '/x', and a relative path with folders is combined with
      // the base path. Any exception here returns null.
      File file = new File(objectName);
      result.name = file.getName();
      if (StringUtils.isEmpty(file.getParent()))
        result.directory = getBasePath();
      else if (file.isAbsolute())
        result.directory = file.getParent();
      else
        result.directory = StringUtils.combinePath(getBasePath(), file.getParent(), false);
    } catch (Exception ignore) {
      return null;
    }

    ScriptProvider provider;
    String content;

    // Only the file name is passed to the provider, so folders in objectName play no part in this
    // lookup. Non-empty text returns at once. Provider errors are logged as warnings and the
    // search moves on.
    if ((mode & LOOKUP_PROVIDER) > 0) {
      provider = settings.getScriptProvider();
      try {
        if (provider != null) {
          content = provider.getScript(result.name);
          if (!StringUtils.isEmpty(content)) {
            result.directory = null;
            result.content = content;
            result.source = LOOKUP_PROVIDER;
            return result;
          }
        }
      } catch (Exception ignore) {
        if (logger != null)
          logger.log(5, LogCategory.RSB,
              StringUtils.format("Warning: {0}", false, new Object[] {StringUtils.getMessage(ignore)}));
      }
    }

    // A file provider returns inline text. Without one, the directory and name are checked on disk
    // and only the path is returned, with content left null so executeObject runs the file.
    if ((mode & LOOKUP_FILESYSTEM) > 0) {
      FileProvider fileProvider = settings.getFileProvider();
      try {
        if (fileProvider != null) {
          content = fileProvider.readScript(result.name, false);
          if (!StringUtils.isEmpty(content)) {
            result.filePath = null;
            result.content = content;
            result.source = LOOKUP_FILESYSTEM;
            return result;
          }
        } else {
          // Here 'content' holds the candidate file path, not script text.
          content = StringUtils.joinPath(result.directory, result.name);
          if (StringUtils.fileExists(content)) {
            result.filePath = content;
            result.content = null;
            result.source = LOOKUP_FILESYSTEM;
            return result;
          }
        }
      } catch (Exception ignore) {
        if (logger != null)
          logger.log(5, LogCategory.RSB,
              StringUtils.format("Warning: {0}", false, new Object[] {StringUtils.getMessage(ignore)}));
      }
    }

    // This step is outside any try, so validateSchema or the script manager can throw a
    // ConfigException here instead of the method returning null.
    if ((mode & LOOKUP_EMBEDDED) > 0) {
      validateSchema();
      content = getScriptManager().getScript(result.name);
      if (!StringUtils.isEmpty(content)) {
        result.filePath = null;
        result.content = content;
        result.source = LOOKUP_EMBEDDED;
        return result;
      }
    }

    // Reaching this point means no enabled source matched. The name is logged, in display form
    // when conversion succeeds and raw otherwise.
    if (logger != null) {
      String displayName;

      try {
        displayName = StringUtils.toDisplayName(result.name);
      } catch (IOException ignore) {
        displayName = result.name;
      }
      logger.log(5, LogCategory.RSB,
          StringUtils.format("Invalid object name '{0}'", false, new Object[] {displayName}));
    }

    return null;
  }

  /*=======================================================================
  ||                             listObjects()                           ||
  =======================================================================*/
  public List<ConnectionConfig> listObjects() throws Exception {
    // Lists candidates from all three sources.
    return listObjects(LOOKUP_FILESYSTEM | LOOKUP_EMBEDDED | LOOKUP_PROVIDER);
  }

  /*=======================================================================
  ||                             listObjects()                           ||
  =======================================================================*/
  public List<ConnectionConfig> listObjects(int mode) throws Exception {
    // Entries are keyed by file name and added in the order provider, file system, embedded.
    OrderedMap result = new OrderedMap();
    ConnectionConfig sg;
    String directory;

    if ((mode & LOOKUP_PROVIDER) != 0) {
      ScriptProvider provider = settings.getScriptProvider();
      if (provider != null) {
        for (String name : provider.getScriptNames()) {
          if (isSupportedObject(name)) {
            sg = ConfigFactory.create();
            // Provider and embedded entries carry a null full path; only directory and jar
            // listings record where the file is.
            sg.set("rsb:fullpath", null);
            sg.set("rsb:filename", name);
            result.put(name, sg);
          }
        }
      }
    }

    if ((mode & LOOKUP_FILESYSTEM) != 0) {
      directory = null;
      FileProvider fileProvider = settings.getFileProvider();
      // A file provider replaces the directory scan: directory stays null, so the block below is
      // skipped.
      if (fileProvider != null) {
        for (String name : fileProvider.listScripts()) {
          if (isSupportedObject(name)) {
            sg = ConfigFactory.create();
            sg.set("rsb:fullpath", null);
            sg.set("rsb:filename", name);
            result.put(name, sg);
          }
        }
      } else {
        // Without a file provider, the scan uses the settings location when a default schema is
        // set and the install path otherwise.
        if (!StringUtils.isEmpty(settings.getDefaultSchema())) {
          directory = StringUtils.expandPath(settings.getLocation());
        }
        else {
          directory = StringUtils.expandPath(settings.getInstallPath());
        }
      }

      if (!StringUtils.isEmpty(directory)) {
        if (StringUtils.isJarPath(directory)) {
          for (String name : StringUtils.listJarEntries(directory)) {
            String p = new File(name).getName();
            if (isSupportedObject(p)) {
              sg = ConfigFactory.create();
              sg.set("rsb:fullpath", "jar://" + name);
              sg.set("rsb:filename", p);
              result.put(p, sg);
            }
          }
        } else {
          File[] files = new File(directory).listFiles();
          // listFiles returns null for a missing or unreadable directory, which adds no entries.
          if (files != null)
            for (File file : files) {
              String name = file.getName();
              if (isSupportedObject(name)) {
                sg = ConfigFactory.create();
                sg.set("rsb:fullpath", file.getAbsolutePath());
                sg.set("rsb:filename", name);
                result.put(name, sg);
              }
            }
        }
      }
    }

    if ((mode & LOOKUP_EMBEDDED) != 0) {
      // ExcludeEmbeddedSchemas, false by default, removes embedded scripts from this listing only;
      // resolveObject does not read it. This branch also skips validateSchema.
      if (!this.settings.getBooleanProperty("ExcludeEmbeddedSchemas", false)) {
        ScriptManager sm = getScriptManager();
        for (String name : sm.getScriptNames()) {
          if (isSupportedObject(name)) {
            sg = ConfigFactory.create();
            sg.set("rsb:fullpath", null);
            sg.set("rsb:filename", name);
            result.put(name, sg);
          }
        }
      }
    }

    return result.values();
  }

  /**
   * Collects the attr and value pairs of set statements in the object's script, each stored under
   * 'set:' plus the attribute name. The object is resolved from all sources whatever the mode;
   * mode only decides whether the script is parsed. Without LOOKUP_FILESYSTEM, or with an
   * unresolved name, the result is an empty config rather than null.
   */
  public ConnectionConfig getSetAttributes(String objectName, int mode) throws ConfigException {
    ScriptResource resource = resolveObject(objectName);
    ConnectionConfig result = ConfigFactory.create();

    if (resource == null) return result;

    if ((mode & LOOKUP_FILESYSTEM) > 0) {
      ScriptParser p = buildScriptFor(resource);
      if (p != null && p.root != null) {
        ScriptNode frame, stmt;
        ScriptAttribute attribute;
        // Only set statements that are direct children of frames under the root are read; deeper
        // nesting is not searched.
        for (int i = 0; i < p.root.getChildCount(); i++) {
          frame = p.root.getChild(i);
          if (frame != null && (frame.operation instanceof OperationFrame)) {
            for (int j = 0; j < frame.getChildCount(); j++) {
              stmt = frame.getChild(j);
              if (stmt != null && (stmt.operation instanceof SetStatement)) {
                String name = null;
                String value = null;
                for (Object k : stmt.arguments) {
                  if (k instanceof ScriptAttribute) {
                    attribute = (ScriptAttribute)k;
                    if (StringUtils.equalsIgnoreCase("attr", attribute.getName())) {
                      name = attribute.getValue();
                    } else if (StringUtils.equalsIgnoreCase("value", attribute.getName())) {
                      value = attribute.getValue();
                    }
                  }
                }
                // The name must be non-empty, but any non-null value counts, so attr='x' with
                // value='' stores set:x as an empty string.
                if (!StringUtils.isEmpty(name) && value != null)
                  result.set("set:" + name, value);
              }
            }
          }
        }
      }
    }

    return result;
  }

  /*=======================================================================
  ||                             describeObject()                        ||
  =======================================================================*/
  public List<ConnectionConfig> describeObject(ScriptResource resource) throws Exception {
    // Runs the object with '@info' set to "1" in its metadata and no statement, then returns the
    // rows the collector gathered.
    Hashtable metadata = new Hashtable();
    metadata.put("@info", "1");
    ResultCollector callback = new ResultCollector();
    OAuthRequest request = this.execute(StatementInfo.create(null, metadata), callback);
    this.executeObject(request, resource);
    return callback.getResults();
  }

  /*=======================================================================
  ||                             executeObject()                         ||
  =======================================================================*/
  public void executeObject(OAuthRequest request, ScriptResource resource) throws ConfigException {
    // A resource without content was found on disk and is run from its path. Inline content is
    // parsed, or the cached parser is reused when its source text matches exactly.
    if (StringUtils.isEmpty(resource.content)) {
      request.runFile(resource.filePath);
    } else {
      ScriptParser p = null;
      boolean completed = false;

      RsbContext ctx = ((EngineRequest)request).getContext();
      try {
        // Taking the cached parser empties the slot, so a concurrent call with the same content
        // parses its own copy.
        synchronized (lock) {
          if (cachedSourceKey != null && cachedSourceKey.equals(resource.content)) {
            p = cachedScript;
            cachedScript = null;
            cachedSourceKey = null;
          }
        }

        if (p == null) {
          p = new ScriptParser(null);
          p.load(resource.directory, resource.name, resource.content, null, null);
        }

        // completed becomes true only after a normal return, so a parser whose run threw is never
        // stored.
        p.run(ctx);
        completed = true;
      } finally {
        synchronized (lock) {
          // Only an empty slot is filled. If another thread stored its parser meanwhile, that one
          // stays and this one is dropped; a failed run leaves an empty slot empty.
          if (cachedScript == null) {
            if (completed && p != null) {
              cachedScript = p;
              cachedSourceKey = resource.content;
            } else {
              cachedScript = null;
              cachedSourceKey = null;
            }
          }
        }
      }
    }
  }

  /*=======================================================================
  ||                             executeRaf()                            ||
  =======================================================================*/
  public void executeRaf(OAuthRequest request, RequestAction callback) throws ConfigException {
    request.run(callback);
  }

  /*=======================================================================
  ||                             executeObject()                         ||
  =======================================================================*/
  public void executeObject(OAuthRequest request, ScriptResource resource, Hashtable metadata)
      throws ConfigException {
    // Applies the extra metadata to the request's context before running; a null table leaves the
    // context unchanged.
    if (metadata != null) {
      MetadataHelper.apply(((EngineRequest)request).getContext(), metadata);
    }
    executeObject(request, resource);
  }

  /*=======================================================================
  ||                             executeRaf()                            ||
  =======================================================================*/
  public void executeRaf(OAuthRequest request, RequestAction callback, Hashtable metadata)
      throws ConfigException {
    if (metadata != null) {
      MetadataHelper.apply(((EngineRequest)request).getContext(), metadata);
    }

    executeRaf(request, callback);
  }

  /*=======================================================================
  ||                             buildObjectScript()                     ||
  =======================================================================*/
  ScriptRunner buildObjectScript(OAuthRequest request, ScriptResource resource, Hashtable metadata,
      ExecutionBookmark bookmark) throws ConfigException {
    // Parses the resource as executeObject would but does not run it. The parser goes to a
    // ScriptRunner with the metadata and bookmark, and the parser cache is not used.
    EngineRequest r = (EngineRequest)request;

    if (StringUtils.isEmpty(resource.content)) {
      ScriptParser parser = new ScriptParser(resource.filePath);
      parser.parse();

      return ScriptRunner.create(r, parser, null, metadata, bookmark, true);
    }

    ScriptParser parser = new ScriptParser(null);
    parser.load(resource.directory, resource.name, resource.content, null, null);

    return ScriptRunner.create(r, parser, null, metadata, bookmark, true);
  }

  /*=======================================================================
  ||                             buildRafScript()                        ||
  =======================================================================*/
  ScriptRunner buildRafScript(OAuthRequest request, RequestAction callback, Hashtable metadata,
      ExecutionBookmark bookmark) throws ConfigException {
    return ScriptRunner.create((EngineRequest)request, callback, null, metadata, bookmark, true);
  }

  /*=======================================================================
  ||                             buildScriptFor()                        ||
  =======================================================================*/
  ScriptParser buildScriptFor(ScriptResource resource) throws ConfigException {
    // Inline content wins over a file path. A jar path is read as a resource by its entry name,
    // with parser caching off. A plain path is parsed from disk. A null resource, or one with
    // neither content nor path, gives null.
    ScriptParser result = null;

    if (resource != null) {
      String content;
      if (resource.content != null) {
        // source code resource
        content = resource.content;
        result = new ScriptParser(null);
        result.load(resource.directory, resource.name, content, null, null);
      } else if (resource.filePath != null) {
        // file based resource
        if (StringUtils.isJarPath(resource.filePath)) {
          content = StringUtils.getJarEntryName(resource.filePath);
          result = new ScriptParser(null);
          result.cacheable = false;
          result.load(null, content, CommonUtils.readResource(content), null, null);
        } else {
          result = new ScriptParser(resource.filePath);
          result.parse();
        }
      }
    }

    return result;
  }

  /*=======================================================================
  ||                             getBasePath()                           ||
  =======================================================================*/
  private String getBasePath() {
    // Computed on first call and kept, so the location is read from settings only once.
    if (basePath == null) basePath = StringUtils.normalizePath(settings.getLocation(), false);

    return basePath;
  }

  /*=======================================================================
  ||                             isSupportedObject()                     ||
  =======================================================================*/
  private static boolean isSupportedObject(String name) throws ConfigException {
    // Accepts names ending in .rsd or .rsb unless they are reserved; for example, 'orders.rsd'
    // passes when not reserved and 'a.txt' always fails.
    if ((StringUtils.endsWith(name, ".rsd", true)
        || StringUtils.endsWith(name, ".rsb", true))) {
      if (ReservedNames.isReserved(name)) return false;
    } else {
      return false;
    }

    return true;
  }

  /*=======================================================================
  ||                             createEngine()                          ||
  =======================================================================*/
  private static ScriptEngine createEngine(ProviderSession settings) throws ConfigException {
    String binPath, utilPath;

    // see if user want to disable specific engine optimization
    String[] specified = settings.getStringArray(QuoteKey.DisableEngineOptimization);
    // Each listed optimization name turns off one engine option. Matching uses equals, so it is
    // case-sensitive, and unknown names are ignored.
    if (specified != null) {
      for (String name : specified) {
        if (name.equals("ITERATOR_SHALLOW_CLONE_RESULTS"))
          EngineOptions.set(40, false);
        else if (name.equals("COMPLEX_RSBSCRIPT"))
          EngineOptions.set(41, false);
      }
    }

    // A binary folder is used only if it contains .dll files, checking the install path first and
    // then its bin subfolder. Otherwise binPath stays null; errors during this probe are
    // swallowed.
    binPath = null;
    try {
      utilPath = StringUtils.expandPath(settings.getInstallPath());
      if (!StringUtils.isEmpty(utilPath)) {
        String fileName = StringUtils.joinPath(utilPath, "bin");
        if (StringUtils.listFiles(utilPath, "*.dll").length != 0) {
          binPath = utilPath;
        } else if (StringUtils.directoryExists(fileName)
            && StringUtils.listFiles(fileName, "*.dll").length != 0) {
          binPath = fileName;
        }
      }
    } catch (Exception ignore) {
    }

    // A configured operations class is created through its no-argument constructor, and failures
    // are rethrown wrapped. Without a class, the default operations are used.
    Class<?> klass = (Class<?>)settings.getValue(QuoteKey.RSBKnownOperations);
    OperationRegistry p;
    if (klass != null) {
      try {
        p = (OperationRegistry)klass.newInstance();
      } catch (Exception specific) {
        throw ErrorFactory.wrap(specific, LogCategory.RSB);
      }
    } else {
      p = defaultOperations();
    }

    // A registry that implements SettingsAware receives the settings before the engine is built.
    if (p instanceof SettingsAware) ((SettingsAware)p).setSettings(settings);

    return new ScriptEngine(null, binPath, p, 8);
  }

  /*=======================================================================
  ||                             defaultOperations()                     ||
  =======================================================================*/
  private static OperationRegistry defaultOperations() {
    return DefaultOperations.create();
  }
}
