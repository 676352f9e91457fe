/*
 * Base for the stores ConfigRegistry returns: writes go by section and key, and all properties can
 * be read back as a Map.
 */
package unnamed;

import java.util.Map;

public abstract class ConfigStore
{
  public abstract void setProperty(String section, String key, String value);

  public abstract Map getProperties();
}
