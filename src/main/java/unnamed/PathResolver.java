package unnamed;

import java.util.regex.Pattern;

public final class PathResolver
{
  private static String cached;
  private static Pattern pattern;

  static
  {
    // Matches a letters-or-digits prefix ending in ':', or a leading '/' or '\'. Example: "C:\x",
    // "/tmp" and "\share" match, but "dir/file" does not.
    pattern = Pattern.compile("^(([a-zA-Z0-9]+:)|/|\\\\).*");
  }

  public static PaddedText resolve()
  {
    // Resolved once and reused for the life of the class.
    if (cached == null)
    {
      cached = (String)Builtins.invoke(ControlRegistry.getInstance(), 9);
    }
    return new PaddedText(cached);
  }

  /** Absolute paths stay as they are; others are taken against the session's base directory. */
  public static String resolve(String path)
  {
    return isAbsolute(path) ? path : new java.io.File(resolve().toString().trim(), path).getPath();
  }

  // true for paths with a drive or scheme prefix or a leading separator
  public static boolean isAbsolute(String path)
  {
    return pattern.matcher(path).matches();
  }
}
