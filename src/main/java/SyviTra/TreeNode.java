/*
 * A tree node with a name and optional child items, serialized as a sequence. The sequence holds
 * the name string and then, only when children exist, a nested sequence of the children. read and
 * write mirror that layout. readAll and writeAll handle a run of nodes placed back to back,
 * without an enclosing sequence.
 */
package SyviTra;

import java.util.Vector;

class TreeNode
{
    public String   name     = "";
    /**
     * Null means no child sequence was read and none will be written. An empty vector still writes
     * an empty nested sequence.
     */
    public Vector<TreeItem> children = null;

    public void read(Asn1Reader reader)
    {
        reader.beginSequence();

        // Read the name.
        this.name = reader.readString();

        // Read the children.
        if (reader.hasMore())
        {
            // Any data left in the node's sequence after the name is read as the children list, so
            // a write and read round trip keeps null distinct from empty.
            this.children = new Vector<TreeItem>();

            reader.beginSequence();

            while (reader.hasMore())
            {
                TreeItem item = new TreeItem();
                item.read(reader);
                this.children.add(item);
            }

            reader.endSequence();
        }

        reader.endSequence();
    }

    public void write(BinaryWriter writer)
    {
        writer.beginSequence();

        // Write the name
        writer.writeString(this.name);

        // Write the children.
        if (this.children != null)
        {
            writer.beginSequence();

            for (int ii = 0; ii < this.children.size(); ii++)
            {
                this.children.get(ii).write(writer);
            }
            
            writer.endSequence();
        }

        writer.endSequence();
    }

    public static void readAll(
        Asn1Reader reader,
        Vector<TreeNode>  nodes)
    {
        // Reads until the reader has no more data at its current level. Nodes are appended to the
        // list, which must be non-null, and existing entries are kept.
        while (reader.hasMore())
        {
            TreeNode node = new TreeNode();
            node.read(reader);
            nodes.add(node);
        }
    }


    public static void writeAll(
        Vector<TreeNode>  nodes,
        BinaryWriter      writer)
    {
        for (int ii = 0; ii < nodes.size(); ii++)
        {
            nodes.get(ii).write(writer);
        }
    }
    

} // TreeNode
