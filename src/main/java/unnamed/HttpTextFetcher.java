/*
 * Small network helpers: one returns and logs the device id held by the activity, the other
 * downloads a URL as UTF-8 text.
 */
package unnamed;

import android.app.Application;

import hupu.wznba.m2.main.uc.Game1Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpTextFetcher
{
  public static String getImei(Application app)
  {
    GameUtil.logErrorMessage("IMEI:"+Game1Activity.deviceId);
    return Game1Activity.deviceId;
  }

  public static String fetchText(String url)
    throws IOException
  {
    URL httpUrl = new URL(url);
    URLConnection urlConnection = httpUrl.openConnection();
    urlConnection.setConnectTimeout(3000);
    StringBuffer buffer = new StringBuffer();
    InputStreamReader inReader = new InputStreamReader(urlConnection.getInputStream(), "utf-8");
    BufferedReader bufReader = new BufferedReader(inReader);
    try {
      // Each line is re-terminated with \n, so CRLF input comes back as LF, and a final newline is
      // added whenever any line was read.
      for (String line = bufReader.readLine(); line != null; line = bufReader.readLine())
        buffer.append(line + "\n");
    } finally {
      bufReader.close();
      inReader.close();
    }

    return buffer.toString();
  }
}
