package SyviTra;

import java.util.Enumeration;

/**
 * Handler for the first tag, which is accepted only directly inside a call or enum tag and takes
 * no attributes.
 */
public class FirstTag implements ScriptElement
{
    static final TagNames NAMES = new TagNames(new String[] { "first", "rsb:first", "api:first", "arc:first" });

    private String name = null;
    private ScriptNode node = null;

    /**
     * Creates a new First tag.
     */
    public FirstTag(ScriptNode tn) throws ScriptSyntaxException
    {
        this.node = tn;
        // Keeps the prefixed form the tag was written with, so error messages and output use the
        // same spelling.
        this.name = FirstTag.NAMES.resolve(tn);

        // Check whether first tag is within a "call" or "enum" tag
        ElementChecks.checkParent(this.node.getParent());
        if (!(this.node.getParent().element instanceof CallElement) &&
            !(this.node.getParent().element instanceof EnumElement))
            throw new ScriptSyntaxException(getName(), getName() + " can only be within " + TagNames.qualify(getName(), "call") + " or " + TagNames.qualify(getName(), "enum") + ".", this.node);

        // first should not have attributes
        if (tn.attributes != null && tn.attributes.size() != 0)
            throw new ScriptSyntaxException(getName(), getName() + " should not have any attributes.", this.node);
    }

    /**
     * Verifies the body of the tag.
     */
    @Override
    public void accept(RequestContext tc) throws ConfigException
    {
        // The position is set before entering so that any failure reported by a child points at
        // this tag.
        tc.setPosition(this.node.position);
        tc.enter(this);
        ScriptElement te = null;
        try
        {
            Enumeration<ScriptNode> enume = this.node.getChildren().elements();
            while (enume.hasMoreElements())
            {
                // Children that have no handler are skipped during verification.
                te = enume.nextElement().element;
                if (te != null)
                    te.accept(tc);
            }
        }
        catch (ConfigException ex) 
        {
            // The failure is recorded against this tag and then rethrown; exit still runs in the
            // finally block.
            tc.fail(this, ex);
            throw ex;
        }
        finally
        {
            tc.leave(this);
        }
    }

    /**
     * Returns the name of the tag.
     * 
     * @return Tag name
     */
    @Override
    public String getName()
    {
        return (this.name);
    }

    /**
     * Outputs the tag contents.
     */
    @Override
    public void emit(ScriptWriter ftc) throws ConfigException
    {
        // XML output writes the element and then its children; any other output writes only the
        // tag name.
        if (ftc instanceof BlockScriptWriter)
        {
            writeXml((BlockScriptWriter) ftc);
        }
        else
        {
        	ftc.writeElement(getName());
        }
    }

    private void writeXml(BlockScriptWriter xftc) throws ConfigException
    {
        xftc.beginElement(getName()).endStartTag();
        ScriptElement te = null;
        Enumeration<ScriptNode> enume = this.node.getChildren().elements();
        while (enume.hasMoreElements())
        {
            te = enume.nextElement().element;
            if (te != null)
                te.emit(xftc);
        }
    }
}
