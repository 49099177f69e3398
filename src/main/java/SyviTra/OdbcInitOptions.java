/*
 * Applies named initialization settings to public fields, one name-value pair per `setOption`
 * call. Names are matched without regard to case. For example, "ARCH" and "arch" both select the
 * architecture setting, and "useexternaltokenstore" matches `USE_EXTERNAL_TOKEN_STORE_KEY`.
 * Charset settings are checked by building a `Codec`, and a failure is appended to `logBuffer`
 * rather than thrown. Fields not covered by any key keep their defaults unless assigned directly.
 */
package SyviTra;

public class OdbcInitOptions
{
    public boolean setOption(String name, String value) throws Exception
    {
        // Only an unrecognized arch or platform value sets this false; unknown option names still
        // return true.
        boolean processed = true;
        if (StringUtils.equalsIgnoreCase(ARCH_KEY, name))
        {
            if (StringUtils.equalsIgnoreCase("x86", value))
            {
                archType = ARCH_X86;
                // Architecture and word size change together: 4 for x86 and 8 for x64, which
                // matches the defaults below.
                wordSize = 4;
            }
            else if (StringUtils.equalsIgnoreCase("x64", value))
            {
                archType = ARCH_X64;
                wordSize = 8;
            }
            else
            {
                processed = false;
            }
        }
        else if (StringUtils.equalsIgnoreCase(DRIVER_EDITION_KEY, name))
        {
            driverEdition = value;
        }
        else if (StringUtils.equalsIgnoreCase(LANG_KEY, name))
        {
            if(null != value)
            {
                try
                {
                    // Constructing a codec checks the name; when it throws, `lang` keeps its
                    // previous value.
                    new Codec(value);
                    lang = value;
                }
                catch(Exception e)
                {
                    logBuffer.append("Set Lang failed, Error: ").append(e.toString()).append("\n");
                }
            }

            // The fallback applies only while no language was ever accepted, so an earlier valid
            // value survives a later invalid one.
            if(null == lang)
            {
                lang = CharsetSpec.idToName(-4);
            }
        }
        else if (StringUtils.equalsIgnoreCase(UNICODE_KEY, name))
        {
            if(null != value)
            {
                try
                {
                    new Codec(value);
                    unicode = value;
                }
                catch(Exception e)
                {
                    logBuffer.append("Set Unicode failed, Error: ").append(e.toString()).append("\n");
                }
            }

            // Same rule as for the language: the fallback fills only a still-null value.
            if(null == unicode)
            {
                unicode = CharsetSpec.idToName(-1);
            }
        }
        else if (StringUtils.equalsIgnoreCase(PLATFORM_KEY, name))
        {
            if (StringUtils.equalsIgnoreCase("win", value))
            {
                // Platforms are coded 1 for win, 2 for unix and 3 for mac; 0 is the unset default.
                platform = 1;
            }
            else if (StringUtils.equalsIgnoreCase("unix", value))
            {
                platform = 2;
            }
            else if (StringUtils.equalsIgnoreCase("mac", value))
            {
                platform = 3;
            }
            else
            {
                processed = false;
            }
        }
        else if (StringUtils.equalsIgnoreCase(LOGFILE_KEY, name))
        {
            logFile = value;
        }
        else if (StringUtils.equalsIgnoreCase(VERBOSITY_KEY, name))
        {
            // A value that cannot be parsed leaves verbosity at `LEVEL_OFF`.
            verbosity = StringUtils.parseInt(value, LEVEL_OFF);
        }
        else if (StringUtils.equalsIgnoreCase(DRIVER_KEY, name))
        {
            driver = value;
        }
        else if (StringUtils.equalsIgnoreCase(PRPSPROVIDER_KEY, name))
        {
            propsProvider = value;
        }
        else if (StringUtils.equalsIgnoreCase(USE_EXTERNAL_TOKEN_STORE_KEY, name))
        {
            // Boolean flags default to false when the value cannot be read as a boolean.
            useExternalTokenStore = StringUtils.toBoolean(value, false);
        }
        else if (StringUtils.equalsIgnoreCase(USE_CUSTOM_LOGGER_KEY, name))
        {
            useCustomLogger = StringUtils.toBoolean(value, false);
        }
        return processed;
    }

    //public members
    public Object handle;
    public int archType = ARCH_X64;
    public int wordSize = 8;
    public String driverEdition = null;
    public String lang = null;
    public String unicode = null;
    public String logFile;

    //internal members
    private static final String ARCH_KEY = "arch";
    private static final String DRIVER_EDITION_KEY = "driveredition";
    private static final String LANG_KEY = "lang";
    private static final String UNICODE_KEY = "unicode";
    private static final String PLATFORM_KEY = "platform";
    private static final String LOGFILE_KEY = "logfile";
    private static final String VERBOSITY_KEY = "verbosity";
    private static final String DRIVER_KEY = "driver";
    private static final String PRPSPROVIDER_KEY = "prpsprovider";
    private static final String USE_EXTERNAL_TOKEN_STORE_KEY = "UseExternalTokenStore";
    private static final String USE_CUSTOM_LOGGER_KEY = "UseCustomLogger";

    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;

    public static final int ARCH_X86 = 1;
    public static final int ARCH_X64 = 2;
    public static final int ARCH_UNKNOWN = 0;

    public static final int NOT_SET = -1;
    public static OdbcInitOptions instance;

    public String driver = null;
    public String propsProvider = "odbc";
    public int verbosity = LEVEL_OFF;
    public String maxLogSize = "100MB";
    public int logLevel = LEVEL_ERROR;
    public int platform = 0;
    public boolean useExternalTokenStore = false;
    public boolean useCustomLogger = false;
    /**
     * Collects messages from failed charset checks; `setOption` only appends to it and never
     * clears it.
     */
    public StringBuffer logBuffer = new StringBuffer();
}
