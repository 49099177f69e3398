/*
 * Holds one deferred call on a CallConnection and runs it later. A setter stores the call kind and
 * its arguments. execute then, while holding the connection's lock, clears the kind, dispatches to
 * the matching connection method, and wakes threads waiting on that lock. Only one call is held at
 * a time; a later setter replaces the earlier call kind. isIdle turns true once execute has taken
 * the call.
 */
package SyviTra;

class PendingCall
{
    PendingCall(CallConnection connection)
    {
        //
        // Stores a pending method call.
        //

        m_connection  = connection;
        // The lock object is the connection's own, so execute serializes with other code that
        // synchronizes on it.
        m_lock        = m_connection.lock;
        m_callKind    = kNoCall;
    }

    void  setExecute(Object statement)
    {
        m_callKind     = kExecute;
        m_statement    = statement;
    }

    void  setNamedExecute(String calledMethodName, Object statement)
    {
        m_callKind     = kNamedExecute;
        m_calledMethodName = calledMethodName;
        m_statement    = statement;
    }

    void  setFetch(Object statement)
    {
        m_callKind     = kFetch;
        m_statement    = statement;
    }

    /**
     * Of the setters, only setCancel also nulls the bind arguments; the others leave earlier
     * argument fields in place.
     */
    void  setBind(Object statement, Object bytes, Object fillAllParameters)
    {
        m_callKind     = kBind;
        m_statement    = statement;
        m_bytes         = bytes;
        m_fillAllParameters = fillAllParameters;
    }

    void  setCancel(Object statement)
    {
        m_callKind     = kCancel;
        m_statement    = statement;
        m_bytes         = null;
        m_fillAllParameters = null;
    }

    /**
     * The array reference is passed to the connection's upload as it is.
     */
    void  setUpload(byte[] buffer, String name, String path, String handle, boolean[] isLastUpload)
    {
        m_callKind = kUpload;
        m_buffer = buffer;
        m_name = name;
        m_path = path;
        m_handle = handle;
        m_isLastUpload = isLastUpload;
    }

    void  setOpen(String openPath)
    {
        m_callKind = kOpen;
        m_openPath = openPath;
    }

    void  execute()
    {
        //
        // Execute this pending call with the appropriate method of
        //  the connection object.
        //
        // Notify any threads that have been waiting on m_lock.
        //

        synchronized(m_lock)
        {
            // The kind is copied and reset before dispatch. isIdle therefore reads true once the
            // call is taken, and a setter called during the dispatched method is not wiped out
            // afterwards.
            int  callKind = m_callKind;

            m_callKind = kNoCall; 

            // kNoCall or an unknown kind matches no case, so nothing runs, but waiters are still
            // notified.
            switch (callKind)
            {
                case kUpload:
                    m_connection.upload(m_buffer, m_name, m_path, m_handle, m_isLastUpload);
                    break;

                case kOpen:
                    m_connection.open(m_openPath);
                    break;

                case kExecute:
                    m_connection.execute(m_statement);
                    break;

                case kNamedExecute:
                    m_connection.executeNamed(m_calledMethodName, m_statement);
                    break;

                case kCancel:
                    m_connection.cancel(m_statement);
                    break;

                case kFetch:
                    m_connection.fetch(m_statement);
                    break;

                case kBind:
                    m_connection.bind(m_statement, m_bytes, m_fillAllParameters);
                    break;
            }

            // Waiters are notified after the call has returned, while m_lock is still held.
            NetUtil.notifyWaiters(m_lock);
        }
    }

    boolean  isIdle()
    {
        //
        // Returns true if no call is pending.
        //

        return m_callKind == kNoCall;
    }

    private CallConnection  m_connection;
    private Object            m_lock;

    /**
     * The kind codes only need to differ from each other and from kNoCall; this class uses them
     * only in the switch and in isIdle.
     */
    private static final int  kNoCall        = 0;
    private static final int  kExecute       = 4;
    private static final int  kUpload        = 3;
    private static final int  kOpen          = 2;
    private static final int  kNamedExecute  = 7;
    private static final int  kCancel        = 8;
    private static final int  kBind          = 6; 
    private static final int  kFetch         = 5;

    /**
     * The current kind, or kNoCall when idle; written by the setters and by execute.
     */
    private int         m_callKind;

    /**
     * Arguments for the execute, fetch, bind and cancel kinds; the named-execute kind also uses
     * m_calledMethodName.
     */
    private Object   m_statement;
    private String      m_calledMethodName;
    private Object      m_bytes;
    private Object      m_fillAllParameters;

    /**
     * Arguments for the upload kind; m_openPath belongs to the open kind.
     */
    private byte[]   m_buffer;
    private String     m_path;
    private String     m_name;
    private String     m_handle;
    private String     m_openPath;

    private boolean[]    m_isLastUpload;
}
