package SyviTra;

/**
 * Only a getter is shown; name is never assigned here and stays null.
 */
class NamedValue
{
  private String name;

/**
 * Fetch the name
 */
public String getName() { return name; }
}
