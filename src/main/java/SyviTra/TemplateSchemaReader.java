/*
 * Builds an output schema tree from a JSON schema document. parse reads the document and sets the
 * root's format, standard, version and combined id. It then walks the document's nodes
 * depth-first: group nodes become loop or container nodes holding their children, and leaf nodes
 * become elements whose columns come from the matching segment definition. Fields and nested
 * components are expanded once per repeat, recursing through composites.
 */
package SyviTra;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

class TemplateSchemaReader
  extends BaseKey
{
  /**
   * Kept across parse calls on the same reader and passed to nextUniqueName when naming each leaf
   * element.
   */
  private Hashtable hashtable = new Hashtable();
  
  public OutputContext parse(String aFileName, InputStream aStream, String anEncoding)
    throws ParseException
  {
    JsonSchemaDocument doc = JsonSchemaParser.parse(aFileName, aStream, anEncoding);
    
    OutputContext output = new OutputContext();
    output.setFormat("JSON");
    output.setStandard(doc.getStandard());
    output.setVersion(doc.getVersion());
    // Example: standard "X" and version "1" give the id "JSON_X_1".
    output.setId(output.getFormat() + "_" + output.getStandard() + "_" + output.getVersion());
    
    addSegments(output, doc);
    
    return output;
  }
  
  private void addSegments(GroupNodeBase aParent, JsonSchemaDocument schemaDoc)
  {
    for (int i = 0; i < schemaDoc.getNodeCount(); i++)
    {
      SchemaNode segment = schemaDoc.getNode(i);
      if (segment == null) {
        // A null node aborts the whole parse, even though nodes before it are already attached to
        // the root.
        throw new ParseException(1044, "Cannot find schema.");
      }
      
      addNode(aParent, schemaDoc, segment);
    }
  }
  
  private void addNode(GroupNodeBase aParent, JsonSchemaDocument schemaDoc, SchemaNode aNode) {
    if (aNode.isGroup())
    {

      GroupNodeBase group;
      if (!aNode.isContainer()) {
        group = new LoopNode();
      } else {
        group = new ContainerNode();
      }
      aParent.addChild(group);
      String name = aNode.getName();
      // An empty name is not applied to the group.
      if (!EdiStrings.isEmpty(name)) {
        group.setName(name);
      }
      group.setMaxOccurs(aNode.getMaxOccurs());
      group.setMinOccurs(aNode.getMinOccurs());
      
      Vector children = aNode.getChildren();
      for (int i = 0; i < children.size(); i++) {
        // Children are added in document order, recursing for nested groups.
        addNode(group, schemaDoc, (SchemaNode)children.get(i));
      }
    } else {
      SchemaElement segment = new SchemaElement();
      aParent.addChild(segment);
      segment.setTag(aNode.getName());
      segment.setMinOccurs(aNode.getMinOccurs());
      segment.setMaxOccurs(aNode.getMaxOccurs());
      // The tag keeps the raw node name, while the display name goes through nextUniqueName with
      // the shared table.
      segment.setName(EdiStrings.nextUniqueName(hashtable, aNode.getName(), false));
      
      SegmentDefinition segDef = schemaDoc.findSegment(aNode.getName());
      if (segDef == null) {
        throw EdiStrings.genericError("Could not find segment " + aNode.getName());
      }
      
      addColumns(segment, segDef);
      // Replaces the minOccurs taken from the node earlier, so the definition's value wins.
      segment.setMinOccurs(segDef.getMinOccurs());
      // The node's usage takes precedence when it lists any entries; otherwise the definition's
      // usage applies.
      if (aNode.getElementUsageCount() > 0) {
        segment.setElementUsage(aNode.getElementUsage());
      } else {
        segment.setElementUsage(segDef.getElementUsage());
      }
    }
  }
  
  private void addColumns(SchemaElement aParent, SegmentDefinition aSegDef) {
    Object column = null;
    for (int i = 0; i < aSegDef.getFieldCount(); i++) {
      FieldDefinition field = aSegDef.getField(i);
      // A field with repeat count 3 adds three separate elements; a count of 0 adds none.
      for (int j = 0; j < field.getRepeatCount(); j++)
      {
        ElementBase elem;
        if (field.isComposite()) {
          elem = convertComplexColumn(field);
        } else {
          elem = convertSimpleColumn(field);
        }
        aParent.addElement(elem);
      }
    }
  }
  
  /**
   * Builds the children first, recursing for nested composites, then copies id, name, description,
   * required flag and tag onto the composite.
   */
  private CompositeElement convertComplexColumn(FieldDefinition aField) {
    CompositeElement element = new CompositeElement();
    for (int i = 0; i < aField.getComponentCount(); i++) {
      FieldDefinition field = aField.getComponent(i);
      for (int j = 0; j < field.getRepeatCount(); j++) {
        if (field.isComposite()) {
          element.addElement(convertComplexColumn(field));
        } else {
          element.addElement(convertSimpleColumn(field));
        }
      }
    }
    element.setId(aField.getId());
    element.setName(aField.getName());
    element.setDescription(aField.getDescription());
    element.setRequired(toInt(aField.isMandatory()));
    // Falls back to the notes when the description is empty.
    if (EdiStrings.isEmpty(aField.getDescription())) {
      element.setDescription(aField.getNotes());
    }
    element.setTag(aField.getTag());
    
    return element;
  }
  
  private CompositeDefinition convertSimpleColumn(FieldDefinition aField) {
    CompositeDefinition element = new CompositeDefinition();
    element.setId(aField.getId());
    element.setName(aField.getName());
    element.setDescription(aField.getDescription());
    element.setMinLength(aField.getMinLength());
    element.setMaxLength(aField.getMaxLength());
    element.setType(EdiStrings.qualifierCode(aField.getDataType()));
    element.setRequired(toInt(aField.isMandatory()));
    if (EdiStrings.isEmpty(aField.getDescription())) {
      element.setDescription(aField.getNotes());
    }
    
    // Only the first value list is used; any others are ignored.
    if (aField.getValueListCount() > 0) {
      ValueList cell = aField.getValueList(0);
      element.setCodeList(cell.getName());
      element.setValues(cell.getValues());
    }
    return element;
  }
  
  /**
   * Turns the mandatory flag into 1 or 0 for setRequired.
   */
  private int toInt(boolean aBool) {
    if (aBool) {
      return 1;
    }
    return 0;
  }
}
