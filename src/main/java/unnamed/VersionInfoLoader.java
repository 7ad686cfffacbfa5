/*
 * Fetches the whole text in one call and splits it on newlines into a map of trimmed keys and
 * values; when a key appears twice, the later line replaces the earlier one.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the version file: one key=value per line, e.g. version=1.0.3, data=y (a forced update)
 * and url=(the APK). Blank lines and lines without '=' are skipped.
 */
public class VersionInfoLoader
{
  public static HashMap<String, String> load(String url) throws IOException
  {
    HashMap<String, String> values = new HashMap<String, String>();
    for (String line : HttpTextFetcher.fetchText(url).split("\n"))
    {
      int split = line.indexOf('=');
      // The split is at the first '=', so "a=b=c" gives key a and value "b=c"; a line that starts
      // with '=' has no key and is skipped, and empty fetched text gives an empty map.
      if (split > 0)
        values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
    }
    return values;
  }
}
