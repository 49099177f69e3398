package SyviTra;

/**
 * <p>Allows an object to render its contents into a string.</p>
 * 
 */
public interface Renderable {

  /**
   * <p>This method causes the value object to be rendered into a serialized
   * return value.</p>
   *
   * @param context The context defining the data request.
   * @param paths The paths being rendered.
   * 
   * @return String The formatted string for the object.
   * 
   * @throws ConfigException If rendering fails.
   */
  public String renderWith(ConnectionConfig context, String[] paths)
    throws ConfigException;

  /**
   * <p>This method causes the value object to be rendered into a serialized
   * return value.</p>
   * 
   * @param context The context defining the data request.
   * @return String The formatted string for the object.
   * 
   * @throws ConfigException If rendering fails.
   */
  public String render(ConnectionConfig context)
    throws ConfigException;

  /**
   * <p>This method causes the value object to be rendered into a serialized
   * return value using its default representation.</p>
   *
   * @return String The default string for the object.
   */
  public String renderDefault()
    throws ConfigException;

  /**
   * <p>Returns a description for the contents of the object.</p>
   * 
   * @return String The object's description.
   */
  public String describe();

}
