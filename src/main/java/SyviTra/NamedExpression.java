package SyviTra;

/**
 * Command that carries only a name; accepting a visitor does nothing.
 */
public class NamedExpression extends Command
{
    String name;
    
    /**
     * Constructor.
     */
    public NamedExpression(String name, SqlParseContext visitor)
    {
        super(visitor);
        this.name = name;
    }
    
    /**
     * Used only by clone; copyFrom fills in the name afterwards.
     */
    private NamedExpression(SqlParseContext v)
    {
        super(v);   
    }
    
    public String getName() 
    {
        return name;
    }

    @Override
    public void accept(SettingVisitor sva) throws Exception
    {

    }
    
    @Override
    public Object clone()
    {
        // The clone is built with a null SqlParseContext, then copyFrom copies the base
        // command fields and the name from this object.
        NamedExpression fp = new NamedExpression(null);
        fp.copyFrom(this);
        return fp;
    }
    
    @Override
    protected void copyFrom(Command node)
    {
        super.copyFrom(node);
        this.name = ((NamedExpression)node).name;
    }
    
}
