package SyviTra;

/**
 * Command that ignores the execution scope and runs with its own settings.
 */
abstract class AbstractCommand extends AbstractStatement implements Executable
{
    protected ConnectionSettings3 scope;
    
    protected AbstractCommand(final ConnectionSettings3 scope) {
        this.scope = scope;
    }
    
    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public void execute(final ConnectionSettings3 executionScope) throws Exception {
        this.execute();
    }
    
    public abstract void execute() throws Exception;
}
