/*
 * Hands out one ConfigStore per file name, creating it on the first request and keeping it in a
 * map guarded by synchronization. Names are lowercased, so "WIN.INI" and "win.ini" share one
 * store.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ConfigRegistry
{
  private static Map configs;

  static
  {
    configs = new HashMap();
    getConfig("java-syscfg.properties");
  }

  public static ConfigStore getConfig(String file)
  {
    final String f = file.toLowerCase();
    ConfigStore s;
    synchronized (configs)
    {
      s = (ConfigStore)configs.get(f);
      if (s == null)
      {
        if (f.equals("java-syscfg.properties"))
          s = new SystemProperties(f);
        else
          s = new ConfigFile(f);
        configs.put(f, s);
      }
    }
    return s;
  }

  public static void setProperty(String section, String key, String value,
    String file)
  {
    // A null file writes to the win.ini store.
    if (file == null)
      file = "win.ini";
    getConfig(file).setProperty(section, key, value);
  }

}
