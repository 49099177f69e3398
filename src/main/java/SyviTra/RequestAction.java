package SyviTra;

/**
 * Callback with a name and an action.
 */
public interface RequestAction
{
  /**
   * Returns the name of the callback.
   *
   * @return Callback name.
   */
  String getName();

  /**
   * Performs the action.
   *
   * @param info Input of the action.
   * @throws ConfigException if the action fails.
   */
  void execute(OAuthRequest info)
    throws ConfigException;
}
