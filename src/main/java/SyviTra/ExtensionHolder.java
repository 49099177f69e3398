/*
 * Reads one of two forms depending on the next tag: a single tagged element for tag 0xA0, or else
 * a sequence of elements; exactly one of element and items is filled, the other stays null.
 */
package SyviTra;

import java.util.Vector;

class ExtensionHolder {

  public TaggedElement element = null;
  public Vector<SequenceElement> items = null;

  public void read(Asn1Reader dec) {
    int b = dec.peekTag();
    if ((b == 0xA0)) {
      element = new TaggedElement();
      element.read(dec, 0xA0);
    } else {
      items = new Vector<SequenceElement>();
      SequenceElement.readAll(dec, items);
    }
  }

}
