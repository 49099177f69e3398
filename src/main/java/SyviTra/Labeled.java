package SyviTra;

/**
 * An object that has a label.
 **/
public interface Labeled {
    /**
     * @return the label of the item
     */
    public String getLabel();

}
