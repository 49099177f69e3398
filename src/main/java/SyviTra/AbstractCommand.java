package SyviTra;

/**
 * Command that ignores the execution scope and runs with its own settings.
 */
abstract class AbstractCommand extends AbstractStatement implements Executable
{
    protected ConnectionView scope;
    
    protected AbstractCommand(final ConnectionView scope) {
        this.scope = scope;
    }
    
    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public void execute(final ConnectionView executionScope) throws Exception {
        this.execute();
    }
    
    public abstract void execute() throws Exception;
}
