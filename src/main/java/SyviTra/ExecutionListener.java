package SyviTra;

/**
 * Listener for command and batch lifecycle events, including batch errors and general faults.
 */
public interface ExecutionListener
{
    public void onCommandStart(WorkerContext cmd);
    public void onCommandEnd(WorkerContext cmd);
    public void onCommandClose(WorkerContext cmd);
    public void onBatchStart(WorkerContext cmd, WorkerTask counts);
    public void onBatchEnd(WorkerContext cmd, WorkerTask counts);
    public void onBatchError(WorkerContext cmd, WorkerTask counts, Exception ex);
    public void onFault(String text);
}
