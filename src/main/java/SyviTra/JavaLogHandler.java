package SyviTra;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

class JavaLogHandler extends BaseLogHandler{
    private Logger javaLogger;
   
    public JavaLogHandler(String stmtId, String defaultLocation, Vector configItems)
    {
        super(stmtId, defaultLocation, configItems);
        String logName = defaultLocation.substring("JAVALOG://".length());
        if(logName.length()==0)
            logName = "CData";
       
        javaLogger = Logger.getLogger(logName);
    }
   
    @Override
    protected void writeEntry(int level, String message, boolean requestCommunicationEntry) throws Exception {
        Level javaLevel = toLevel(level);
        // A record at OFF would still be published by a logger set to ALL.
        if (javaLevel == Level.OFF) return;
       
        // The source class is given as "driver" and the statement id fills the method slot, so
        // each record carries the statement it belongs to.
        javaLogger.logp(javaLevel, "driver", getStatementId(), message);
    }

    @Override
    protected void flushLog() throws Exception {
    }

    @Override
    protected void closeLog() throws Exception {
    }
   
    /**
     * Lower numbers are more severe: 0 is WARNING and 5 is FINEST. Anything else, such as 6 or -1,
     * stays OFF, and writeEntry then skips it.
     */
    private Level toLevel(int levelNumber)
    {
        Level l=Level.OFF;
        switch(levelNumber)
        {
            case 0: l=Level.WARNING; break;
            case 1: l=Level.INFO; break;
            case 2: l=Level.CONFIG; break;
            case 3: l=Level.FINE; break;
            case 4: l=Level.FINER; break;
            case 5: l=Level.FINEST; break;
        }
        return l;
    }
}
