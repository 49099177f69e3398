package SyviTra;

/**
 * Listener for command and batch lifecycle events, including batch errors and general faults.
 */
public interface ExecutionListener
{
    public void onCommandStart(ExecutionItem cmd);
    public void onCommandEnd(ExecutionItem cmd);
    public void onCommandClose(ExecutionItem cmd);
    public void onBatchStart(ExecutionItem cmd, ExecutionCounts counts);
    public void onBatchEnd(ExecutionItem cmd, ExecutionCounts counts);
    public void onBatchError(ExecutionItem cmd, ExecutionCounts counts, Exception ex);
    public void onFault(String text);
}
