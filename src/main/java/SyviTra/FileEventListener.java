/*
 * Routes remote file operations to one of fifteen storage back ends, chosen by the integer
 * serviceProvider in the range 0 to 14. Each public operation becomes a numbered action run by
 * execute, which marks the object busy, calls prepareProvider to build the chosen provider on
 * first use and copy the stored settings into it, then runs one private method that resolves paths
 * against the client-side currentDir and calls that provider. By what the code does, delete()
 * lists currentDir into fileEvents, list(filter) removes a directory or container, and
 * changeRemoteDirectory removes one item. Events reach the fire methods, and the on* methods pass
 * them to the StorageEventSink given as client. Only one action may run at a time, and any nested
 * call fails with code 143.
 */
package SyviTra;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Implements StorageEventSink, but its on* methods do no work of their own: each one passes the
 * event on to listener, the client captured by the constructor. It extends ComponentBase, whose
 * config is the parent of the override below.
 */
public class FileEventListener extends ComponentBase implements StorageEventSink {

    /**
     * Patterns that applyDateFormat tries when it parses a modified time reported by a provider.
     * Before parsing, each 'f' is turned into 'S', so the .fff, .ff and .f entries match the same
     * text as the .SSS, .SS and .S entries.
     */
    public static final String[] DATE_FORMATS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.fff'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.ff'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.S'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.f'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:sszzzz",
        "yyyy-MM-dd HH:mm:ss",
        "yyyyMMdd HH:mm:ss",
        "E, dd MMM yyyy HH:mm:ss z",
        "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'"
    };

    /**
     * Holds user name, password, realm, token and database values. prepareProvider maps them onto
     * different provider settings per back end: the user name becomes a credential, an account or
     * a Box client id, and the password becomes a secret key, a credential, an application key or
     * a client secret.
     */
    private AuthSettings authSettings = new AuthSettings();
    /**
     * Listing results stored as DirEntry objects. Only fireDirList adds to it, and only during
     * action 7. listDirectoryOp clears it before each listing, and the NormalizedFileName config
     * reads entries from it by index.
     */
    private Vector fileEvents = new Vector();
    /**
     * Read only by ensureFolderExists: when false, move never creates missing destination folders.
     */
    private boolean createSubFolder;
    /**
     * When true, download0 accepts a download with neither a local file path nor an output stream,
     * and fireTransfer calls skipLocalWrite on the active provider for every transfer event.
     */
    private boolean allowTransferEventOnly;
    /**
     * Sent by prepareProvider only to the ftp, googleDrive, oneDrive, box, fileSystem, webDav and
     * sharePoint providers; the other back ends do not receive it.
     */
    private GrowableBuffer localPath = new GrowableBuffer();
    /**
     * Output pattern used by applyDateFormat to rewrite listing times. resetState sets it to
     * "yyyy-MM-dd'T'HH:mm:ss", and an empty value turns the rewriting off.
     */
    private GrowableBuffer dateFormat = new GrowableBuffer();
    private int transferType;
    /**
     * The salt, IV and key are passed as text to every provider. If any one of them is non-empty,
     * download0 lets a resume with StartByte above 0 start without a local file.
     */
    private GrowableBuffer encryptionSalt = new GrowableBuffer();
    private GrowableBuffer encryptionIv = new GrowableBuffer();
    private GrowableBuffer encryptionKey = new GrowableBuffer();
    /**
     * Chooses between matchIgnoreCase and matchPattern when fireDirList compares names against
     * remotePath. resetState sets it to true.
     */
    private boolean ignoreFileMaskCasing;
    /**
     * Describes the local file. Its path is the download target and the upload source, and
     * fileExists checks that path on disk. The same object is handed to each provider on every
     * prepareProvider call.
     */
    private FileEvent fileEvent = new FileEvent();
    /**
     * Pushed to the provider by applyLocalHost, which acts only when the provider's current value
     * differs.
     */
    private GrowableBuffer localHost = new GrowableBuffer();
    /**
     * Read only by the ftp branch of uploadOp, where it chooses uploadNewVersion over deleting the
     * existing file first.
     */
    private boolean newVersionOnOverwrite;
    private boolean overwrite;
    /**
     * In S3-style listings a false value adds a "/" delimiter, so only one level is returned. The
     * value is also passed to the azure, backblaze, oneDrive, wasabi and mega listDirectory calls.
     */
    protected boolean recursiveDirList;
    /**
     * Names the remote file for transfers, renames and moves, and serves as the name mask for
     * listings. Relative values are resolved against currentDir. createDirectoryOp overwrites it
     * with the directory it has just created.
     */
    private GrowableBuffer remotePath = new GrowableBuffer();
    /**
     * Client-side working directory. changeDirectory keeps it either empty, meaning the root, or
     * in the form "/seg/seg", and resolvePath prefixes relative paths with it.
     */
    private GrowableBuffer currentDir = new GrowableBuffer();
    /**
     * Segments of currentDir, kept in step with it by changeDirectory; currentDir is rebuilt from
     * this list after every change.
     */
    private StringList dirStack = new StringList();
    /**
     * Selects the provider field that each switch uses: 0 amazonS3, 1 ftp, 2 fileSystem, 3
     * googleDrive, 4 webDav, 5 sharePoint, 6 azureBlob, 7 dropbox, 8 digitalOcean, 9 oneDrive, 10
     * box, 11 swift, 12 backblazeB2, 13 wasabi and 14 mega.
     */
    private int serviceProvider;
    /**
     * Resume offset that prepareProvider passes on. download0 checks it against the local file.
     * Every upload branch sets the provider's own start byte back to 0, and the next
     * prepareProvider sets it again from this field.
     */
    private long startByte;
    /**
     * Each of the provider fields from here on stays null until config or prepareProvider first
     * needs it for the matching serviceProvider. resetState disconnects and nulls all of them.
     */
    private AmazonS3Provider amazonS3Provider;
    private AzureBlobProvider azureBlobProvider;
    private SwiftProvider swiftProvider;
    private BackblazeB2Provider backblazeB2Provider;
    private FtpProvider ftpProvider;
    private DigitalOceanProvider digitalOceanProvider;
    private FileSystemAdapter fileSystemProvider;
    private FolderTreeCache googleDriveProvider;
    private OneDriveProvider oneDriveProvider;
    private BoxProvider boxProvider;
    private WasabiProvider wasabiProvider;
    private MegaProvider megaProvider;
    private WebDavProvider webDavProvider;
    private SharePointPathResolver sharePointProvider;
    private DropboxProvider dropboxProvider;
    /**
     * Code of the action in progress, or 0 when idle. execute sets it and its finally block clears
     * it, checkIdle rejects new work while it is non-zero, and fireDirList records entries only
     * while it is 7.
     */
    private int currentAction;
    /**
     * Firewall settings held by this object; applyTransferOptions compares them with the
     * provider's own settings before each action. resetState does not replace them.
     */
    private FirewallSettings transferOptions;
    /**
     * Download sink. When non-null it takes the place of a local file, and every download branch
     * hands it to the provider, null included.
     */
    private OutputStream outputStream = null;
    /**
     * Upload source. When non-null it takes the place of a local file, and every upload branch
     * hands it to the provider, null included.
     */
    private InputStream inputStream = null;
    private ConnectionSettings connectionSettings;
    /**
     * Primary and secondary connections are pushed into the provider on each prepareProvider call.
     * currentConnection is then read back from the provider, so it is null until the first action
     * has run.
     */
    private ConnectionInfo primaryConnection;
    private ConnectionInfo secondaryConnection;
    private ConnectionInfo currentConnection;
    /**
     * Passed to the provider on every prepareProvider call.
     */
    private int retryCount;
    /**
     * Set only when the constructor's client implements StorageEventSink. When it stays null,
     * every event is dropped.
     */
    private StorageEventSink listener;

    /**
     * The config argument goes to ComponentBase. The client is kept as the event listener only
     * when it implements StorageEventSink.
     */
    public FileEventListener(Object client, Object config) {
        super(config);
        if (client instanceof StorageEventSink) {
            listener = (StorageEventSink) client;
        }
        // These two objects are created here and not in resetState, so reset() keeps the transfer
        // and connection settings that were assigned before it.
        this.transferOptions = new FirewallSettings();
        this.connectionSettings = new ConnectionSettings();
        // All provider fields are still null at this point, so the disconnect loop in resetState
        // has nothing to do on this first call.
        resetState();
    }

    /**
     * Returns the settings to their defaults and releases the providers: each provider that exists
     * is disconnected before its field is set to null, so the next action builds a fresh one.
     * transferOptions, connectionSettings, the primary and secondary connections and listener are
     * not touched, and the current authSettings object is cleared in place rather than replaced.
     */
    private void resetState() {
        createSubFolder = false;
        allowTransferEventOnly = false;

        // Setting currentAction to 0 marks the object idle, so reset() also frees the action slot.
        currentAction = 0;

        outputStream = null;
        transferType = 0;
        // Name masks in listings match without regard to case unless the IgnoreFileMaskCasing
        // config turns this off.
        ignoreFileMaskCasing = true;
        newVersionOnOverwrite = false;
        overwrite = false;

        recursiveDirList = false;
        dirStack.clear();
        serviceProvider = 0;
        startByte = 0;

        inputStream = null;
        retryCount = 0;

        // The array holds the field values as they are at this moment, and null entries are
        // skipped, so only providers that were actually created get disconnected.
        for (CloudProvider provider : new CloudProvider[] {amazonS3Provider, azureBlobProvider,
                swiftProvider, ftpProvider, backblazeB2Provider, digitalOceanProvider,
                fileSystemProvider, googleDriveProvider, oneDriveProvider, boxProvider,
                wasabiProvider, megaProvider, webDavProvider, sharePointProvider, dropboxProvider}) {
            if (provider != null) {
                provider.disconnect();
            }
        }

        amazonS3Provider = null;
        azureBlobProvider = null;
        swiftProvider = null;
        ftpProvider = null;
        backblazeB2Provider = null;
        digitalOceanProvider = null;
        fileSystemProvider = null;
        googleDriveProvider = null;
        oneDriveProvider = null;
        boxProvider = null;
        wasabiProvider = null;
        megaProvider = null;
        webDavProvider = null;
        sharePointProvider = null;
        dropboxProvider = null;

        authSettings.clearAll();
        localPath.clear();
        // Default output pattern for listing times; it has no fraction of a second and no zone.
        dateFormat.set("yyyy-MM-dd'T'HH:mm:ss");
        fileEvents.clear();
        encryptionSalt.clear();
        encryptionIv.clear();
        encryptionKey.clear();
        fileEvent.clear();
        localHost.clear();
        remotePath.clear();
        currentDir.clear();
    }

    public String getLocalPath() {
        return localPath.getText();
    }

    /**
     * No check happens here; the path reaches the providers that accept it at the next
     * prepareProvider call.
     */
    public void setLocalPath(String localPath) {
        this.localPath.set(localPath);
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int type) {
        transferType = type;
    }

    public String getEncryptionIv() {
        return encryptionIv.getText();
    }

    public void setEncryptionIv(String encryptionIv) {
        this.encryptionIv.set(encryptionIv);
    }

    public String getEncryptionKey() {
        return encryptionKey.getText();
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey.set(encryptionKey);
    }

    public String getEncryptionSalt() {
        return encryptionSalt.getText();
    }

    public void setEncryptionSalt(String salt) {
        encryptionSalt.set(salt);
    }

    /**
     * True between actions, including after an action that threw, because execute clears
     * currentAction in a finally block.
     */
    public boolean isIdle() {
        return currentAction == 0;
    }

    /**
     * Returns the same value as getFileEventPath, the path stored in fileEvent.
     */
    public String getEventPath() {
        return getFileEventPath();
    }

    /**
     * Setting an empty path here is how setOutputStream and setInputStream switch a transfer from
     * a local file to a stream.
     */
    public void setEventPath(String eventPath) {
        fileEvent.setPath(eventPath);
    }

    public String getFileEventPath() {
        return fileEvent.getPath();
    }

    /**
     * The values go into the existing fileEvent object through copyFrom and the field is not
     * reassigned, so the providers that prepareProvider gave this object keep the same instance.
     */
    public void setFileEvent(FileEvent fileEvent) {
        this.fileEvent.copyFrom(fileEvent);
    }

    public String getLocalHost() {
        return localHost.getText();
    }

    public void setLocalHost(String localHost) {
        this.localHost.set(localHost);
    }

    public boolean isOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getRemoteDir() {
        return remotePath.getText();
    }

    /**
     * Backslashes become forward slashes, so "dir\\a.txt" is stored as "dir/a.txt". Only
     * remotePath changes; currentDir does not.
     */
    public void setRemoteDir(String path) {
        remotePath.set(path);
        remotePath.replace("\\", "/");
    }

    public String getCurrentDir() {
        return currentDir.getText();
    }

    /**
     * Changes only the client-side currentDir and dirStack. No provider is called, so the target
     * is not checked to exist. checkIdle runs first, so this throws 143 during an action.
     */
    public void changeDirectory(String path) {
        GrowableBuffer fullPath = new GrowableBuffer();

        checkIdle();

        fullPath.set(path);
        fullPath.replace("\\", "/");

        // An empty path or a lone "/" sets the root: currentDir becomes "" and dirStack is
        // emptied.
        if (fullPath.length() > 0
                && fullPath.equalsText("/") == false) {
            StringList pathParts = new StringList();
            boolean relativeToCurrent = fullPath.startsWith("/");

            // splitTokens drops empty pieces, so "a//b/" yields [a, b], and leading or doubled
            // slashes add no segments.
            splitTokens(fullPath.getText(), "/", pathParts);

            // Absolute paths are applied to an empty stack: "." is skipped and ".." pops one level,
            // staying at the root, so "/a/../b" gives [b].
            if (relativeToCurrent) {
                dirStack.clear();
                for (int i = 0; i < pathParts.size(); i++) {
                    if (compareIgnoreCase("..", pathParts.get(i)) == 0) {
                        if (dirStack.size() > 0) {
                            dirStack.remove(dirStack.size() - 1);
                        }
                    } else if (compareIgnoreCase(".", pathParts.get(i)) != 0) {
                        dirStack.add(pathParts.get(i));
                    }
                }
            } else {
                // Relative segments are applied on top of the existing stack, and "." is skipped.
                // Starting from currentDir "/a/b" with stack [a, b], "../c" pops b and pushes c,
                // which gives [a, c] and "/a/c".
                for (int i = 0; i < pathParts.size(); i++) {
                    if (compareIgnoreCase(".", pathParts.get(i)) != 0) {
                        if (compareIgnoreCase("..", pathParts.get(i)) == 0) {
                            // A ".." at the root throws. dirStack is first rebuilt from currentDir,
                            // so segments processed before it are undone and the two agree.
                            if (dirStack.size() > 0) {
                                dirStack.remove(dirStack.size() - 1);
                            } else {
                                splitTokens(currentDir.getText(), "/", dirStack);
                                throw new ArgumentException(604,
                                        "Cannot change to parent directory. The current directory is the root.");
                            }
                        } else {
                            dirStack.add(pathParts.get(i));
                        }
                    }
                }
            }

            // currentDir is rebuilt with one leading slash per segment, so [a, c] becomes "/a/c"
            // and an empty stack becomes "".
            currentDir.clear();
            for (int i = 0; i < dirStack.size(); i++) {
                currentDir.append("/");
                currentDir.append(dirStack.get(i));
            }
        } else {
            currentDir.set("");
            dirStack.clear();
        }
    }

    public int getServiceProvider() {
        return serviceProvider;
    }

    /**
     * Rejects values outside 0 to 14 with code 202. The provider chosen before is neither
     * disconnected nor dropped, so switching back to it later reuses the same instance.
     */
    public void setServiceProvider(int serviceProvider) {
        if (serviceProvider < 0 || serviceProvider >= 15) {
            throw new ArgumentException(202, "Invalid service provider.");
        }
        this.serviceProvider = serviceProvider;
    }

    public long getStartByte() {
        return startByte;
    }

    /**
     * Not range-checked here. download0 decides how a value above 0 is handled.
     */
    public void setStartByte(long startByte) {
        this.startByte = startByte;
    }

    public AuthSettings getAuthSettings() {
        return this.authSettings;
    }

    /**
     * Replaces the held object. A later resetState clears the new object in place.
     */
    public void setAuthSettings(AuthSettings authSettings) {
        this.authSettings = authSettings;
    }

    /**
     * Returns the live Vector, not a copy. The next delete() call clears it and refills it.
     */
    public Vector getFileEvents() {
        return this.fileEvents;
    }

    public FirewallSettings getTransferOptions() {
        return this.transferOptions;
    }

    public void setTransferOptions(FirewallSettings aTransferOptions) {
        this.transferOptions = aTransferOptions;
    }

    public ConnectionSettings getConnectionSettings() {
        return this.connectionSettings;
    }

    public void setConnectionSettings(ConnectionSettings aConnectionSettings) {
        this.connectionSettings = aConnectionSettings;
    }

    public ConnectionInfo getPrimaryConnection() {
        return this.primaryConnection;
    }

    /**
     * Takes effect on the next action, when prepareProvider passes the value on.
     */
    public void setPrimaryConnection(ConnectionInfo aPrimaryConnection) {
        this.primaryConnection = aPrimaryConnection;
    }

    public ConnectionInfo getSecondaryConnection() {
        return this.secondaryConnection;
    }

    public void setSecondaryConnection(ConnectionInfo aSecondaryConnection) {
        this.secondaryConnection = aSecondaryConnection;
    }

    /**
     * Holds the value that the provider reported during the last prepareProvider call, and null
     * before any action.
     */
    public ConnectionInfo getCurrentConnection() {
        return this.currentConnection;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int aRetryCount) {
        this.retryCount = aRetryCount;
    }

    /**
     * Runs resetState, which also marks the object idle and disconnects every provider that has
     * been created.
     */
    public void reset() {
        resetState();
    }

    /**
     * Handles this component's own settings by name: a get returns the value as text, and a set
     * stores it and returns an empty string. Any name not handled here goes to the selected
     * provider's config; if that provider does not yet exist it is built the same way
     * prepareProvider builds it, so provider-specific settings can be made before the first
     * action.
     */
    @Override
    protected String config(PropertyAccessor config) throws ArgumentException {
        String setting;

        if (config.matches("AllowTransferEventOnly")) {
            if (config.isGet()) {
                // Boolean settings are returned through string concatenation as "true" or "false",
                // while NewVersionOnOverwrite below returns "True" or "False".
                return allowTransferEventOnly + "";
            }
            this.allowTransferEventOnly = config.getBoolean();
            return "";
        } else if (config.matches("CreateSubFolder")) {
            if (config.isGet()) {
                return this.createSubFolder + "";
            }
            this.createSubFolder = config.getBoolean();
            return "";
        } else if (config.matches("DateFormat")) {
            if (config.isGet()) {
                return this.dateFormat.getText();
            }
            this.dateFormat.set(config.getString());
            return "";
        } else if (config.matches("EncryptionIV")) {
            if (config.isGet()) {
                return getEncryptionIv();
            }
            setEncryptionIv(config.getString());
            return "";
        } else if (config.matches("EncryptionKey")) {
            if (config.isGet()) {
                return getEncryptionKey();
            }
            setEncryptionKey(config.getString());
            return "";
        } else if (config.matches("IgnoreFileMaskCasing")) {
            if (config.isGet()) {
                return this.ignoreFileMaskCasing + "";
            }
            this.ignoreFileMaskCasing = config.getBoolean();
            return "";
        } else if (config.matches("NewVersionOnOverwrite")) {
            if (config.isGet()) {
                return this.newVersionOnOverwrite ? "True" : "False";
            }
            this.newVersionOnOverwrite = config.getBoolean();
            return "";
        } else if (config.matches("NormalizedFileName")) {
            if (config.isGet()) {
                // Throws 601 unless serviceProvider is 3, whatever the index.
                if (serviceProvider != 3) {
                    throw new ArgumentException(601, "NormalizedFileName can only be used with the GoogleDrive provider.");
                }

                // The index refers to fileEvents as filled by the last listing. With three
                // entries, index 2 returns the third entry's normalized name, and index 3 or -1
                // returns "".
                int index = config.getIndex();
                if (index >= 0 && index < fileEvents.size()) {
                    return ((DirEntry) fileEvents.get(index)).getNormalizedFileName();
                }
                return "";
            }
        } else if (config.matches("RecursiveDirList")) {
            if (config.isGet()) {
                return this.recursiveDirList + "";
            }
            this.recursiveDirList = config.getBoolean();
            return "";
        }

        // try service provider
        switch (serviceProvider) {
            case 0:
                if (amazonS3Provider == null) {
                    // The callback is built around this object, the provider is built around the
                    // callback, and setProvider then links the callback back to the provider, so
                    // both sides know each other before config runs. The same three steps appear
                    // in every branch here and in prepareProvider.
                    AmazonS3Callback amazonS3Base = new AmazonS3Callback(this);
                    amazonS3Provider = new AmazonS3Provider(amazonS3Base, context);
                    amazonS3Base.setProvider(amazonS3Provider);
                }

                // Whatever the provider's config returns, a value on a get or its result on a set,
                // is returned unchanged.
                setting = amazonS3Provider.config(config);
                break;

            case 6:
                if (azureBlobProvider == null) {
                    AzureBlobCallback azureBlobBase = new AzureBlobCallback(this);
                    azureBlobProvider = new AzureBlobProvider(azureBlobBase, context);
                    azureBlobBase.setProvider(azureBlobProvider);
                }
                setting = azureBlobProvider.config(config);
                break;

            case 11:
                if (swiftProvider == null) {
                    SwiftCallback swiftBase = new SwiftCallback(this);
                    swiftProvider = new SwiftProvider(swiftBase, context);
                    swiftBase.setProvider(swiftProvider);
                }
                setting = swiftProvider.config(config);
                break;

            case 12:
                if (backblazeB2Provider == null) {
                    BackblazeB2Callback backblazeB2Base = new BackblazeB2Callback(this);
                    backblazeB2Provider = new BackblazeB2Provider(backblazeB2Base, context);
                    backblazeB2Base.setProvider(backblazeB2Provider);
                }
                setting = backblazeB2Provider.config(config);
                break;

            case 1:
                if (ftpProvider == null) {
                    FtpCallback base = new FtpCallback(this);
                    ftpProvider = new FtpProvider(base, context);
                    base.setProvider(ftpProvider);
                }
                setting = ftpProvider.config(config);
                break;

            case 3:
                if (googleDriveProvider == null) {
                    GoogleDriveCallback googleDriveBase = new GoogleDriveCallback(this);
                    googleDriveProvider = new FolderTreeCache(googleDriveBase, context, this);
                    googleDriveBase.setProvider(googleDriveProvider);
                }
                setting = googleDriveProvider.config(config);
                break;

            case 9:
                if (oneDriveProvider == null) {
                    OneDriveCallback oneDriveBase = new OneDriveCallback(this);
                    oneDriveProvider = new OneDriveProvider(oneDriveBase, context, this);
                    oneDriveBase.setProvider(oneDriveProvider);
                }
                setting = oneDriveProvider.config(config);
                break;

            case 8:
                if (digitalOceanProvider == null) {
                    DigitalOceanCallback digitalOceanBase = new DigitalOceanCallback(this);
                    digitalOceanProvider = new DigitalOceanProvider(digitalOceanBase, context);
                    digitalOceanBase.setProvider(digitalOceanProvider);
                }
                setting = digitalOceanProvider.config(config);
                break;

            case 7:
                if (dropboxProvider == null) {
                    DropboxCallback dropboxBase = new DropboxCallback(this);
                    dropboxProvider = new DropboxProvider(dropboxBase, context);
                    dropboxBase.setProvider(dropboxProvider);
                }
                setting = dropboxProvider.config(config);
                break;

            case 10:
                if (boxProvider == null) {
                    BoxCallback boxBase = new BoxCallback(this);
                    boxProvider = new BoxProvider(boxBase, context, this);
                    boxBase.setProvider(boxProvider);
                }
                setting = boxProvider.config(config);
                break;

            case 2:
                if (fileSystemProvider == null) {
                    FileSystemCallback fileSystemBase = new FileSystemCallback(this);
                    fileSystemProvider = new FileSystemAdapter(fileSystemBase, context, this);
                    fileSystemBase.setProvider(fileSystemProvider);
                }
                setting = fileSystemProvider.config(config);
                break;

            case 4:
                if (webDavProvider == null) {
                    WebDavCallback webDavBase = new WebDavCallback(this);
                    webDavProvider = new WebDavProvider(webDavBase, context, this);
                    webDavBase.setProvider(webDavProvider);
                }
                setting = webDavProvider.config(config);
                break;

            case 5:
                if (sharePointProvider == null) {
                    SharePointCallback sharePointBase = new SharePointCallback(this);
                    sharePointProvider = new SharePointPathResolver(sharePointBase, context, this);
                    sharePointBase.setProvider(sharePointProvider);
                }
                setting = sharePointProvider.config(config);
                break;

            case 13:
                if (wasabiProvider == null) {
                    WasabiCallback wasabiBase = new WasabiCallback(this);
                    wasabiProvider = new WasabiProvider(wasabiBase, context, this);
                    wasabiBase.setProvider(wasabiProvider);
                }
                setting = wasabiProvider.config(config);
                break;

            case 14:
                if (megaProvider == null) {
                    MegaCallback megaBase = new MegaCallback(this);
                    megaProvider = new MegaProvider(megaBase, context, this);
                    megaBase.setProvider(megaProvider);
                }
                setting = megaProvider.config(config);
                break;

            default:
                setting = super.config(config);
        }

        return setting;
    }

    public void changeRemoteDirectory(String path) {
        // Action 6. execute passes it to setDirectory, which resolves path against currentDir and
        // calls the provider's delete call for that single item. currentDir itself is not changed;
        // changeDirectory is the method that changes it.
        execute(6, path);
    }

    public void download() {
        // Action 4, handled by download0. It transfers remotePath to fileEvent's path or to
        // outputStream.
        execute(4, "");
    }

    @Override
    public void interrupt() {
        switch (serviceProvider) {
            case 0:
                if (amazonS3Provider != null) {
                    amazonS3Provider.interrupt();
                }
                break;

            case 6:
                if (azureBlobProvider != null) {
                    azureBlobProvider.interrupt();
                }
                break;

            case 11:
                if (swiftProvider != null) {
                    swiftProvider.interrupt();
                }
                break;

            case 12:
                if (backblazeB2Provider != null) {
                    backblazeB2Provider.interrupt();
                }
                break;

            case 1:
                if (ftpProvider != null) {
                    ftpProvider.interrupt();
                }
                break;

            case 3:
                if (googleDriveProvider != null) {
                    googleDriveProvider.interrupt();
                }
                break;

            case 9:
                if (oneDriveProvider != null) {
                    oneDriveProvider.interrupt();
                }
                break;

            case 8:
                if (digitalOceanProvider != null) {
                    digitalOceanProvider.interrupt();
                }
                break;

            case 7:
                if (dropboxProvider != null) {
                    dropboxProvider.interrupt();
                }
                break;

            case 10:
                if (boxProvider != null) {
                    boxProvider.interrupt();
                }
                break;

            case 2:
                if (fileSystemProvider != null) {
                    fileSystemProvider.interrupt();
                }
                break;
            case 4:
                if (webDavProvider != null) {
                    webDavProvider.interrupt();
                }
                break;

            case 5:
                if (sharePointProvider != null) {
                    sharePointProvider.interrupt();
                }
                break;

            case 13:
                if (wasabiProvider != null) {
                    wasabiProvider.interrupt();
                }
                break;

            case 14:
                if (megaProvider != null) {
                    megaProvider.interrupt();
                }
                break;
        }
    }

    public void delete() {
        // Action 7. execute passes it to listDirectoryOp, which lists currentDir; fireDirList then
        // keeps the entries that match remotePath in fileEvents and reports them through
        // onDirList.
        execute(7, "");
    }

    public void createDirectory(String path) {
        // Action 1, handled by createDirectoryOp. On success remotePath is set to the resolved
        // directory path.
        execute(1, path);
    }

    public void list(String filter) {
        // Action 2. execute passes it to listOp, which resolves filter and removes the directory,
        // object or container at that path on the selected provider.
        execute(2, filter);
    }

    public void rename(String destPath) {
        // Action 5, handled by renameOp. destPath must be a bare name without any slash.
        execute(5, destPath);
    }

    public void move(String destPath) {
        // Action 8, handled by moveOp. Missing destination folders are created first only when
        // CreateSubFolder is on.
        execute(8, destPath);
    }

    /**
     * A non-null stream clears fileEvent's path, so the download goes to the stream and not to the
     * old local file. Passing null keeps the path as it is.
     */
    public void setOutputStream(OutputStream out) throws ArgumentException {
        this.outputStream = out;
        if (out != null) {
            this.setEventPath("");
        }
    }

    /**
     * A non-null stream clears fileEvent's path, so the upload reads from the stream. uploadOp
     * accepts either a non-empty path or a non-null stream.
     */
    public void setInputStream(InputStream input) throws ArgumentException {
        this.inputStream = input;
        if (input != null) {
            this.setEventPath("");
        }
    }

    public void upload() {
        // Action 3, handled by uploadOp. The remote name is remotePath, resolved against
        // currentDir.
        execute(3, "");
    }

    /**
     * checkIdle runs before currentAction is set and outside the try block, so a call made while
     * another action runs fails with 143 and leaves the running action's slot untouched. Action
     * codes: 1 createDirectoryOp, 2 listOp, 3 uploadOp, 4 download0, 5 renameOp, 6 setDirectory, 7
     * listDirectoryOp, 8 moveOp.
     */
    private void execute(int action, String actionArg) {
        checkIdle();
        currentAction = action;

        // prepareProvider runs before every action, so settings changed since the last call are
        // pushed to the provider each time. It throws for an out-of-range provider before any
        // operation begins; it runs inside the try, so the finally block frees the slot.
        try {
            prepareProvider();

            switch (currentAction) {
                case 1:
                    createDirectoryOp(actionArg);
                    break;

                case 2:
                    listOp(actionArg);
                    break;

                case 3:
                    uploadOp();
                    break;

                case 4:
                    download0();
                    break;

                case 5:
                    renameOp(actionArg);
                    break;

                case 6:
                    setDirectory(actionArg);
                    break;

                case 7:
                    listDirectoryOp();
                    break;

                case 8:
                    moveOp(actionArg);
                    break;
            }
        } finally {
            // Runs when the operation returns and also when it throws, so a failed action does not
            // leave the object busy.
            currentAction = 0;
        }
    }

    /**
     * Builds the selected provider on first use, then applies settings in a set order: firewall
     * options through applyTransferOptions, connection settings, the secondary and then the
     * primary connection, and the retry count. currentConnection is then read back, after which
     * come credentials, transfer type, encryption, overwrite, local host, file event, start byte,
     * container and transfer flag. Which authSettings values are sent, and to which provider
     * setters, differs per back end.
     */
    private void prepareProvider() {
        switch (serviceProvider) {
            case 0:
                if (amazonS3Provider == null) {
                    AmazonS3Callback amazonS3Base = new AmazonS3Callback(this);
                    amazonS3Provider = new AmazonS3Provider(
                            amazonS3Base, context);
                    amazonS3Base.setProvider(amazonS3Provider);
                }
                // Firewall options go first because applyTransferOptions may disconnect the
                // provider when they change.
                applyTransferOptions(amazonS3Provider);
                amazonS3Provider.setConnectionSettings(connectionSettings);
                amazonS3Provider.setSecondaryConnection(secondaryConnection);
                amazonS3Provider.setPrimaryConnection(primaryConnection);
                amazonS3Provider.setRetryCount(retryCount);
                // Read back after the connections and retry count have been set, so it holds what
                // the provider reports for this run.
                currentConnection = amazonS3Provider.getCurrentConnection();
                // S3: the user name is the credential and the password is the secret key.
                amazonS3Provider.setCredential(authSettings.getUserName());
                amazonS3Provider.setSecretKey(authSettings.getPassword());
                amazonS3Provider.setTransferType(transferType);
                amazonS3Provider.setEncryptionSalt(encryptionSalt.getText());
                amazonS3Provider.setEncryptionIv(encryptionIv.getText());
                amazonS3Provider.setEncryptionKey(encryptionKey.getText());
                amazonS3Provider.setOverwrite(overwrite);
                applyLocalHost(amazonS3Provider);
                amazonS3Provider.setFileEvent(fileEvent);
                amazonS3Provider.setStartByte(startByte);
                // The container set here is replaced by the operation methods for S3-style paths,
                // which call setContainer again with the first part of the resolved path.
                amazonS3Provider.setContainer(getTransferPath());
                amazonS3Provider.setTransferFlag(getTransferFlag());
                break;

            case 6:
                if (azureBlobProvider == null) {
                    AzureBlobCallback azureBlobBase = new AzureBlobCallback(this);
                    azureBlobProvider = new AzureBlobProvider(azureBlobBase, context);
                    azureBlobBase.setProvider(azureBlobProvider);
                }
                applyTransferOptions(azureBlobProvider);
                azureBlobProvider.setConnectionSettings(connectionSettings);
                azureBlobProvider.setSecondaryConnection(secondaryConnection);
                azureBlobProvider.setPrimaryConnection(primaryConnection);
                azureBlobProvider.setRetryCount(retryCount);
                currentConnection = azureBlobProvider.getCurrentConnection();
                // Azure: the user name goes to setAccount and the password to setCredential.
                azureBlobProvider.setAccount(authSettings.getUserName());
                azureBlobProvider.setCredential(authSettings.getPassword());
                azureBlobProvider.setTransferType(transferType);
                azureBlobProvider.setEncryptionSalt(encryptionSalt.getText());
                azureBlobProvider.setEncryptionIv(encryptionIv.getText());
                azureBlobProvider.setEncryptionKey(encryptionKey.getText());
                azureBlobProvider.setOverwrite(overwrite);
                applyLocalHost(azureBlobProvider);
                azureBlobProvider.setFileEvent(fileEvent);
                // The delimiter is cleared on every action before the Azure operation runs.
                azureBlobProvider.setDelimiter("");
                azureBlobProvider.setStartByte(startByte);
                azureBlobProvider.setContainer(getTransferPath());
                azureBlobProvider.setTransferFlag(getTransferFlag());
                break;

            case 11:
                if (swiftProvider == null) {
                    SwiftCallback swiftBase = new SwiftCallback(this);
                    swiftProvider = new SwiftProvider(swiftBase, context);
                    swiftBase.setProvider(swiftProvider);
                }
                applyTransferOptions(swiftProvider);
                swiftProvider.setConnectionSettings(connectionSettings);
                swiftProvider.setSecondaryConnection(secondaryConnection);
                swiftProvider.setPrimaryConnection(primaryConnection);
                swiftProvider.setRetryCount(retryCount);
                currentConnection = swiftProvider.getCurrentConnection();
                // Swift takes the account and credential in the same way as Azure.
                swiftProvider.setAccount(authSettings.getUserName());
                swiftProvider.setCredential(authSettings.getPassword());
                swiftProvider.setTransferType(transferType);
                swiftProvider.setEncryptionSalt(encryptionSalt.getText());
                swiftProvider.setEncryptionIv(encryptionIv.getText());
                swiftProvider.setEncryptionKey(encryptionKey.getText());
                swiftProvider.setOverwrite(overwrite);
                applyLocalHost(swiftProvider);
                swiftProvider.setFileEvent(fileEvent);
                swiftProvider.setStartByte(startByte);
                swiftProvider.setContainer(getTransferPath());
                swiftProvider.setTransferFlag(getTransferFlag());
                break;

            case 12:
                if (backblazeB2Provider == null) {
                    BackblazeB2Callback backblazeB2Base = new BackblazeB2Callback(
                            this);
                    backblazeB2Provider = new BackblazeB2Provider(
                            backblazeB2Base, context);
                    backblazeB2Base.setProvider(backblazeB2Provider);
                }
                applyTransferOptions(backblazeB2Provider);
                backblazeB2Provider.setConnectionSettings(connectionSettings);
                backblazeB2Provider.setSecondaryConnection(secondaryConnection);
                backblazeB2Provider.setPrimaryConnection(primaryConnection);
                backblazeB2Provider.setRetryCount(retryCount);
                currentConnection = backblazeB2Provider.getCurrentConnection();
                // Backblaze: the user name is the credential and the password is the application
                // key.
                backblazeB2Provider.setCredential(authSettings.getUserName());
                backblazeB2Provider.setApplicationKey(authSettings.getPassword());
                backblazeB2Provider.setTransferType(transferType);
                backblazeB2Provider.setEncryptionSalt(encryptionSalt.getText());
                backblazeB2Provider.setEncryptionIv(encryptionIv.getText());
                backblazeB2Provider.setEncryptionKey(encryptionKey.getText());
                backblazeB2Provider.setOverwrite(overwrite);
                backblazeB2Provider.setFileEvent(fileEvent);
                applyLocalHost(backblazeB2Provider);
                backblazeB2Provider.setStartByte(startByte);
                backblazeB2Provider.setContainer(getTransferPath());
                backblazeB2Provider.setTransferFlag(getTransferFlag());
                break;

            case 1:
                if (ftpProvider == null) {
                    FtpCallback base = new FtpCallback(this);
                    ftpProvider = new FtpProvider(base, context);
                    base.setProvider(ftpProvider);
                }
                applyTransferOptions(ftpProvider);
                ftpProvider.setConnectionSettings(connectionSettings);
                ftpProvider.setSecondaryConnection(secondaryConnection);
                ftpProvider.setPrimaryConnection(primaryConnection);
                ftpProvider.setRetryCount(retryCount);
                currentConnection = ftpProvider.getCurrentConnection();
                // The ftp branch receives localPath but no values from authSettings.
                ftpProvider.setLocalPath(localPath.getText());
                ftpProvider.setTransferType(transferType);
                ftpProvider.setEncryptionSalt(encryptionSalt.getText());
                ftpProvider.setEncryptionIv(encryptionIv.getText());
                ftpProvider.setEncryptionKey(encryptionKey.getText());
                ftpProvider.setOverwrite(overwrite);
                ftpProvider.setFileEvent(fileEvent);
                applyLocalHost(ftpProvider);
                ftpProvider.setStartByte(startByte);
                ftpProvider.setContainer(getTransferPath());
                ftpProvider.setTransferFlag(getTransferFlag());
                break;

            case 3:
                if (googleDriveProvider == null) {
                    GoogleDriveCallback googleDriveBase = new GoogleDriveCallback(this);
                    googleDriveProvider = new FolderTreeCache(googleDriveBase, context, this);
                    googleDriveBase.setProvider(googleDriveProvider);
                }
                applyTransferOptions(googleDriveProvider);
                googleDriveProvider.setConnectionSettings(connectionSettings);
                googleDriveProvider.setSecondaryConnection(secondaryConnection);
                googleDriveProvider.setPrimaryConnection(primaryConnection);
                googleDriveProvider.setRetryCount(retryCount);
                currentConnection = googleDriveProvider.getCurrentConnection();
                // The googleDrive branch, like ftp, receives localPath but no values from
                // authSettings.
                googleDriveProvider.setLocalPath(localPath.getText());
                googleDriveProvider.setTransferType(transferType);
                googleDriveProvider.setEncryptionSalt(encryptionSalt.getText());
                googleDriveProvider.setEncryptionIv(encryptionIv.getText());
                googleDriveProvider.setEncryptionKey(encryptionKey.getText());
                googleDriveProvider.setFileEvent(fileEvent);
                applyLocalHost(googleDriveProvider);
                googleDriveProvider.setOverwrite(overwrite);
                googleDriveProvider.setStartByte(startByte);
                googleDriveProvider.setContainer(getTransferPath());
                googleDriveProvider.setTransferFlag(getTransferFlag());
                break;

            case 9:
                if (oneDriveProvider == null) {
                    OneDriveCallback oneDriveBase = new OneDriveCallback(this);
                    oneDriveProvider = new OneDriveProvider(oneDriveBase, context, this);
                    oneDriveBase.setProvider(oneDriveProvider);
                }
                applyTransferOptions(oneDriveProvider);
                oneDriveProvider.setConnectionSettings(connectionSettings);
                oneDriveProvider.setSecondaryConnection(secondaryConnection);
                oneDriveProvider.setPrimaryConnection(primaryConnection);
                oneDriveProvider.setRetryCount(retryCount);
                currentConnection = oneDriveProvider.getCurrentConnection();
                // OneDrive: credential, local path and secret key come from the user name,
                // localPath and password, and the database value below becomes the drive id.
                oneDriveProvider.setCredential(authSettings.getUserName());
                oneDriveProvider.setLocalPath(localPath.getText());
                oneDriveProvider.setSecretKey(authSettings.getPassword());
                oneDriveProvider.setTransferType(transferType);
                oneDriveProvider.setEncryptionSalt(encryptionSalt.getText());
                oneDriveProvider.setEncryptionIv(encryptionIv.getText());
                oneDriveProvider.setEncryptionKey(encryptionKey.getText());
                oneDriveProvider.setOverwrite(overwrite);
                applyLocalHost(oneDriveProvider);
                oneDriveProvider.setFileEvent(fileEvent);
                oneDriveProvider.setDriveId(authSettings.getDatabase());
                oneDriveProvider.setStartByte(startByte);
                oneDriveProvider.setContainer(getTransferPath());
                oneDriveProvider.setTransferFlag(getTransferFlag());
                break;

            case 8:
                if (digitalOceanProvider == null) {
                    DigitalOceanCallback digitalOceanBase = new DigitalOceanCallback(this);
                    digitalOceanProvider = new DigitalOceanProvider(digitalOceanBase, context);
                    digitalOceanBase.setProvider(digitalOceanProvider);
                }
                applyTransferOptions(digitalOceanProvider);
                digitalOceanProvider.setConnectionSettings(connectionSettings);
                digitalOceanProvider.setSecondaryConnection(secondaryConnection);
                digitalOceanProvider.setPrimaryConnection(primaryConnection);
                digitalOceanProvider.setRetryCount(retryCount);
                currentConnection = digitalOceanProvider.getCurrentConnection();
                digitalOceanProvider.setCredential(authSettings.getUserName());
                digitalOceanProvider.setSecretKey(authSettings.getPassword());
                digitalOceanProvider.setTransferType(transferType);
                digitalOceanProvider.setEncryptionSalt(encryptionSalt.getText());
                digitalOceanProvider.setEncryptionIv(encryptionIv.getText());
                digitalOceanProvider.setEncryptionKey(encryptionKey.getText());
                digitalOceanProvider.setOverwrite(overwrite);
                applyLocalHost(digitalOceanProvider);
                digitalOceanProvider.setFileEvent(fileEvent);
                digitalOceanProvider.setStartByte(startByte);
                digitalOceanProvider.setContainer(getTransferPath());
                digitalOceanProvider.setTransferFlag(getTransferFlag());
                break;

            case 7:
                if (dropboxProvider == null) {
                    DropboxCallback dropboxBase = new DropboxCallback(this);
                    dropboxProvider = new DropboxProvider(dropboxBase, context);
                    dropboxBase.setProvider(dropboxProvider);
                }
                applyTransferOptions(dropboxProvider);
                dropboxProvider.setConnectionSettings(connectionSettings);
                dropboxProvider.setSecondaryConnection(secondaryConnection);
                dropboxProvider.setPrimaryConnection(primaryConnection);
                dropboxProvider.setRetryCount(retryCount);
                currentConnection = dropboxProvider.getCurrentConnection();
                dropboxProvider.setCredential(authSettings.getUserName());
                dropboxProvider.setSecretKey(authSettings.getPassword());
                dropboxProvider.setTransferType(transferType);
                dropboxProvider.setEncryptionSalt(encryptionSalt.getText());
                dropboxProvider.setEncryptionIv(encryptionIv.getText());
                dropboxProvider.setEncryptionKey(encryptionKey.getText());
                dropboxProvider.setOverwrite(overwrite);
                applyLocalHost(dropboxProvider);
                dropboxProvider.setFileEvent(fileEvent);
                dropboxProvider.setStartByte(startByte);
                dropboxProvider.setContainer(getTransferPath());
                dropboxProvider.setTransferFlag(getTransferFlag());
                break;

            case 10:
                if (boxProvider == null) {
                    BoxCallback boxBase = new BoxCallback(this);
                    boxProvider = new BoxProvider(boxBase, context, this);
                    boxBase.setProvider(boxProvider);
                }
                applyTransferOptions(boxProvider);
                boxProvider.setConnectionSettings(connectionSettings);
                boxProvider.setSecondaryConnection(secondaryConnection);
                boxProvider.setPrimaryConnection(primaryConnection);
                boxProvider.setRetryCount(retryCount);
                currentConnection = boxProvider.getCurrentConnection();
                // Box: the user name is the client id, the realm is the enterprise id, the
                // password is the client secret and the token is the public key id.
                boxProvider.setClientId(authSettings.getUserName());
                boxProvider.setLocalPath(localPath.getText());
                boxProvider.setTransferType(transferType);
                boxProvider.setEncryptionSalt(encryptionSalt.getText());
                boxProvider.setEncryptionIv(encryptionIv.getText());
                boxProvider.setEncryptionKey(encryptionKey.getText());
                boxProvider.setOverwrite(overwrite);
                applyLocalHost(boxProvider);
                boxProvider.setFileEvent(fileEvent);
                boxProvider.setEnterpriseId(authSettings.getRealm());
                boxProvider.setStartByte(startByte);
                boxProvider.setClientSecret(authSettings.getPassword());
                boxProvider.setPublicKeyId(authSettings.getToken());
                boxProvider.setContainer(getTransferPath());
                boxProvider.setTransferFlag(getTransferFlag());
                break;

            case 2:
                if (fileSystemProvider == null) {
                    FileSystemCallback fileSystemBase = new FileSystemCallback(this);
                    fileSystemProvider = new FileSystemAdapter(fileSystemBase, context, this);
                    fileSystemBase.setProvider(fileSystemProvider);
                }
                applyTransferOptions(fileSystemProvider);
                fileSystemProvider.setConnectionSettings(connectionSettings);
                fileSystemProvider.setSecondaryConnection(secondaryConnection);
                fileSystemProvider.setPrimaryConnection(primaryConnection);
                fileSystemProvider.setRetryCount(retryCount);
                currentConnection = fileSystemProvider.getCurrentConnection();
                // The fileSystem branch, like ftp, receives localPath but no values from
                // authSettings.
                fileSystemProvider.setLocalPath(localPath.getText());
                fileSystemProvider.setTransferType(transferType);
                fileSystemProvider.setEncryptionSalt(encryptionSalt.getText());
                fileSystemProvider.setEncryptionIv(encryptionIv.getText());
                fileSystemProvider.setEncryptionKey(encryptionKey.getText());
                fileSystemProvider.setFileEvent(fileEvent);
                applyLocalHost(fileSystemProvider);
                fileSystemProvider.setOverwrite(overwrite);
                fileSystemProvider.setStartByte(startByte);
                fileSystemProvider.setContainer(getTransferPath());
                fileSystemProvider.setTransferFlag(getTransferFlag());
                break;

            case 4:
                if (webDavProvider == null) {
                    WebDavCallback webDavBase = new WebDavCallback(this);
                    webDavProvider = new WebDavProvider(webDavBase, context, this);
                    webDavBase.setProvider(webDavProvider);
                }
                applyTransferOptions(webDavProvider);
                webDavProvider.setConnectionSettings(connectionSettings);
                webDavProvider.setSecondaryConnection(secondaryConnection);
                webDavProvider.setPrimaryConnection(primaryConnection);
                webDavProvider.setRetryCount(retryCount);
                currentConnection = webDavProvider.getCurrentConnection();
                // The webDav branch, like ftp, receives localPath but no values from authSettings.
                webDavProvider.setLocalPath(localPath.getText());
                webDavProvider.setTransferType(transferType);
                webDavProvider.setEncryptionSalt(encryptionSalt.getText());
                webDavProvider.setEncryptionIv(encryptionIv.getText());
                webDavProvider.setEncryptionKey(encryptionKey.getText());
                webDavProvider.setFileEvent(fileEvent);
                applyLocalHost(webDavProvider);
                webDavProvider.setOverwrite(overwrite);
                webDavProvider.setStartByte(startByte);
                webDavProvider.setContainer(getTransferPath());
                webDavProvider.setTransferFlag(getTransferFlag());
                break;

            case 5:
                if (sharePointProvider == null) {
                    SharePointCallback sharePointBase = new SharePointCallback(this);
                    sharePointProvider = new SharePointPathResolver(sharePointBase, context, this);
                    sharePointBase.setProvider(sharePointProvider);
                }
                applyTransferOptions(sharePointProvider);
                sharePointProvider.setConnectionSettings(connectionSettings);
                sharePointProvider.setSecondaryConnection(secondaryConnection);
                sharePointProvider.setPrimaryConnection(primaryConnection);
                sharePointProvider.setRetryCount(retryCount);
                currentConnection = sharePointProvider.getCurrentConnection();
                // The sharePoint branch, like ftp, receives localPath but no values from
                // authSettings.
                sharePointProvider.setLocalPath(localPath.getText());
                sharePointProvider.setTransferType(transferType);
                sharePointProvider.setEncryptionSalt(encryptionSalt.getText());
                sharePointProvider.setEncryptionIv(encryptionIv.getText());
                sharePointProvider.setEncryptionKey(encryptionKey.getText());
                sharePointProvider.setFileEvent(fileEvent);
                applyLocalHost(sharePointProvider);
                sharePointProvider.setOverwrite(overwrite);
                sharePointProvider.setStartByte(startByte);
                sharePointProvider.setContainer(getTransferPath());
                sharePointProvider.setTransferFlag(getTransferFlag());
                break;

            case 13:
                if (wasabiProvider == null) {
                    WasabiCallback wasabiBase = new WasabiCallback(this);
                    wasabiProvider = new WasabiProvider(wasabiBase, context, this);
                    wasabiBase.setProvider(wasabiProvider);
                }
                applyTransferOptions(wasabiProvider);
                wasabiProvider.setConnectionSettings(connectionSettings);
                wasabiProvider.setSecondaryConnection(secondaryConnection);
                wasabiProvider.setPrimaryConnection(primaryConnection);
                wasabiProvider.setRetryCount(retryCount);
                currentConnection = wasabiProvider.getCurrentConnection();
                // Wasabi takes the credential and secret key in the same way as S3.
                wasabiProvider.setCredential(authSettings.getUserName());
                wasabiProvider.setSecretKey(authSettings.getPassword());
                wasabiProvider.setTransferType(transferType);
                wasabiProvider.setEncryptionSalt(encryptionSalt.getText());
                wasabiProvider.setEncryptionIv(encryptionIv.getText());
                wasabiProvider.setEncryptionKey(encryptionKey.getText());
                wasabiProvider.setOverwrite(overwrite);
                applyLocalHost(wasabiProvider);
                wasabiProvider.setFileEvent(fileEvent);
                wasabiProvider.setStartByte(startByte);
                wasabiProvider.setContainer(getTransferPath());
                wasabiProvider.setTransferFlag(getTransferFlag());
                break;

            case 14:
                if (megaProvider == null) {
                    MegaCallback megaBase = new MegaCallback(this);
                    megaProvider = new MegaProvider(megaBase, context, this);
                    megaBase.setProvider(megaProvider);
                }
                applyTransferOptions(megaProvider);
                megaProvider.setConnectionSettings(connectionSettings);
                megaProvider.setSecondaryConnection(secondaryConnection);
                megaProvider.setPrimaryConnection(primaryConnection);
                megaProvider.setRetryCount(retryCount);
                currentConnection = megaProvider.getCurrentConnection();
                // Mega takes the credential and secret key in the same way as S3.
                megaProvider.setCredential(authSettings.getUserName());
                megaProvider.setSecretKey(authSettings.getPassword());
                megaProvider.setTransferType(transferType);
                megaProvider.setEncryptionSalt(encryptionSalt.getText());
                megaProvider.setEncryptionIv(encryptionIv.getText());
                megaProvider.setEncryptionKey(encryptionKey.getText());
                megaProvider.setOverwrite(overwrite);
                applyLocalHost(megaProvider);
                megaProvider.setFileEvent(fileEvent);
                megaProvider.setStartByte(startByte);
                megaProvider.setContainer(getTransferPath());
                megaProvider.setTransferFlag(getTransferFlag());
                break;

            default:
                // Throws 601 before any operation begins.
                throw new ArgumentException(601, "The specified ServiceProvider is not supported.");
        }
    }

    /**
     * Updates the provider's firewall settings only when they differ from transferOptions.
     */
    private void applyTransferOptions(CloudProvider provider) {
        // The type is written straight onto the provider's firewall before the comparison, so the
        // equality check below runs with the type already matching.
        provider.getFirewall().setType(transferOptions.getType());
        // When nothing differs, setFirewall is not called and the connection stays open.
        if (provider.getFirewall().equals(transferOptions)) {
            return;
        }

        // Error code 211 from the provider means the setting cannot change on a live connection.
        // The provider is disconnected and the setting is applied again. Any other code is
        // passed on to the caller.
        try {
            provider.setFirewall(transferOptions);
        } catch (ArgumentException ex) {
            if (ex.getCode() == 211) {
                // Level-1 log message sent through onLog, so it reaches the listener when there is
                // one.
                onLog(1,
                        "Firewall changed, disconnect the current connection",
                        "Info");
                provider.disconnect();
                // A second failure here, including another 211, is not caught and goes back to the
                // caller of execute.
                provider.setFirewall(transferOptions);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Same pattern as applyTransferOptions: nothing happens when the provider's localHost already
     * equals the text held here, and on error 211 the provider is disconnected, the change is
     * logged and the setting is tried once more.
     */
    private void applyLocalHost(CloudProvider provider) {
        if (provider.localHost.equals(localHost.getText())) {
            return;
        }

        try {
            provider.setLocalHost(localHost.getText());
        } catch (ArgumentException ex) {
            if (ex.getCode() == 211) {
                onLog(1,
                        "LocalHost changed, disconnect the current connection",
                        "Info");
                provider.disconnect();
                provider.setLocalHost(localHost.getText());
            } else {
                throw ex;
            }
        }
    }

    /**
     * Action 6. Resolves path against currentDir and calls the provider's delete call for that one
     * item. S3-style back ends (0, 8, 7) split the path into a container and an object key, and
     * need a non-empty container.
     */
    private void setDirectory(String path) {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        resolvePath(path, this.currentDir.getText(), remoteFullPath);

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                // The container part becomes the bucket or container and the rest becomes the key.
                // requireRemotePath throws 604 when the container part is empty.
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                requireRemotePath(parent);
                amazonS3Provider.setContainer(parent.getText());
                amazonS3Provider.deleteObject(tmpPath.getText());
            }
            break;

            case 6:
                azureBlobProvider.deleteFile(remoteFullPath.getText());
                break;

            case 11:
                swiftProvider.deleteFile(remoteFullPath.getText());
                break;

            case 12:
                backblazeB2Provider.deleteFile(remoteFullPath.getText());
                break;

            case 1:
                ftpProvider.deleteFile(remoteFullPath.getText());
                break;

            case 3:
                // googleDrive uses its delete call with the full path, as sharePoint does below.
                googleDriveProvider.delete(remoteFullPath.getText());
                break;

            case 9:
                oneDriveProvider.deleteFile(remoteFullPath.getText());
                break;

            case 8:
            {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                requireRemotePath(parent);
                digitalOceanProvider.setContainer(parent.getText());
                digitalOceanProvider.deleteObject(tmpPath.getText());
            }
            break;

            case 7:
            {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                requireRemotePath(parent);
                dropboxProvider.setContainer(parent.getText());
                dropboxProvider.deleteObject(tmpPath.getText());
            }
            break;

            case 10:
                boxProvider.deleteFile(remoteFullPath.getText());
                break;

            case 2:
                fileSystemProvider.deleteFile(remoteFullPath.getText());
                break;
            case 4:
                webDavProvider.deleteFile(remoteFullPath.getText());
                break;

            case 5:
                sharePointProvider.delete(remoteFullPath.getText());
                break;

            case 13:
                wasabiProvider.deleteFile(remoteFullPath.getText());
                break;

            case 14:
                megaProvider.deleteFile(remoteFullPath.getText());
                break;
        }
    }

    /**
     * All checks run before any network call. The order is: a remote file must be set; a local
     * target is required unless the transfer-events-only mode is on; an existing local file is
     * protected unless Overwrite is set or the transfer resumes; and a resume needs the local file
     * unless encryption is configured or an output stream is set.
     */
    private void download0() {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        if (remotePath.length() == 0) {
            throw new ArgumentException(604, "Please specify a remote file for download.");
        }

        // Either a non-empty local path or an output stream satisfies this check; with
        // allowTransferEventOnly on, neither is needed.
        if (!allowTransferEventOnly && fileEvent.length() == 0
                && outputStream == null) {
            throw new ArgumentException(611, "Please specify a local file for download");
        }

        // With StartByte 0, an existing local file and Overwrite false, the download fails with
        // 608. A StartByte above 0 skips this check, so a resume writes into an existing file.
        if (startByte == 0 && fileEvent.length() > 0
                && fileExists(fileEvent)
                && !overwrite) {
            throw new ArgumentException(608, "LocalFile already exists and Overwrite is False.");
        }

        // With any of salt, key or IV set, or with an output stream, a resume may start without a
        // local file. Otherwise a StartByte above 0 requires the partial file on disk.
        if (startByte > 0
                && outputStream == null
                && encryptionSalt.length() == 0
                && encryptionKey.length() == 0
                && encryptionIv.length() == 0
                && !fileExists(fileEvent)) {
            throw new ArgumentException(611, "Local file does not exist and StartByte > 0.");
        }

        // Example: with currentDir "/docs" and remotePath "a.txt" the result is "/docs/a.txt"; a
        // remotePath that starts with "/" is used as it is.
        resolvePath(remotePath.getText(), currentDir.getText(), remoteFullPath);

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                // The output stream is handed over before the path is split, and may be null when
                // the target is a local file.
                amazonS3Provider.setOutputStream(outputStream);
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                requireRemotePath(remoteDir);
                amazonS3Provider.setContainer(remoteDir.getText());
                amazonS3Provider.getObject(remoteFile.getText());
            }
            break;

            case 6:
                azureBlobProvider.setOutputStream(outputStream);
                azureBlobProvider.downloadFile(remoteFullPath.getText());
                break;

            case 11:
                swiftProvider.setOutputStream(outputStream);
                swiftProvider.downloadFile(remoteFullPath.getText());
                break;

            case 12:
                backblazeB2Provider.setOutputStream(outputStream);
                backblazeB2Provider.downloadFile(remoteFullPath.getText());
                break;

            case 1:
                ftpProvider.setOutputStream(outputStream);
                ftpProvider.downloadFile(remoteFullPath.getText());
                break;

            case 3:
                googleDriveProvider.setOutputStream(outputStream);
                // For googleDrive this branch calls trash with the full path after setting the
                // output stream.
                googleDriveProvider.trash(remoteFullPath.getText());
                break;

            case 9:
                oneDriveProvider.setOutputStream(outputStream);
                oneDriveProvider.downloadFile(remoteFullPath.getText());
                break;

            case 8:
            {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                digitalOceanProvider.setOutputStream(outputStream);
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                requireRemotePath(remoteDir);
                digitalOceanProvider.setContainer(remoteDir.getText());
                digitalOceanProvider.getObject(remoteFile.getText());
            }
            break;

            case 7:
            {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                dropboxProvider.setOutputStream(outputStream);
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                requireRemotePath(remoteDir);
                dropboxProvider.setContainer(remoteDir.getText());
                dropboxProvider.getObject(remoteFile.getText());
            }
            break;

            case 10:
                boxProvider.setOutputStream(outputStream);
                boxProvider.downloadFile(remoteFullPath.getText());
                break;

            case 2:
                fileSystemProvider.setOutputStream(outputStream);
                fileSystemProvider.downloadFile(remoteFullPath.getText());
                break;

            case 4:
                webDavProvider.setOutputStream(outputStream);
                webDavProvider.downloadFile(remoteFullPath.getText());
                break;

            case 5:
                sharePointProvider.setOutputStream(outputStream);
                sharePointProvider.download(remoteFullPath.getText());
                break;

            case 13:
                wasabiProvider.setOutputStream(outputStream);
                wasabiProvider.downloadFile(remoteFullPath.getText());
                break;

            case 14:
                megaProvider.setOutputStream(outputStream);
                megaProvider.downloadFile(remoteFullPath.getText());
                break;
        }
    }

    /**
     * Action 7. Lists currentDir rather than remotePath; remotePath acts only as the name mask
     * that fireDirList applies to each entry as it arrives.
     */
    private void listDirectoryOp() {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        // Cleared first so that fileEvents holds only the entries from this listing.
        this.fileEvents.clear();
        remoteFullPath.append(currentDir.getText());

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                // An empty container part means the listing is at the root, so the buckets are
                // listed instead. The break leaves the switch, so no prefix or delimiter is set in
                // that case.
                if (remoteDir.length() == 0) {
                    amazonS3Provider.listBuckets();
                    break;
                }
                amazonS3Provider.setContainer(remoteDir.getText());

                // Without recursion a "/" delimiter is set; with recursion none is set.
                if (!recursiveDirList) {
                    amazonS3Provider.setDelimiter("/");
                }
                // The prefix gets a trailing slash, so "photos" becomes "photos/" and only keys
                // inside that folder match.
                if (remoteFile.length() > 0) {
                    if (!remoteFile.endsWith("/")) {
                        remoteFile.append("/");
                    }
                    amazonS3Provider.setPrefix(remoteFile.getText());
                    amazonS3Provider.setPrefixFilter(true);
                }

                try {
                    // listObjects runs again for as long as the provider reports a non-empty next
                    // marker, so every page of a long listing is fetched.
                    do {
                        amazonS3Provider.listObjects();
                    } while (lengthOf(amazonS3Provider.getNextMarker()) > 0);

                } finally {
                    amazonS3Provider.setPrefix("");
                    amazonS3Provider.setPrefixFilter(false);
                    amazonS3Provider.setDelimiter("");
                }
            }
            break;

            case 6:
                azureBlobProvider.listDirectory(remoteFullPath.getText(), recursiveDirList);
                break;

            case 11:
                swiftProvider.listDirectory(remoteFullPath.getText());
                break;

            case 12:
                backblazeB2Provider.listDirectory(remoteFullPath.getText(), recursiveDirList);
                break;

            case 1:
                ftpProvider.listDirectory(remoteFullPath.getText());
                break;

            case 3:
                // For googleDrive this branch calls purge with currentDir.
                googleDriveProvider.purge(remoteFullPath.getText());
                break;

            case 9:
                oneDriveProvider.listDirectory(remoteFullPath.getText(), recursiveDirList);
                break;

            case 8:
            {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                if (remoteDir.length() == 0) {
                    digitalOceanProvider.listBuckets();
                    break;
                }
                digitalOceanProvider.setContainer(remoteDir.getText());

                if (!recursiveDirList) {
                    digitalOceanProvider.setDelimiter("/");
                }
                if (remoteFile.length() > 0) {
                    if (!remoteFile.endsWith("/")) {
                        remoteFile.append("/");
                    }
                    digitalOceanProvider.setPrefix(remoteFile.getText());
                    digitalOceanProvider.setPrefixFilter(true);
                }

                try {
                    do {
                        digitalOceanProvider.listObjects();
                    } while (lengthOf(digitalOceanProvider.getNextMarker()) > 0);
                } finally {
                    digitalOceanProvider.setPrefix("");
                    digitalOceanProvider.setPrefixFilter(false);
                    digitalOceanProvider.setDelimiter("");
                }
            }
            break;

            case 7:
            {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                if (remoteDir.length() == 0) {
                    dropboxProvider.listBuckets();
                    break;
                }
                dropboxProvider.setContainer(remoteDir.getText());

                if (!recursiveDirList) {
                    dropboxProvider.setDelimiter("/");
                }
                if (remoteFile.length() > 0) {
                    if (!remoteFile.endsWith("/")) {
                        remoteFile.append("/");
                    }
                    dropboxProvider.setPrefix(remoteFile.getText());
                    dropboxProvider.setPrefixFilter(true);
                }

                try {
                    do {
                        dropboxProvider.listObjects();
                    } while (lengthOf(dropboxProvider.getNextMarker()) > 0);
                } finally {
                    dropboxProvider.setPrefix("");
                    dropboxProvider.setPrefixFilter(false);
                    dropboxProvider.setDelimiter("");
                }
            }
            break;
            case 10:
                boxProvider.listDirectory(remoteFullPath.getText());
                break;

            case 2:
                fileSystemProvider.listDirectory(remoteFullPath.getText());
                break;

            case 4:
                webDavProvider.listDirectory(remoteFullPath.getText());
                break;

            case 5:
                sharePointProvider.list(remoteFullPath.getText());
                break;

            case 13:
                wasabiProvider.listDirectory(remoteFullPath.getText(), recursiveDirList);
                break;

            case 14:
                megaProvider.listDirectory(remoteFullPath.getText(), recursiveDirList);
                break;
        }
    }

    /**
     * Action 1. Resolves path against currentDir and creates the directory. At the end remotePath
     * is set to the created path, and this happens even when ensureFolderExists is the caller.
     */
    private void createDirectoryOp(String path) {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        resolvePath(path, this.currentDir.getText(), remoteFullPath);

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                amazonS3Provider.setContainer(parent.getText());
                // An empty key means the path named only a container, so the bucket is created.
                // Otherwise a folder-marker object is written.
                if (tmpPath.length() == 0) {
                    amazonS3Provider.createBucket();
                } else {
                    // The key gets a trailing slash, so "dir" is stored as "dir/".
                    if (!tmpPath.endsWith("/")) {
                        tmpPath.append("/");
                    }
                    amazonS3Provider.putObject(tmpPath.getText());
                }
            }
            break;

            case 6:
                azureBlobProvider.createDirectory(remoteFullPath.getText());
                break;

            case 11:
                swiftProvider.createDirectory(remoteFullPath.getText());
                break;

            case 12:
                backblazeB2Provider.createDirectory(remoteFullPath.getText());
                break;

            case 1: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                // The false flag splits into a parent directory and a new folder name, which ftp,
                // webDav and sharePoint take as separate arguments.
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                ftpProvider.createDirectory(parent.getText(), tmpPath.getText());
            }
            break;

            case 3: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                // For googleDrive this branch calls copy with the parent and the name.
                googleDriveProvider.copy(parent.getText(), tmpPath.getText());
            }
            break;

            case 9:
                oneDriveProvider.createDirectory(remoteFullPath.getText());
                break;

            case 8:
            {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                digitalOceanProvider.setContainer(parent.getText());
                if (tmpPath.length() == 0) {
                    digitalOceanProvider.createBucket();
                } else {
                    if (!tmpPath.endsWith("/")) {
                        tmpPath.append("/");
                    }
                    digitalOceanProvider.putObject(tmpPath.getText());
                }
            }

            break;

            case 7:
            {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                dropboxProvider.setContainer(parent.getText());
                if (tmpPath.length() == 0) {
                    dropboxProvider.createBucket();
                } else {
                    if (!tmpPath.endsWith("/")) {
                        tmpPath.append("/");
                    }
                    dropboxProvider.putObject(tmpPath.getText());
                }
            }

            break;

            case 10:
                boxProvider.createDirectory(remoteFullPath.getText());
                break;

            case 2:
                fileSystemProvider.createDirectory(remoteFullPath.getText());
                break;

            case 4: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                webDavProvider.createDirectory(parent.getText(), tmpPath.getText());
            }
            break;

            case 5: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                sharePointProvider.create(parent.getText(), tmpPath.getText());
            }
            break;

            case 13:
                wasabiProvider.createDirectory(remoteFullPath.getText());
                break;

            case 14:
                megaProvider.createDirectory(remoteFullPath.getText());
                break;
        }

        // Runs only when the provider call above did not throw.
        remotePath.set(remoteFullPath.getText());
    }

    /**
     * Action 2. Resolves filter against currentDir and removes what it names: a directory on most
     * back ends, and a folder key or a whole container on the S3-style ones.
     */
    private void listOp(String filter) {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        resolvePath(filter, this.currentDir.getText(), remoteFullPath);

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                amazonS3Provider.setContainer(remoteDir.getText());
                // S3 and digitalOcean: with no key, one listObjects call fills getObjects, each
                // listed key is deleted and the bucket is removed last. The dropbox branch below
                // removes the bucket without listing first.
                if (remoteFile.length() == 0) {
                    amazonS3Provider.listObjects();
                    // getObjects().size() is evaluated again on each pass rather than stored once.
                    for (int i = 0; i < amazonS3Provider.getObjects().size(); i++) {
                        amazonS3Provider.deleteObject(((ObjectEntry) amazonS3Provider.getObjects().get(i)).getKey());
                    }
                    amazonS3Provider.deleteBucket();
                } else {
                    // A trailing slash is added so the folder-marker key is the one deleted; "dir"
                    // becomes "dir/".
                    if (!remoteFile.endsWith("/")) {
                        remoteFile.append("/");
                    }
                    amazonS3Provider.deleteObject(remoteFile.getText());
                }
            }
            break;

            case 6:
                azureBlobProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 11:
                swiftProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 12:
                backblazeB2Provider.deleteDirectory(remoteFullPath.getText());
                break;

            case 1:
                ftpProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 3:
                googleDriveProvider.deleteTree(remoteFullPath.getText());
                break;

            case 9:
                oneDriveProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 8: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                digitalOceanProvider.setContainer(remoteDir.getText());
                if (remoteFile.length() == 0) {
                    digitalOceanProvider.listObjects();
                    for (int i = 0; i < digitalOceanProvider.getObjects().size(); i++) {
                        digitalOceanProvider.deleteObject(((ObjectEntry) digitalOceanProvider.getObjects().get(i)).getKey());
                    }
                    digitalOceanProvider.deleteBucket();
                } else {
                    if (!remoteFile.endsWith("/")) {
                        remoteFile.append("/");
                    }
                    digitalOceanProvider.deleteObject(remoteFile.getText());
                }
            }
            break;

            case 7: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                dropboxProvider.setContainer(remoteDir.getText());
                if (remoteFile.length() == 0) {
                    dropboxProvider.deleteBucket();
                } else {
                    if (!remoteFile.endsWith("/")) {
                        remoteFile.append("/");
                    }
                    dropboxProvider.deleteObject(remoteFile.getText());
                }
            }
            break;

            case 10:
                boxProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 2:
                fileSystemProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 4:
                webDavProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 5:
                sharePointProvider.remove(remoteFullPath.getText());
                break;

            case 13:
                wasabiProvider.deleteDirectory(remoteFullPath.getText());
                break;

            case 14:
                megaProvider.deleteDirectory(remoteFullPath.getText());
                break;
        }
    }

    /**
     * Action 5. Renames remotePath, resolved against currentDir, to the bare name destPath in the
     * same directory. Both checks run before any path is resolved.
     */
    private void renameOp(String destPath) {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        remoteFullPath.set(destPath);

        if (remotePath.length() == 0) {
            throw new ArgumentException(604,
                    "Please specify a remote file for rename.");
        }
        // destPath must be a plain name, so "b.txt" is accepted and "x/b.txt" fails with 601.
        if (remoteFullPath.contains("/")) {
            throw new ArgumentException(601,
                    "Renaming a file to a different path is not supported.");
        }

        // The buffer that held destPath is reused for the resolved source path; destPath itself
        // goes to the provider unchanged.
        remoteFullPath.clear();
        resolvePath(remotePath.getText(), this.currentDir.getText(), remoteFullPath);

        switch (serviceProvider) {
            // S3, Azure, Backblaze and digitalOcean throw 601 here, after the provider has already
            // been prepared.
            case 0:
            throw new ArgumentException(601,
                    "RenameFile is not supported for AmazonS3.");

            case 6:
            throw new ArgumentException(601,
                    "RenameFile is not supported for AzureBlob.");

            case 11:
                swiftProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 12:
                throw new ArgumentException(601,
                        "RenameFile is not supported for BackblazeB2.");

            case 1:
                // The item cache is emptied before the rename so the provider looks the path up
                // again instead of using cached entries.
                ftpProvider.getItemCache().clear();
                ftpProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 3:
                googleDriveProvider.getItemCache().clear();
                googleDriveProvider.rename(remoteFullPath.getText(), destPath);
                break;

            case 9:
                oneDriveProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 8:
            throw new ArgumentException(601,
                    "RenameFile is not supported for DigitalOcean.");

            case 7:
            {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, true);
                requireRemotePath(parent);
                dropboxProvider.setContainer(parent.getText());
                // Within the container, the old key is renamed to destPath.
                dropboxProvider.renameObject(tmpPath.getText(), destPath);
            }
            break;

            case 10:
                boxProvider.getItemCache().clear();
                boxProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 2:
                fileSystemProvider.getItemCache().clear();
                fileSystemProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 4:
                webDavProvider.getItemCache().clear();
                webDavProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 5:
                sharePointProvider.getItemCache().clear();
                sharePointProvider.rename(remoteFullPath.getText(), destPath);
                break;

            case 13:
                wasabiProvider.renameFile(remoteFullPath.getText(), destPath);
                break;

            case 14:
                megaProvider.renameFile(remoteFullPath.getText(), destPath);
                break;
        }
    }

    /**
     * Action 3. Needs a remote name and a local source, then resolves remotePath against
     * currentDir. Each branch sets the provider's start byte to 0, so uploads always start from
     * the first byte whatever StartByte holds.
     */
    private void uploadOp() {
        GrowableBuffer remoteFullPath = new GrowableBuffer();

        if (remotePath.length() == 0) {
            throw new ArgumentException(604, "Please specify a remote file for upload.");
        }

        // Either a non-empty local path or an input stream counts as a source.
        if (fileEvent.length() == 0 && inputStream == null) {
            throw new ArgumentException(611, "Please specify a local file for upload.");
        }

        resolvePath(remotePath.getText(), currentDir.getText(), remoteFullPath);

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                requireRemotePath(remoteDir);
                // Overrides the start byte pushed by prepareProvider. The next prepareProvider
                // call sets it back from startByte.
                amazonS3Provider.setStartByte(0);
                amazonS3Provider.setContainer(remoteDir.getText());
                // Existence probe: if getObjectInfo returns, the object exists and the upload
                // fails with 608. Any ArgumentException it throws is taken to mean the object is
                // absent.
                if (!overwrite) {
                    boolean exists1 = false;
                    try {
                        amazonS3Provider.getObjectInfo(remoteFile.getText());
                        exists1 = true;
                    } catch (ArgumentException ex) { }
                    if (exists1) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }
                amazonS3Provider.setInputStream(inputStream);
                amazonS3Provider.putObject(remoteFile.getText());
            }
            break;

            case 6:
                azureBlobProvider.setInputStream(inputStream);
                azureBlobProvider.setStartByte(0);
                azureBlobProvider.uploadFile(remoteFullPath.getText());
                break;

            case 11:
                swiftProvider.setInputStream(inputStream);
                swiftProvider.setStartByte(0);
                swiftProvider.uploadFile(remoteFullPath.getText());
                break;

            case 12:
                backblazeB2Provider.setInputStream(inputStream);
                backblazeB2Provider.setStartByte(0);
                // Backblaze, OneDrive, Wasabi and Mega receive the overwrite flag and handle it
                // themselves.
                backblazeB2Provider.uploadFile(remoteFullPath.getText(), overwrite);
                break;

            case 1: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                boolean isNewVersion = false;
                // ftp: if the file exists and Overwrite is false the upload fails with 608. With
                // Overwrite on, it either uploads a new version in place when
                // NewVersionOnOverwrite is set, or deletes the file first and then uploads into
                // the parent directory.
                if (ftpProvider.exists(remoteFullPath.getText())) {
                    if (!overwrite) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    } else {
                        if (newVersionOnOverwrite) {
                            isNewVersion = true;
                        } else {
                            ftpProvider.deleteFile(remoteFullPath.getText());
                        }
                    }
                }

                ftpProvider.setInputStream(inputStream);
                ftpProvider.setStartByte(0);
                if (isNewVersion) {
                    ftpProvider.uploadNewVersion(remoteFullPath.getText());
                } else {
                    PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                    ftpProvider.uploadFile(parent.getText(), tmpPath.getText());
                }
            }
            break;

            case 3: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                // googleDrive: an existing item makes the upload fail with 608 unless Overwrite is
                // on, in which case the item is deleted before the upload.
                if (googleDriveProvider.exists(remoteFullPath.getText())) {
                    if (!overwrite) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    } else {
                        googleDriveProvider.delete(remoteFullPath.getText());
                    }
                }

                googleDriveProvider.setInputStream(inputStream);
                googleDriveProvider.setStartByte(0);
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                googleDriveProvider.upload(parent.getText(), tmpPath.getText());
            }
            break;

            case 9:
                oneDriveProvider.setInputStream(inputStream);
                oneDriveProvider.setStartByte(0);
                oneDriveProvider.uploadFile(remoteFullPath.getText(), overwrite);
                break;

            case 8: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                requireRemotePath(remoteDir);
                digitalOceanProvider.setStartByte(0);
                digitalOceanProvider.setContainer(remoteDir.getText());
                if (!overwrite) {
                    boolean exists1 = false;
                    try {
                        digitalOceanProvider.getObjectInfo(remoteFile.getText());
                        exists1 = true;
                    } catch (ArgumentException ex) {}
                    if (exists1) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }
                digitalOceanProvider.setInputStream(inputStream);
                digitalOceanProvider.putObject(remoteFile.getText());
            }
            break;

            case 7: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                requireRemotePath(remoteDir);
                dropboxProvider.setStartByte(0);
                dropboxProvider.setContainer(remoteDir.getText());
                if (!overwrite) {
                    boolean exists1 = false;
                    try {
                        dropboxProvider.getObjectInfo(remoteFile.getText());
                        exists1 = true;
                    } catch (ArgumentException ex) {}
                    if (exists1) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }
                dropboxProvider.setInputStream(inputStream);
                dropboxProvider.putObject(remoteFile.getText());
            }
            break;

            case 10:
                // box, fileSystem, webDav and sharePoint check for an existing item only when
                // Overwrite is off; with it on, the upload call goes ahead directly.
                if (!overwrite) {
                    if (boxProvider.exists(remoteFullPath.getText())) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }

                boxProvider.setInputStream(inputStream);
                boxProvider.setStartByte(0);
                boxProvider.uploadFile(remoteFullPath.getText());
                break;

            case 2:
                if (!overwrite) {
                    if (fileSystemProvider.exists(remoteFullPath.getText())) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }

                fileSystemProvider.setInputStream(inputStream);
                fileSystemProvider.setStartByte(0);
                fileSystemProvider.uploadFile(remoteFullPath.getText());
                break;

            case 4: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                if (!overwrite) {
                    if (webDavProvider.exists(remoteFullPath.getText())) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }

                webDavProvider.setInputStream(inputStream);
                webDavProvider.setStartByte(0);
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                webDavProvider.uploadFile(parent.getText(), tmpPath.getText());
            }
            break;

            case 5: {
                GrowableBuffer parent = new GrowableBuffer();
                GrowableBuffer tmpPath = new GrowableBuffer();
                if (!overwrite) {
                    if (sharePointProvider.exists(remoteFullPath.getText())) {
                        throw new ArgumentException(608, "Item with the same name already exists.");
                    }
                }

                sharePointProvider.setInputStream(inputStream);
                sharePointProvider.setStartByte(0);
                PathUtil.splitPath(remoteFullPath.getText(), parent, tmpPath, false);
                sharePointProvider.upload(parent.getText(), tmpPath.getText());
            }
            break;

            case 13: {
                wasabiProvider.setInputStream(inputStream);
                wasabiProvider.setStartByte(0);
                wasabiProvider.uploadFile(remoteFullPath.getText(), overwrite);
            }
            break;

            case 14: {
                megaProvider.setInputStream(inputStream);
                megaProvider.setStartByte(0);
                megaProvider.uploadFile(remoteFullPath.getText(), overwrite);
            }
            break;
        }
    }

    /**
     * Action 8. Resolves source and destination against currentDir, creates missing destination
     * folders when CreateSubFolder is on, then moves. S3-style back ends move a key from the
     * source container to a destination container and key.
     */
    private void moveOp(String destPath) {
        GrowableBuffer remoteFullPath = new GrowableBuffer();
        GrowableBuffer remoteFullDestPath = new GrowableBuffer();
        String fullDestPath;

        if (remotePath.length() == 0) {
            throw new ArgumentException(604,
                    "Please specify a remote file for rename.");
        }

        // The source is resolved before ensureFolderExists runs. That call can reach
        // createDirectoryOp, which overwrites remotePath, so reading remotePath afterwards would
        // give the new folder.
        resolvePath(remotePath.getText(), this.currentDir.getText(), remoteFullPath);
        resolvePath(destPath, this.currentDir.getText(), remoteFullDestPath);
        fullDestPath = remoteFullDestPath.getText();

        // Cuts the destination back to its parent: "/a/b/c.txt" has its last slash at index 4 and
        // becomes "/a/b". A destination without a slash skips folder creation.
        int pos = remoteFullDestPath.lastIndexOf("/");
        if (pos > -1) {
            remoteFullDestPath.substring(0, pos);
            ensureFolderExists(remoteFullDestPath.getText());
        }

        switch (serviceProvider) {
            case 0: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                GrowableBuffer destDir = new GrowableBuffer();
                GrowableBuffer destFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                PathUtil.splitPath(fullDestPath, destDir, destFile, true);
                // Both the source and the destination need a non-empty container part, or the move
                // fails with 604.
                requireRemotePath(destDir);
                requireRemotePath(remoteDir);

                amazonS3Provider.setContainer(remoteDir.getText());
                amazonS3Provider.moveObject(remoteFile.getText(), destDir.getText(), destFile.getText());
            }
            break;

            case 6:
                azureBlobProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 11:
                swiftProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 12:
                backblazeB2Provider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 1:
                ftpProvider.getItemCache().clear();
                ftpProvider.moveFile(
                        remoteFullPath.getText(), fullDestPath);
                break;

            case 3:
                googleDriveProvider.getItemCache().clear();
                googleDriveProvider.move(remoteFullPath.getText(), fullDestPath);
                break;

            case 9:
                oneDriveProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 8: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                GrowableBuffer destDir = new GrowableBuffer();
                GrowableBuffer destFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                PathUtil.splitPath(fullDestPath, destDir, destFile, true);
                requireRemotePath(destDir);
                requireRemotePath(remoteDir);

                digitalOceanProvider.setContainer(remoteDir.getText());
                digitalOceanProvider.moveObject(remoteFile.getText(), destDir.getText(), destFile.getText());
            }
            break;

            case 7: {
                GrowableBuffer remoteDir = new GrowableBuffer();
                GrowableBuffer remoteFile = new GrowableBuffer();
                GrowableBuffer destDir = new GrowableBuffer();
                GrowableBuffer destFile = new GrowableBuffer();
                PathUtil.splitPath(remoteFullPath.getText(), remoteDir, remoteFile, true);
                PathUtil.splitPath(fullDestPath, destDir, destFile, true);
                requireRemotePath(remoteDir);
                requireRemotePath(destDir);

                dropboxProvider.setContainer(remoteDir.getText());
                dropboxProvider.moveObject(remoteFile.getText(), destDir.getText(), destFile.getText());
            }
            break;

            case 10:
                boxProvider.getItemCache().clear();
                boxProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 2:
                fileSystemProvider.getItemCache().clear();
                fileSystemProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 4:
                webDavProvider.getItemCache().clear();
                webDavProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 5:
                sharePointProvider.getItemCache().clear();
                // sharePoint moves by copying and then deleting. If the copy throws, the delete is
                // not reached and the source stays.
                sharePointProvider.copy(remoteFullPath.getText(), fullDestPath);
                sharePointProvider.delete(remoteFullPath.getText());
                break;

            case 13:
                wasabiProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;

            case 14:
                megaProvider.moveFile(remoteFullPath.getText(), fullDestPath);
                break;
        }
    }

    /**
     * Used by ensureFolderExists to test whether a folder exists. For S3, Azure, Backblaze,
     * OneDrive, digitalOcean, dropbox, Wasabi and Mega a trailing slash is added first, so "/a/b"
     * is checked as "/a/b/"; the other back ends get the path as it is.
     */
    private boolean exists(String path) {
        GrowableBuffer fullPath = new GrowableBuffer();
        boolean result = false;

        switch (serviceProvider) {
            case 0:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = amazonS3Provider.objectExists(fullPath.getText());
                break;

            case 6:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = azureBlobProvider.directoryExists(fullPath.getText());
                break;

            case 11:
                result = swiftProvider.directoryExists(path);
                break;

            case 12:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = backblazeB2Provider.directoryExists(fullPath.getText());
                break;

            case 1:
                result = ftpProvider.exists(path);
                break;

            case 3:
                result = googleDriveProvider.exists(path);
                break;

            case 9:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = oneDriveProvider.directoryExists(fullPath.getText());
                break;

            case 8:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = digitalOceanProvider.objectExists(fullPath.getText());
                break;

            case 7:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = dropboxProvider.objectExists(fullPath.getText());
                break;

            case 10:
                result = boxProvider.exists(path);
                break;

            case 2:
                result = fileSystemProvider.exists(path);
                break;

            case 4:
                result = webDavProvider.exists(path);
                break;

            case 5:
                result = sharePointProvider.exists(path);
                break;

            case 13:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }

                result = wasabiProvider.directoryExists(fullPath.getText());
                break;

            case 14:
                fullPath.set(path);
                if (!fullPath.endsWith("/")) {
                    fullPath.append("/");
                }
                result = megaProvider.directoryExists(fullPath.getText());
                break;

            default:
                result = true;
        }
        return result;
    }

    /**
     * Does nothing unless CreateSubFolder is on. For a missing folder it first recurses on the
     * parent, so ancestors are created from the top down: with "/a" present and "/a/b/c"
     * requested, "/a/b" is created and then "/a/b/c".
     */
    private void ensureFolderExists(String remotePath) {
        if (!createSubFolder) {
            return;
        }
        if (!exists(remotePath)) {
            GrowableBuffer parent = new GrowableBuffer();
            GrowableBuffer child = new GrowableBuffer();
            PathUtil.splitPath(remotePath, parent, child, false);
            ensureFolderExists(parent.getText());
            // Runs inside the current action without going through execute, so no second checkIdle
            // or prepareProvider call happens.
            createDirectoryOp(remotePath);
        }
    }

    /**
     * Throws 143 while any action is in progress. execute and changeDirectory call it first.
     */
    private void checkIdle() {
        if (currentAction != 0) {
            throw new ArgumentException(143,
                    "Busy performing current action");
        }
    }

    /**
     * Throws 604 when the container part of an S3-style path is empty, that is, when the path
     * named no bucket or container.
     */
    private void requireRemotePath(GrowableBuffer parent) {
        if (parent.length() == 0) {
            throw new ArgumentException(604,
                    "RemotePath must be specified.");
        }
    }

    /**
     * An empty path stays empty. A path starting with "/" is taken as absolute and kept. Any other
     * path is joined to currentDir with a slash: currentDir "/docs" and "a.txt" give
     * "/docs/a.txt", an empty currentDir gives "/a.txt", and "docs" without its slash also becomes
     * "/docs/a.txt".
     */
    private void resolvePath(String path, String currentDir, GrowableBuffer fullPath) {
        fullPath.set(path);
        if (fullPath.length() > 0) {
            if (fullPath.startsWith("/")) {
                // it is an absolute path
                return;
            }

            fullPath.set(currentDir);
            if (fullPath.length() > 0) {
                if (!fullPath.startsWith("/")) {
                    fullPath.set("/");
                    fullPath.append(currentDir);
                }
            }
            fullPath.append("/");
            fullPath.append(path);
        }
    }

    /**
     * Checks the local file system for fileEvent's path through java.io.File.
     */
    private boolean fileExists(FileEvent event) {
        boolean result = false;
        File file = new File(event.getPath());
        if (file.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * Rewrites a modified time, given in the buffer, into the dateFormat pattern. Nothing changes
     * when the time or dateFormat is empty.
     */
    private void applyDateFormat(GrowableBuffer path) {
        GrowableBuffer dateFormat1 = new GrowableBuffer();
        dateFormat1.set(dateFormat.getText());

        if (path.length() > 0 && dateFormat1.length() > 0) {
            if (serviceProvider == 1) {
                // For ftp, a colon in a zone offset is removed, so "+05:30" becomes "+0530" before
                // parsing.
                path.set(path.getText().replaceAll("([\\+\\-]\\d\\d):(\\d\\d)", "$1$2"));
            }

            MultiFormatDate dateTime;
            try {
                // "f" is the fraction of a second in some of the patterns, "S" to the parser.
                dateTime = MultiFormatDate.parseWithPatterns(path.getText(), null, java.util.Arrays.stream(DATE_FORMATS).map(f -> f.replace('f', 'S')).toArray(String[]::new));
            } catch (AuthException e) {
                throw new ArgumentException(e);
            }
            if (serviceProvider != 1) {
            }

            // The buffer now holds the parsed time written out in the dateFormat pattern.
            path.set(dateTime.format(dateFormat.getText()));
        }
    }

    /**
     * left is the name reported in the listing and right is remotePath, which acts as the pattern.
     * ignoreCase chooses which WildcardMatcher method is used.
     */
    private boolean isSameFile(GrowableBuffer left, GrowableBuffer right, boolean ignoreCase) {
        return ignoreCase ? WildcardMatcher.matchIgnoreCase(left.getText(), right.getText()) : WildcardMatcher.matchPattern(left.getText(), right.getText());
    }

    /**
     * Clears list, then adds only the non-empty pieces, so "/a//b/" split on "/" gives [a, b].
     */
    private void splitTokens(String text, String delimiter, StringList list) {
        list.clear();
        String[] temp = TextUtil.split(text, delimiter);

        for (int i = 0; i < temp.length; i++) {
            if (temp[i].length() > 0) {
                list.add(temp[i]);
            }
        }
    }

    /**
     * Receives one listing entry. It is kept only while currentAction is 7, so entries that arrive
     * during other actions are ignored. A kept entry has its time reformatted, is stored in
     * fileEvents and is passed to onDirList.
     */
    public void fireDirList(
            String fileEventPath, boolean exists, long fileSize,
            String modifiedTime, String normalizedFileName) {
        GrowableBuffer filePath = new GrowableBuffer();
        // A null path is matched as empty text, while the original value, null included, is stored
        // and passed on unchanged.
        if (fileEventPath != null) {
            filePath.set(fileEventPath);
        }
        if (currentAction == 7) {
            // An empty remotePath keeps every entry. Otherwise the name must match remotePath as a
            // pattern, with or without case according to ignoreFileMaskCasing.
            if (remotePath.length() == 0
                    || isSameFile(filePath, remotePath, ignoreFileMaskCasing)) {
                GrowableBuffer tmpModiftime = new GrowableBuffer();
                tmpModiftime.set(modifiedTime);
                applyDateFormat(tmpModiftime);
                String modiftime = tmpModiftime.getText();

                // The entry and the event carry the reformatted time, not the time the provider
                // reported.
                DirEntry event = new DirEntry(
                        fileEventPath, modiftime, exists, fileSize, normalizedFileName);
                fileEvents.addElement(event);
                onDirList(
                        fileEventPath, exists, fileSize, modiftime);
            }
        }
    }

    /**
     * This method and the other fire methods down to fireStartTransfer pass their arguments
     * straight to the matching on* method. Of all the fire methods, only fireDirList and
     * fireTransfer add logic of their own.
     */
    public void fireEndTransfer(
            int totalCount) {
        onEndTransfer(totalCount);
    }

    public void fireError(int pos, String fileEventPath) {
        onError(pos, fileEventPath);
    }

    public void fireLog(
            int pos, String fileEventPath, String modifiedTime) {
        onLog(pos, fileEventPath, modifiedTime);
    }

    public void fireProgress(
            int pos, long fileSize, long modifiedTime, int isDir) {
        onProgress(pos, fileSize, modifiedTime, isDir);
    }

    /**
     * The cancel array is passed on as the same array object, so a value the listener writes into
     * it is seen by whoever called this method.
     */
    public void fireServerAuthentication(
            byte[] buffer, String fileEventPath, String modifiedTime,
            String localFile, boolean[] cancel) {
        onServerAuthentication(buffer, fileEventPath, modifiedTime, localFile, cancel);
    }

    public void fireStatus(String description) {
        onStatus(description);
    }

    public void fireStartTransfer(int percentDone) {
        onStartTransfer(percentDone);
    }

    /**
     * While allowTransferEventOnly is on, the active provider's skipLocalWrite is called before
     * each transfer event is passed on, so the transfer is reported only through events.
     */
    public void fireTransfer(int unit, long total, int median,
            byte[] speedInfo) {
        if (allowTransferEventOnly) {
            switch (serviceProvider) {
                case 0:
                    amazonS3Provider.skipLocalWrite();
                    break;

                case 6:
                    azureBlobProvider.skipLocalWrite();
                    break;

                case 11:
                    swiftProvider.skipLocalWrite();
                    break;

                case 12:
                    backblazeB2Provider.skipLocalWrite();
                    break;

                case 1:
                    ftpProvider.skipLocalWrite();
                    break;

                case 3:
                    googleDriveProvider.skipLocalWrite();
                    break;

                case 9:
                    oneDriveProvider.skipLocalWrite();
                    break;

                case 8:
                    digitalOceanProvider.skipLocalWrite();
                    break;

                case 7:
                    dropboxProvider.skipLocalWrite();
                    break;

                case 10:
                    boxProvider.skipLocalWrite();
                    break;

                case 2:
                    fileSystemProvider.skipLocalWrite();
                    break;

                case 4:
                    webDavProvider.skipLocalWrite();
                    break;

                case 5:
                    sharePointProvider.skipLocalWrite();
                    break;

                case 13:
                    wasabiProvider.skipLocalWrite();
                    break;

                case 14:
                    megaProvider.skipLocalWrite();
                    break;
            }
        }

        // Passed on whether or not allowTransferEventOnly is set.
        onTransfer(unit, total, median, speedInfo);
    }

    /**
     * Each on* method from here on calls the same method on listener when one was captured in the
     * constructor. Without a listener the event is dropped without notice.
     */
    @Override
    public void onDirList(String fileEventPath, boolean exists, long fileSize,
            String modifiedTime) {

        if (listener != null) {
            listener.onDirList(
                    fileEventPath, exists, fileSize, modifiedTime);
        }
    }

    @Override
    public void onEndTransfer(int totalCount) {

        if (listener != null) {
            listener.onEndTransfer(totalCount);
        }
    }

    @Override
    public void onError(int pos, String fileEventPath) {

        if (listener != null) {
            listener.onError(pos, fileEventPath);
        }
    }

    /**
     * Also called by applyTransferOptions and applyLocalHost with level 1 when a setting change
     * forces a disconnect.
     */
    @Override
    public void onLog(int pos, String fileEventPath, String modifiedTime) {

        if (listener != null) {
            listener.onLog(pos, fileEventPath, modifiedTime);
        }
    }

    @Override
    public void onProgress(int pos, long fileSize, long modifiedTime, int isDir) {

        if (listener != null) {
            listener.onProgress(pos, fileSize, modifiedTime, isDir);
        }
    }

    /**
     * The listener gets the same cancel array and can set its first element to cancel.
     */
    @Override
    public void onServerAuthentication(byte[] buffer, String fileEventPath, String modifiedTime,
            String localFile, boolean[] cancel) {

        if (listener != null) {
            listener.onServerAuthentication(buffer, fileEventPath, modifiedTime, localFile, cancel);
        }
    }

    @Override
    public void onStatus(String description) {

        if (listener != null) {
            listener.onStatus(description);
        }
    }

    @Override
    public void onStartTransfer(int percentDone) {

        if (listener != null) {
            listener.onStartTransfer(percentDone);
        }
    }

    @Override
    public void onTransfer(int unit, long total, int median, byte[] speedInfo) {

        if (listener != null) {
            listener.onTransfer(unit, total, median, speedInfo);
        }
    }
}
