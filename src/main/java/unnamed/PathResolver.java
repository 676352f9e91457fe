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
      Object retval = Builtins.invoke(PathResolver2.current(), 9);
      cached = (String)retval;
    }
    return new PaddedText(cached);
  }

  // true for paths with a drive or scheme prefix or a leading separator
  public static boolean isAbsolute(String path)
  {
    return pattern.matcher(path).matches();
  }
}
