/*
 * Script element for a finally tag in any of its prefixed spellings. The constructor accepts it
 * only directly under a try, script block, call or enum element. accept runs its children in
 * document order inside an enter/leave bracket on the RequestContext, and emit writes them back
 * out.
 */
package SyviTra;

import java.util.Enumeration;

public class FinallyElement implements ScriptElement
{
   static final TagNames TAG_NAMES = new TagNames("finally", "rsb:finally", "api:finally", "arc:finally");
   private ScriptNode source;
   private String name = null;

   public FinallyElement(ScriptNode src) throws ScriptSyntaxException {
      this.source = src;

      name = TAG_NAMES.resolve(this.source);

      ElementChecks.checkParent(this.source.getParent());

         if (!(TryElement.TAG_NAMES.contains(this.source.getParent().getTagName()) || ScriptBlockElement.TAG_NAMES.contains(this.source.getParent().getTagName())
            || CallElement.TAG_NAMES.contains(this.source.getParent().getTagName())
            || EnumElement.TAG_NAMES.contains(this.source.getParent().getTagName()))) {
            throw new ScriptSyntaxException(getName(), getName() + " is not allowed as a child of " + this.source.getParent().getDisplayName()
               + ".", this.source);
         }
   }

   @Override
   public void accept(RequestContext context) throws ConfigException {
      context.setPosition(source.position);
      context.enter(this);
      try {
         for (Enumeration itor = source.getChildren().elements(); itor.hasMoreElements();) {
            ScriptElement v = (ScriptElement) ((ScriptNode) itor.nextElement()).element;
            if (v != null) {
               v.accept(context);
            }
         }
      } catch (ConfigException e) {
         context.fail(this, e);
         throw e;
      } finally {
         context.leave(this);
      }
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public void emit(ScriptWriter out) throws ConfigException {
      // Only a BlockScriptWriter receives the children; any other writer receives just the tag
      // name.
      if ((out instanceof BlockScriptWriter)) {
         emitChildren((BlockScriptWriter) out);
      } else
         out.writeElement(getName());
   }

   private void emitChildren(BlockScriptWriter out)
      throws ConfigException
   {
      int depth = out.depth();
      out.beginElement(getName()).endStartTag();

      // Children without an element are skipped, here just as in accept.
      for (Enumeration itor = source.getChildren().elements(); itor.hasMoreElements();) {
         ScriptElement v = (ScriptElement) ((ScriptNode) itor.nextElement()).element;
         if (v != null)
            v.emit(out);
      }
      out.closeTo(depth);
   }
}
