package SyviTra;

import java.util.Enumeration;

/**
 * Handler for the first tag, which is accepted only directly inside a call or enum tag and takes
 * no attributes.
 */
public class FirstTag implements TagHandler
{
    static final TagNames NAMES = new TagNames(new String[] { "first", "rsb:first", "api:first", "arc:first" });

    private String name = null;
    private TagNode node = null;

    /**
     * Creates a new First tag.
     */
    public FirstTag(TagNode tn) throws TagException
    {
        this.node = tn;
        // Keeps the prefixed form the tag was written with, so error messages and output use the
        // same spelling.
        this.name = FirstTag.NAMES.nameOf(tn);

        // Check whether first tag is within a "call" or "enum" tag
        TagValidator.validate(this.node.getParent());
        if (!(this.node.getParent().tag instanceof CallTag) &&
            !(this.node.getParent().tag instanceof EnumTag))
            throw new TagException(getName(), getName() + " can only be within " + TagNames.qualify(getName(), "call") + " or " + TagNames.qualify(getName(), "enum") + ".", this.node);

        // first should not have attributes
        if (tn.attributes != null && tn.attributes.size() != 0)
            throw new TagException(getName(), getName() + " should not have any attributes.", this.node);
    }

    /**
     * Verifies the body of the tag.
     */
    @Override
    public void verify(VerifyContext tc) throws AuthException
    {
        // The position is set before entering so that any failure reported by a child points at
        // this tag.
        tc.setPosition(this.node.position);
        tc.enter(this);
        TagHandler te = null;
        try
        {
            Enumeration<TagNode> enume = this.node.getChildren().elements();
            while (enume.hasMoreElements())
            {
                // Children that have no handler are skipped during verification.
                te = (TagHandler) enume.nextElement().tag;
                if (te != null)
                    te.verify(tc);
            }
        }
        catch (AuthException ex) 
        {
            // The failure is recorded against this tag and then rethrown; exit still runs in the
            // finally block.
            tc.fail(this, ex);
            throw ex;
        }
        finally
        {
            tc.exit(this);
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
    public void write(TagOutput ftc) throws AuthException
    {
        // XML output writes the element and then its children; any other output writes only the
        // tag name.
        if (ftc instanceof XmlOutput)
        {
            writeXml((XmlOutput) ftc);
        }
        else
        {
        	ftc.writeTag(getName());
        }
    }

    private void writeXml(XmlOutput xftc) throws AuthException
    {
        xftc.startElement(getName()).end();
        TagHandler te = null;
        Enumeration<TagNode> enume = this.node.getChildren().elements();
        while (enume.hasMoreElements())
        {
            te = (TagHandler) enume.nextElement().tag;
            if (te != null)
                te.write(xftc);
        }
    }
}
